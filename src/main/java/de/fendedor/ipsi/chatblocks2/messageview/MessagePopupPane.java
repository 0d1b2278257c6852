/*
 * A panel that stretches a single content component over its inner area and, when show gets a
 * non-null array of selections, lays a yellow message list over the top of that content. The popup
 * list shows a complete message list model through a filter that passes only the objects in the
 * array last given to show. Showing registers the list as a viewer on each of those selections,
 * and hiding deregisters it again. The popup is added at index 0, which Swing paints last, so it
 * appears above the content.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.lists.Filter;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A PopupPanel that will "popup" above a bottom component on a call to show(). 
 */
public class MessagePopupPane extends JPanel {
    private MessagePopup messagePopup;    
    private Component content;
    
    public MessagePopupPane() {
        super();
        setLayout(new PopupLayout());
        messagePopup = new MessagePopup();
    }
    
    /**
     * While the popup is a child, the two children overlap, so false is returned and Swing
     * repaints both instead of assuming children never overlap.
     */
    public boolean isOptimizedDrawingEnabled() {
        return messagePopup.getParent() != this;
    }
    
    /**
     * Every component other than the popup replaces the earlier content, so there is at most one
     * content child next to the popup; PopupLayout sizes only these two.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp == messagePopup)
                super.addImpl(comp,constraints,0);
        else {
            if (content != null)
                    remove(content);
            content = comp;
            super.addImpl(comp,constraints,index);
        }
    }
    
    public MessageList getMessagePopupList() {
        return messagePopup.getMessageList();
    }
    
    public void setCompleteMessageListModel(IMessageListModel completeMessageListModel) {
        messagePopup.messageListModel
                .setCompleteMessageListModel(completeMessageListModel);
    }

    /**
     * Show this component on MessageSelection[]; if null, hide this component,
     * else show the messages in a MessagePopup.
     */
    public void show(MessageSelection[] toBeShown) {
        // Both branches end with validate, which reruns PopupLayout so the newly added popup gets
        // its capped height at once.
        if (toBeShown != null) {
            messagePopup.show(toBeShown);
            add(messagePopup);
        } else {
            messagePopup.hide();
            remove(messagePopup);
        }
        this.validate();
        this.repaint();
    }
    // ======================================================
    // class MessagePopup
    // ======================================================
    private static class MessagePopup extends JPanel {
        private MessageSelection[] toBeShown;
        private MessageList messageList;
        private ToBeShownFilter filter = new ToBeShownFilter();
        private FilteredMessageListModel messageListModel = new FilteredMessageListModel();
        
        public MessageList getMessageList() {
            return messageList;
        }

        public MessagePopup() {
            super(new BorderLayout());
            messageListModel.setFilter(filter);
            messageList = new MessageList(messageListModel, false) {
                protected ViewPoint getCellInLocation(IMarker marker,
                        Rectangle cellRectangle, Point p) {
                    // For an empty marker the given point is ignored, so the view point is the
                    // cell's left edge, 10 pixels below its top.
                    if (marker.isEmpty())
                        p = new Point(0, 10);
                    return new ViewPoint(cellRectangle.x + p.x, p.y + cellRectangle.y);
                }
                // The following methods are disabled in the popup.
                public ViewPoint getReferenceOutLocation(IReference reference,
                        int direction) {
                    return null;
                }

                protected SelectionChangeListener createSelectionChangeHandler() {
                    return null;
                }

                protected ListDataAdapter createIncomingScroller() {
                    return null;
                }
            };
            messageList.setBackground(Color.yellow);
            messageList.setOpaque(true);
            add(new Filler(true),BorderLayout.WEST);
            JScrollPane scrollPane = new JScrollPane(messageList,
                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            add(scrollPane, BorderLayout.CENTER);
        }
        
        /**
         * Only the list's own preferred size is reported; the scroll pane and the filler around it
         * are not counted.
         */
        public Dimension getPreferredSize() {
            return messageList.getPreferredSize();
        }

        public void show(MessageSelection[] toBeShown) {
            // The list is first deregistered from the earlier selections, so it is never left
            // registered on selections that are no longer shown.
            hide();
            for (int i = 0; i < toBeShown.length; i++) {
                MessageSelection selection = toBeShown[i];
                selection.registerViewer(messageList);
                
            }
            this.toBeShown = toBeShown;
            // ToBeShownFilter reads toBeShown on each call, so the filter is set again only after
            // that field has been replaced.
            messageListModel.setFilter(filter);
        }

        public void hide() {
            // A null array, before the first show or after a hide, counts as length zero, so hide
            // may be called any number of times.
            int i, toBeShownLength = (toBeShown == null)?0:toBeShown.length;
            for (i=0; i<toBeShownLength; i++) {
                MessageSelection selection = toBeShown[i];
                selection.deregisterViewer(messageList);
            }
            toBeShown = null;
        }
        private class ToBeShownFilter implements Filter {
            public boolean passes(Object object) {
                // A row passes only if its object is in the array last given to show.
                return ArrayUtilities.contains(toBeShown,object);
            }
        }

    }

    private class PopupLayout implements LayoutManager {
        public PopupLayout() {
            super();
        }

        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        public Dimension preferredLayoutSize(Container parent) {
                if (content != null)
                    return content.getPreferredSize();
                return new Dimension();
        }

        public Dimension minimumLayoutSize(Container parent) {
            if (content != null)
                return content.getMinimumSize();
            return new Dimension();
        }

        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            Dimension size = parent.getSize();
            // The area inside the insets: in a 200 by 150 panel with insets of 5 on every side it
            // is 190 by 140 at (5,5).
            Rectangle contentBounds = new Rectangle(
                    insets.left, 
                    insets.top, 
                    size.width - insets.left - insets.right, 
                    size.height - insets.top - insets.bottom);
            if (content != null) 
                    content.setBounds(contentBounds);
            // The popup first gets the full area and is validated, so the list's preferred height
            // matches the width it will have. Only after that is the height cut down.
            if (messagePopup.isVisible()) {
                messagePopup.setBounds(contentBounds);
                messagePopup.validate();
                int listHeight = messagePopup.messageList.getPreferredSize().height;
                // The height is the list height plus 4, capped at 100: a 60 pixel list gives 64,
                // while a 300 pixel list gives 100 and leaves the rest to the scroll pane.
                int height = Math.min(100,listHeight+4);
                contentBounds.height = height;
                messagePopup.setBounds(contentBounds);
            }
        }
    }
}
