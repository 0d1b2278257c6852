/*
 * Arranges document item messages as a tree whose node selections are ItemViewModels, and mirrors
 * that tree as a flat list in depth-first order. insertNodeInto ignores the requested index and
 * puts info items before the other children of the same parent. It records the node on its
 * ItemViewModel and then inserts the same selection into FlattenedListModel, right after the
 * previous sibling's whole subtree. The list event that follows is what listeners such as
 * DiscussionsNeedModel react to. Change notifications go to both the tree and the list, and
 * clearing the tree also empties the list.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeNode;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.utils.Log;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class DocumentTreeModel extends MessageTreeModel {

    private FlattenedListModel flattenedListModel;

    public DocumentTreeModel() {
        super(new MessageListModel(null) {
            protected MessageSelection createMessageSelection(IChatMessage message) {
                // Every message gets an ItemViewModel as its selection, and the casts throughout
                // this class rely on that.
                return new ItemViewModel(message);
            }
        });
        flattenedListModel = new FlattenedListModel(this);
    }

    void itemViewModelChanged(ItemViewModel itemViewModel) {
        MessageTreeNode node = itemViewModel.getTreeNode();
        // An item has no tree node until insertNodeInto sets one, so a change reported before
        // insertion does nothing.
        if (node != null) {
            nodeChanged(node);
            flattenedListModel.itemViewModelChanged(itemViewModel);
        }
    }

    void allItemViewModelsChanged() {
        flattenedListModel.allItemViewModelsChanged();
    }

    public IMessageListModel getFlattenedListModel() {
        return flattenedListModel;
    }

    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        MessageTreeNode newNode = (MessageTreeNode)newChild;
        // The caller's index is replaced, so ordering is decided only by getInsertIndex.
        index = getInsertIndex(newNode, parent);
        super.insertNodeInto(newChild, parent, index);
        ((ItemViewModel)newNode.getMessageSelection()).setTreeNode(newNode);
        // The list insert must come after super.insertNodeInto, because FlattenedListModel.insert
        // looks up the new node's previous sibling in its parent. It also comes after setTreeNode,
        // so a listener that calls itemViewModelChanged from intervalAdded finds the node already
        // set.
        flattenedListModel.insert(newNode, (MessageTreeNode)parent);
    }

    protected synchronized void clearTree() {
        super.clearTree();
        flattenedListModel.clear();
    }

    // info items are placed before all other children of the parent
    private int getInsertIndex(MessageTreeNode node, MutableTreeNode parent) {
        // Example: with children [info, info, topic], a new info item gets index 2 and a new topic
        // item gets index 3. If every child is an info item, the new info item is appended at the
        // end.
        boolean itemIsInfoItem = isInfoItem(node);
        int childCount = parent.getChildCount();
        if (itemIsInfoItem) {
            for (int i = 0; i < childCount; i++) {
                TreeNode treeNode = parent.getChildAt(i);
                if (!isInfoItem(treeNode)) {
                    return i;
                }
            }
        }
        return childCount;
    }

    static boolean isInfoItem(TreeNode node) {
        return ((ItemViewModel)((MessageTreeNode)node).getMessageSelection()).isInfoItem();
    }

    private static class FlattenedListModel extends AbstractListModel implements IMessageListModel {

        private DocumentTreeModel treeModel;
        private ArrayList delegate;

        public FlattenedListModel(DocumentTreeModel treeModel) {
            this.treeModel = treeModel;
            this.delegate = new ArrayList();
        }

        void insert(MessageTreeNode newChild, MessageTreeNode parent) {
            int index;
            // The first child of the root always goes to list index 0.
            if (parent.isRoot() && parent.getChildBefore(newChild) == null) {
                index = 0;
            } else {
                TreeNode childBefore = parent.getChildBefore(newChild);
                MessageSelection elementBefore;
                // A first child of a non-root parent follows the parent directly. A later child
                // follows the last descendant of its previous sibling. Example: parent P at 2 has
                // child A at 3, and A has child A1 at 4; a new child B after A lands at 5.
                if (childBefore == null) {
                    elementBefore = parent.getMessageSelection();
                } else {
                    elementBefore = getElementBefore(childBefore);
                }
                // If elementBefore is not in the list, indexOf returns -1 and the new element goes
                // to index 0.
                index = delegate.indexOf(elementBefore) + 1;
            }
            delegate.add(index, newChild.getMessageSelection());
            fireIntervalAdded(this, index, index);
        }

        // returns the last element of the subtree rooted at childBefore
        private MessageSelection getElementBefore(TreeNode childBefore) {
            int childCount = childBefore.getChildCount();
            if (childCount == 0) {
                return ((MessageTreeNode)childBefore).getMessageSelection();
            }

            return getElementBefore(childBefore.getChildAt(childCount - 1));
        }

        public int getSize() {
            return delegate.size();
        }

        public Object getElementAt(int index) {
            return delegate.get(index);
        }

        /**
         * The referencing context and the chat model are taken from the tree's underlying message
         * list model, so the flat view shares them instead of holding its own.
         */
        public IReferencingContext getReferencingContext() {
            return treeModel.getMessageListModel().getReferencingContext();
        }

        public void setChatModel(ListModel chatListModel) {
            treeModel.getMessageListModel().setChatModel(chatListModel);
        }

        public void clear() {
            int oldSize = delegate.size();
            delegate.clear();
            // A removal event is fired only if the list held elements, because an empty list has
            // no valid range 0..-1.
            if (oldSize > 0) {
                fireIntervalRemoved(this, 0, oldSize - 1);
            }
        }

        public ListModel getChatModel() {
            return treeModel.getMessageListModel().getChatModel();
        }

        public MessageSelection getMessageSelectionAt(int index) {
            return (MessageSelection)getElementAt(index);
        }

        public void itemViewModelChanged(MessageSelection itemViewModel) {
            int index = delegate.indexOf(itemViewModel);
            fireContentsChanged(this, index, index);
        }

        public void allItemViewModelsChanged() {
            int size = delegate.size();
            if (size > 0) {
                fireContentsChanged(this, 0, size - 1);
            }
        }

        public void fireGeneralChangeEvent()
        {
            if (getSize() > 0)
            {
                fireContentsChanged(this, 0, getSize() - 1);
            }
        }

        public int getIndexOf(MessageSelection messageSelection) {
            return delegate.indexOf(messageSelection);
        }

        public boolean contains(ITargetViewModel viewModel)
        {
            return delegate.contains(viewModel);
        }

        public void registerReferenceableDocViewer(ITargetViewer docViewer)
        {
            Log.debug("NOT YET IMPLEMENTED", new Exception());
        }

        public void deregisterReferenceableDocViewer(ITargetViewer docViewer)
        {
            Log.debug("NOT YET IMPLEMENTED", new Exception());
        }
    }
}
