/*
 * Holds per-item view state for a message shown in a message tree: whether it is an information
 * item, its outline number and the users who asked to discuss it. The number is rebuilt from the
 * node's tree path on every getHeaderNumber call. At each level it counts only the earlier
 * siblings that are not information items, so it follows changes in the tree without manual
 * updates. Discussion requests are kept as a list of users without duplicates.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeNode;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.user.IUser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ItemViewModel extends MessageSelection {
    private ArrayList wantsDiscussion;
    private String headerNumber = "";
    private int level = 1;
    private boolean infoItem = false;

    public ItemViewModel(IChatMessage theMessage) {
        super(theMessage);
        wantsDiscussion = new ArrayList();
        // The logical type name is compared ignoring case, so INFORMATION_ITEM also marks an info
        // item; the flag is fixed at construction.
        if ("information_item".equalsIgnoreCase(
            theMessage.getType().getLogicalName()))
            infoItem = true;
    }

    public void setTargetDocument(IReferenceableDocument document) {
        super.setTargetDocument(document);
    }

    /**
     * getLevel gibt level zurück
     * @return int
     */
    public int getLevel() {
        TreeNode[] path = getTreeNode().getPath();
        // The root's path has length one, so the root reports level 0 and its direct children
        // level 1.
        level = path.length;
        return level - 1;
    }

    public boolean isInfoItem() {
        return infoItem;
    }

    /**
     * getHeaderNumber gibt headerNumber zurück
     * @return String
     */
    public String getHeaderNumber() {
        // Recomputed on each call, so a value passed to setHeaderNumber survives only for the root
        // node, where updateCount leaves headerNumber unchanged.
        updateCount();
        return headerNumber;
    }

    /**
     * setHeaderNumber setzt headerNumber
     * @param headerNumber headerNumber
     */
    public void setHeaderNumber(String headerNumber) {
        this.headerNumber = headerNumber;
    }

    /**
     * getNeedsDiscussionCount gibt needsDiscussionCount zurück
     * @return int
     */
    public int getNeedsDiscussionCount() {
        return wantsDiscussion.size();
    }

    /**
     * updateCount berechnet headerNumber aus der Position im Baum neu
     */
    private void updateCount() {
        TreeNode[] path = getTreeNode().getPath();
        level = path.length;
        if ((getLevel()) > 0) {
            StringBuffer buffer = new StringBuffer();
            TreeNode parentMessage = path[0];
            for (int i = 1; i < level; i++) {
                MessageTreeNode childMessage =
                    (MessageTreeNode)path[i];
                int index =
                    getTopicIndex(parentMessage, childMessage);
                // Each level adds its position and a dot; e.g. the first child of the second
                // counted top-level item yields "2.1.", with a trailing dot.
                buffer.append(index).append('.');
                parentMessage = childMessage;
            }
            headerNumber = buffer.toString();
        }
    }

    private int getTopicIndex(
        TreeNode parent,
        MessageTreeNode childNode) {

        int indexNumber = 1;

        int len = 0;
        TreeNode child = parent.getChildAt(0);
        // Siblings are matched by identity and numbering starts at 1; earlier information-item
        // siblings are not counted, so with children [info, A, B] item B gets 2.
        while (child != childNode) {
            if (!DocumentTreeModel.isInfoItem(child)) {
                indexNumber++;
            }
            child = (MessageTreeNode) parent.getChildAt(++len);
        }
        return indexNumber;
    }

    /**
     * getUsersWithNeed gibt usersWithNeed zurück
     * @return List
     */
    public List getUsersWithNeed() {
        // Returns the internal list itself, so changes made through it also change
        // getNeedsDiscussionCount.
        return wantsDiscussion;
    }

    /**
     * addDiscussionNeed fügt Discussionneed hinzu
     * @param user user
     */
    public void addDiscussionNeed(IUser user) {
        // The contains check keeps each user at most once, so removeDiscussionNeed needs only a
        // single removal.
        if (!hasDiscussionNeed(user)) {
            wantsDiscussion.add(user);
        }
    }

    /**
     * removeDiscussionNeed entfernt DiscussionNeed
     * @param user user
     */
    public void removeDiscussionNeed(IUser user) {
        wantsDiscussion.remove(user);
    }

    /**
     * hasDiscussionNeed prüft, ob es einen DiscussionNeed gibt
     * @param user user
     * @return boolean
     */
    public boolean hasDiscussionNeed(IUser user) {
        return (wantsDiscussion.contains(user));
    }

}
