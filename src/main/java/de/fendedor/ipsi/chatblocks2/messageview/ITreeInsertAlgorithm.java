/*
 * Decides the tree node under which a new chat message is inserted in a MessageTreeModel.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

public interface ITreeInsertAlgorithm {

  MessageTreeNode getParentNode(IChatMessage chatMessage, MessageTreeModel
                                treeModel);
}
