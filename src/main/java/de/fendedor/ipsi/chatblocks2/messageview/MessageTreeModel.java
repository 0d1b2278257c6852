package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.utils.Log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The MessageTreeModel reacts to changes of the corresponding IMessageListModel
 * and transfers it into the tree representation.
 * If filtered MessageListModels are used, only relevantMessages will appear
 * in the tree
 */
public class MessageTreeModel extends DefaultTreeModel {

    /**
     * FilteredMessageListModel is used as default free filtering delegate.
     * If IMessageListModels are provided, then they are
     * used instead.
     */
    private IMessageListModel messageListModel = null;

    public IMessageListModel getMessageListModel() {
        return this.messageListModel;
    }

    /**
     * Listens to events of the underlying MessageListModel.
     */
    protected ListDataListener localModelUpdater = new ListDataListener(){

        public synchronized void intervalAdded(ListDataEvent e){
            addMessages(e.getIndex0(),e.getIndex1());
        }
        public synchronized void intervalRemoved(ListDataEvent e){
            // An empty list clears the tree without scanning it.
            if (messageListModel.getSize() == 0) {
                clearTree();
            } else {
                updateTreeAfterRemoveEvent();
            }
        }
        public void contentsChanged(ListDataEvent e){
            // find out change area
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            // Every index in the range must have a MessageSelection already linked to a tree node.
            for (int i = index0; i <= index1; i++) {
                // update each changed node in atomic way
                MessageTreeNode treeNode =
                    messageListModel.getMessageSelectionAt(i).getTreeNode();
                nodeChanged(treeNode);
            }
        }
    };

    /**
     * Insertation strategies for inserting new messages provide
     * different layouts of the Tree
     */
    private ITreeInsertAlgorithm insertAlgorithm;

    /**
     * Creates a MessageTreeModel, that collaborates with an emtpy
     * MessageListModel.
     */
    public MessageTreeModel() {
        this(null);
    }

    /**
     * Creates a MessageTreeModel, that collaborates with the passed-in
     * MessageListModel.
     *
     * @param chatListModel Model containing the messages to be managed.
     *
     */
    public MessageTreeModel(ListModel chatListModel) {
        super(new MessageTreeNode(new MessageSelection(null)));
        // Set before the chat model, because adding messages uses the algorithm.
        setInsertAlgorithm(createDefaultInsertAlgorithm());
        setChatListModel(chatListModel);
    }

    protected ITreeInsertAlgorithm createDefaultInsertAlgorithm() {
        return new SharedAncestorAlgorithm();
    }

    /**
     * Store the passed IMessageListModel and register
     * as the listener in order to be notified of changes.
     *
     * @param chatListModel New MessageListModel.
     */
    public void setChatListModel(ListModel chatListModel){
        // A supplied IMessageListModel is used directly. The old one is detached and the tree
        // cleared, and existing messages are added before listening; an empty list adds nothing.
        // Any other ListModel is wrapped on the first call, and on later calls it is handed to the
        // current model.
        if (chatListModel instanceof IMessageListModel) {
            // use the provided MessageListModel
            if(messageListModel != null){
                messageListModel.removeListDataListener(localModelUpdater);
                clearTree();
            }
            messageListModel = (IMessageListModel) chatListModel;
            addMessages(0,chatListModel.getSize()-1);
            messageListModel.addListDataListener(localModelUpdater);
        }
        else {
            // use a filter delegate to get the messageListModel
            if (messageListModel == null) {
                messageListModel = new FilteredMessageListModel(chatListModel);
                addMessages(0,messageListModel.getSize()-1);
                messageListModel.addListDataListener(localModelUpdater);
            }
            else {
                // just set the ChatListModel,
                // which will set off intervalAdded and intervalRemoved updates
                // of the messageListModel to be handles by the
                // localModelUpdater listener
                messageListModel.setChatModel(chatListModel);
            }
        }
    }



    /**
     * Adds one or more MessageSelection instances
     * into the MessageTreeModel. A new MessageTreeNode for
     * displaying the Message will be created for each message element.
     */
    private synchronized void addMessages(int index0, int index1) {
        // Captured before inserting, so the structure change is announced once, when the tree is
        // first filled.
        boolean emptyTree =
            (((MessageTreeNode) getRoot()).getChildCount() == 0);
        int lastIndex = messageListModel.getSize()-1;
        // clear and rebuild the entire tree if the messages were not appended at the end
        if(index1 < lastIndex) {
            clearTree();
            addMessages(0,lastIndex);
        } else {
            for (int index = index0; index <= index1; index++) {
                MessageSelection newMessageSelection =
                    messageListModel.getMessageSelectionAt(index);
                // create new tree node on the basis of passed message selection
                MessageTreeNode newNode = new MessageTreeNode(newMessageSelection);
                insertNewMessageNode(newNode);
            }
        }
        if (emptyTree) {
            MessageTreeModel.this.nodeStructureChanged((TreeNode)getRoot());
        }
    }


