/*
 * Chooses where a new message goes in the message tree: under the node of the one message it
 * refers to, or otherwise at the root. The root is returned when the message is not a referencing
 * document or has zero or several references. It is also returned when the reference points to
 * something that is not a chat message, or when that message's MessageSelection has no tree node.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

import java.util.Iterator;

class SingleTargetAlgorithm implements ITreeInsertAlgorithm {

    public MessageTreeNode getParentNode(IChatMessage chatMessage, MessageTreeModel treeModel) {

        if (chatMessage instanceof IReferencingDocument) {
            IReferencingDocument refDoc = (IReferencingDocument) chatMessage;
            Iterator refs = refDoc.referencesTo();
            if (!refs.hasNext()) {
                return (MessageTreeNode) treeModel.getRoot();
            }
            IReference singleReference = (IReference) refs.next();
            // A second reference makes the parent ambiguous, so the message stays at top level.
            if (refs.hasNext()) {
                return (MessageTreeNode) treeModel.getRoot();
            }
            IReferenceableDocument target = singleReference.getTarget();
            if (target instanceof IChatMessage) {
                MessageSelection sel = (MessageSelection) target.getReferenceableDocViewModel();
                MessageTreeNode parent = sel.getTreeNode();
                if (parent != null) {
                    return parent;
                }
            } else {
                return (MessageTreeNode) treeModel.getRoot();
            }
        } else {
            return (MessageTreeNode) treeModel.getRoot();
        }
        return (MessageTreeNode) treeModel.getRoot();
    }
}
