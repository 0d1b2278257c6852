package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

import java.util.Iterator;

/**
 * Implements a algorithm that computes the parent of the added chatMessage as
 * the messages that is best choice (deepth).
 */
public class SharedAncestorAlgorithm implements ITreeInsertAlgorithm {

    /**
     * Gets the node where the new inserted chatMessage should be as a child.
     * The computation is based on the belief that the deepest node is the good
     * node. If no referenced message is in the tree, the rootNode is returned.
     * 
     * @param chatMessage
     *            to insert
     * @param treeModel
     *            model where to insert the chatMessage
     * 
     * @return node where the message should be inserted as a child
     */
    public MessageTreeNode getParentNode(IChatMessage chatMessage, MessageTreeModel treeModel) {
        MessageTreeNode rootNode = (MessageTreeNode) treeModel.getRoot();
        // Messages that are not an IReferencingDocument always go under the root.
        if (chatMessage instanceof IReferencingDocument == false)
            // a inactive message
            return rootNode;
        IReferencingDocument messageDoc = (IReferencingDocument) chatMessage;

        Iterator outgoingReferences = messageDoc.referencesTo();
        MessageTreeNode bestDepthTarget = null;
        boolean siblingAlreadyExisits = false;
        // calculate deepest target, create a final position of the document.

        while (outgoingReferences.hasNext()) {
            IReference reference = (IReference) outgoingReferences.next();
            IReferenceableDocument tempTarget = reference.getTarget();

            if (tempTarget instanceof IChatMessage == false) {
                // we looking only for ChatMessages. It is possible, that the
                // target can be a instance of IReferenceableDocument.
                continue;
            }

            // Targets not in this tree are skipped; if none is found, the root is returned below.
            MessageTreeNode tempTargetNode = getTargetNode(tempTarget, rootNode);
            if (tempTargetNode == null) {
                continue;
            }
            if (bestDepthTarget == null) {
                bestDepthTarget = tempTargetNode;
                continue;
            }

            // A target above the current best would be shallower, so the best is kept.
            if (bestDepthTarget.isNodeAncestor(tempTargetNode)) {
                // tempTargetNode is Ancestor
                continue;
            }
            // A deeper target replaces the best only while no shared ancestor has been taken. For
            // example, references to A/B and A/C give A. A later reference to A/B/D then stays at
            // A, since the shared ancestor of A and A/B/D is A.
            if (bestDepthTarget.isNodeDescendant(tempTargetNode) && !siblingAlreadyExisits) {
                // tempTargetNode is child
                bestDepthTarget = tempTargetNode;
                continue;
            }
            else {
                bestDepthTarget = (MessageTreeNode) bestDepthTarget.getSharedAncestor(tempTargetNode);
                // this is a best guess, if the messages has many references,
                // message will not be inserted as a child.
                siblingAlreadyExisits = true;
            }
            
        }

        if (bestDepthTarget == null) {
            // all referenceable document where not in the tree
            return rootNode;
        }

        return bestDepthTarget;

    }

    /**
     * Returns tree node for the target, if the target already in the tree
     */
    private MessageTreeNode getTargetNode(IReferenceableDocument target, MessageTreeNode rootNode) {
        // The view model of a chat message target must be a MessageSelection; any other type fails
        // the cast.
        MessageSelection targetModel = (MessageSelection) target.getReferenceableDocViewModel();
        MessageTreeNode targetNode = targetModel.getTreeNode();
        // A node that belongs to another tree counts as absent.
        if (targetNode == null || targetNode.getRoot() != rootNode) {
            // target was not added yet. So can't use deep-based-algorithm
            return null;
        }
        return targetNode;

    }

}