    /**
     * Inserts the passed-in MessageTreeNode into the tree according to
     * the insertAlgorithm.
     *
     * @param newNode the added treeNode.
     *
     */
    private void insertNewMessageNode(MessageTreeNode newNode) {
        // The node is appended as the parent's last child. A failed insert is logged and the node
        // is dropped.
        MessageTreeNode parentNode =
            insertAlgorithm.getParentNode(newNode.getMessage(), this);

        try {
            insertNodeInto(newNode, parentNode, parentNode.getChildCount());
        }
        catch( Exception e ){
            Log.debug("Exception when inserting a node into messageTree: ", e);
        }
    }


    //---------------------------------------- Handling removal ----

    /**
     * Updates the current tree after a remove event.
     * Tries to reduces updates to the minimum.
     * Sometimes this causes subTrees to become reparented
     */
    private synchronized void updateTreeAfterRemoveEvent() {
        // Three phases: collect, detach subtrees, reinsert. Survivors below a removed message are
        // reinserted so the insert algorithm picks a new parent for them.
        Log.info("updateTree after remove");
        List subTreeRootsToBeRemoved = new ArrayList();
        List temporarilyRemovedNodes =
            new ArrayList(getMessageListModel().getSize() );
        int childCount = ((MessageTreeNode) getRoot()).getChildCount();
        // children of removed nodes have to be removed too
        for (int i = 0; i < childCount; i++) {
            removeMessageNodesOfRemovedMessages(
                (MessageTreeNode) ((MessageTreeNode) getRoot()).getChildAt(i),
                false,
                subTreeRootsToBeRemoved,
                temporarilyRemovedNodes
            );
        }
        // the remove step can not be merges with preceding step because they
        // would interfere in the index of each tree requesting it
        for (int i = 0; i < subTreeRootsToBeRemoved.size(); i++) {
            MessageTreeNode messageTreeNode =
                (MessageTreeNode) subTreeRootsToBeRemoved.get(i);
            removeNodeFromParent(messageTreeNode);
        }
        // survivors are reinserted one by one, so they are cut off their detached subtrees first
        for (int i = 0; i < temporarilyRemovedNodes.size(); i++) {
            ((MessageTreeNode) temporarilyRemovedNodes.get(i)).removeAllChildren();
        }
        // reparenting
        for (int i = 0; i < temporarilyRemovedNodes.size(); i++) {
            MessageTreeNode messageTreeNode =
                (MessageTreeNode) temporarilyRemovedNodes.get(i);
            insertNewMessageNode(messageTreeNode);
        }
    }


    /**
     * Removes all MessageTreeNodes of the model, that belong to a not
     * existing IChatMessage
     */
    private void removeMessageNodesOfRemovedMessages(MessageTreeNode treeNode, boolean removeSubTree, List subTreeRootsToBeRemoved, List temporarilyRemovedNodes) {
        // The first removed node on a path becomes a subtree root to detach. Descendants still in
        // the list are kept for reinsertion, and removed descendants go with the subtree.
        boolean isRemovedNode = ! messageListModel.contains(treeNode.getMessageSelection());
        if ( !removeSubTree && isRemovedNode) {
            subTreeRootsToBeRemoved.add(treeNode);
        }
        if ( removeSubTree  &&  ! isRemovedNode) {
            temporarilyRemovedNodes.add(treeNode);
        }
        removeSubTree = removeSubTree || isRemovedNode;
        int childCount = treeNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            removeMessageNodesOfRemovedMessages(
                (MessageTreeNode) treeNode.getChildAt(i),
                removeSubTree,
                subTreeRootsToBeRemoved,
                temporarilyRemovedNodes);
          }
    }



    /**
     * Removes all MessageTreeNodes of the model.
     */
    protected synchronized void clearTree() {
        int childCount = ((MessageTreeNode) getRoot()).getChildCount();
        // Removing from the end keeps the remaining child indexes valid.
        for (int i=childCount-1; i >= 0; i--){
            try {
                removeNodeFromParent((MessageTreeNode) ((MessageTreeNode) getRoot()).getChildAt(i));
            }
            catch (Exception e) {
                Log.debug("Caught an exception when removing a node",e);
            }
        }
    }


    /**
     * Sets the used insertion algorithm.
     *
     * @param insertAlgorithm
     */
    public void setInsertAlgorithm(ITreeInsertAlgorithm insertAlgorithm) {
        this.insertAlgorithm = insertAlgorithm;
    }

}
