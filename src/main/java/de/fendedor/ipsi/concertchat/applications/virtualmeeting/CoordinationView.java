/*
 * Draws, beside a document view, one row of discussion buttons for each item in a DocumentModel's
 * list. A private list model mirrors that list index for index, wrapping each item with pressed
 * flags that only drive how the buttons look. Mouse presses and releases set and clear those
 * flags. Single clicks either toggle the current user's discussion need through the document model
 * or send a topic-change message to the persistent chat model. The document model, user and chat
 * model must be set before clicks arrive, since the click paths use them.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.user.IUser;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class CoordinationView extends JList {
    private CoordinationRenderer coordinationRenderer;
    /** the local model to which ExtendedViewModels are added/ deleted */
    private DiscussionLocalModel localModel = new DiscussionLocalModel();
    private DocumentModel documentModel;

    private IPersistentChatModel persistentChatModel;
    private IUser user;

    /**
     * Per-row wrapper whose flags only record that a button is held down, so the renderer can draw
     * it pressed.
     */
    static class ExtendedViewModel {
        ItemViewModel itemViewModel;
        boolean needButtonPressed;
	boolean topicChangeButtonPressed;
        public ExtendedViewModel(ItemViewModel itemViewModel) {
            this.itemViewModel = itemViewModel;
            needButtonPressed = false;
	    topicChangeButtonPressed = false;
        }
        public ItemViewModel getViewModel() {
            return itemViewModel;
        }
        public boolean isNeedButtonPressed() {
            return needButtonPressed;
        }
        public void setNeedButtonPressed(boolean needButtonPressed) {
            this.needButtonPressed = needButtonPressed;
        }
	/**
	   Is the topic change button currently shown as pressed.
	*/
	public boolean isTopicChangeButtonPressed() {
            return topicChangeButtonPressed;
        }
	/**
	   Set the state of the topic change button for this item.
	*/
        public void setTopicChangeButtonPressed(boolean topicChangeButtonPressed) {
            this.topicChangeButtonPressed = topicChangeButtonPressed;
        }
		
    }

    public CoordinationView(final DocumentView documentView) {
        setModel(localModel);
        coordinationRenderer = new CoordinationRenderer(documentView);
	// Must follow the renderer's creation because it delegates to it. Moderating turns on the
	// topic-change column.
	setModerating(true);
        setCellRenderer(coordinationRenderer);
        addMouseListener(new MouseAdapter() {
		// Row under the last press, or -1. It is kept so the release clears that row's flags even
		// if the pointer has moved elsewhere.
		int pressedIndex = -1;
		public void mousePressed(MouseEvent e) {
		    pressedIndex = locationToIndex(e.getPoint());
		    // locationToIndex returns -1 for an empty list, so presses there are ignored.
		    if (pressedIndex < 0) {
			return;
		    }
		    ExtendedViewModel extendedViewModel = (ExtendedViewModel) getModel().getElementAt(pressedIndex);
		    // Lays out the renderer for this row so its button rectangles match, and converts the
		    // point to cell coordinates.
		    Point p = updateRenderer(pressedIndex, e);
		    // The topic-change button is tested first. Its bounds are null unless the renderer is
		    // moderating, so the test fails then.
		    if (coordinationRenderer.isOverTopicChangeButton(p)) {
			extendedViewModel.setTopicChangeButtonPressed(true);
			localModel.fireChange(pressedIndex);
		    } else if (coordinationRenderer.isOverWantDiscussionButton(p)) {
			extendedViewModel.setNeedButtonPressed(true);
			localModel.fireChange(pressedIndex);
		    }
		}
		
		public void mouseReleased(MouseEvent e) {
		    if (pressedIndex > -1) {
			ExtendedViewModel extendedViewModel = (ExtendedViewModel) getModel().getElementAt(pressedIndex);
			// Both flags are cleared whichever button was pressed.
			extendedViewModel.setNeedButtonPressed(false);
			extendedViewModel.setTopicChangeButtonPressed(false);
			localModel.fireChange(pressedIndex);
			pressedIndex = -1;
		    }
		    
		}
		
		public void mouseClicked(MouseEvent e) {
		    // A double click delivers a click with count 1 and then one with count 2. Skipping the
		    // second keeps the need from being toggled twice and so undone.
		    if (e.getClickCount()>1) return;
		    int index = locationToIndex(e.getPoint());
		    if (index < 0) return;
		    Point p = updateRenderer(index, e);
		    
		    if (coordinationRenderer.isOverWantDiscussionButton(p)) {
			ExtendedViewModel extendedViewModel = (ExtendedViewModel)
			    getModel().getElementAt(index);
			// Sends the opposite of the current need: if the user already wants to discuss the
			// item, false is sent, otherwise true.
			boolean currentNeed = extendedViewModel.getViewModel().hasDiscussionNeed(user);
			documentModel.getDiscussionsNeedModel().sendDiscussionNeed(user,
										   (IReferenceableDocument) extendedViewModel.getViewModel().getMessage(),
										   !currentNeed);
		    } else if (coordinationRenderer.isOverTopicChangeButton(p)) {
			// how to invoke a topic change, even in a remote chat session?
			// 1. create a reference to the message
			// 2. create a dummy message containing this reference
			// 3. send the dummy msg to the persistent chat model

			ExtendedViewModel extendedViewModel = (ExtendedViewModel)
			    getModel().getElementAt(index);

			// Builds a message that references the item, stamped with the current time, with an
			// empty author and the topic-change type, so it travels through the chat model like
			// any message.
			IReference ref = ReferenceFactory.createMarkedReference(extendedViewModel.getViewModel(),null);
			ReferencingMessage topicChangeMsg = new ReferencingMessage();
			topicChangeMsg.addReferenceTo(ref);
			topicChangeMsg.setCreationTime(new Date());
			topicChangeMsg.setAuthorName("");
			topicChangeMsg.setType(MessageType.getMessageType("topicChange"));
			ReferencingMessage orig = (ReferencingMessage) extendedViewModel.getViewModel().getMessage();
		
			// Text is the original text prefixed by the author in parentheses, so author X and
			// text T give "(X) T". A null author gives just T.
			String authorStr = orig.getAuthorName() ==null ? "" : "("+orig.getAuthorName()+") ";
			String textStr   = orig.getMessageText();
			topicChangeMsg.setMessageText(authorStr+textStr);
        
			persistentChatModel.sendMessage(topicChangeMsg);
		
		    

		    }
		}
	    });
    }

    public IUser getUser() {
        return user;
    }

    public void setUser(IUser user) {
        // The renderer needs the same user to draw the need button pressed for items this user
        // already wants to discuss.
        coordinationRenderer.setUser(user);
        this.user = user;
    }

    /** the persistent chat model is needed because of the topic change
	button functionality. */
    public void setPersistentChatModel(IPersistentChatModel persistentChatModel) {
	this.persistentChatModel = persistentChatModel;
    }

    /**
     * Runs the renderer for one row with selection and focus off so its stored button bounds
     * describe that row, then shifts the event point by the cell origin. A click at y = 52 in a
     * cell starting at y = 40 becomes y = 12.
     */
    private Point updateRenderer(int index, MouseEvent e) {
        coordinationRenderer.getListCellRendererComponent(this,
							  getModel().getElementAt(index),
							  index,
							  false,
							  false);
        Rectangle bounds = getCellBounds(index, index);
        Point p = e.getPoint();
        p.translate(-bounds.x, -bounds.y);
        return p;
    }

    public void setModerating(boolean moderating) {
	coordinationRenderer.setModerating(moderating);
    }

    public void setDocumentModel(DocumentModel documentModel) {
        this.documentModel = documentModel;
        // The local model copies the existing items and then follows the document's list.
        localModel.setDocumentModel(documentModel);
    }

    /**
     * Mirrors the document's item list one to one, at the same indices, holding an
     * ExtendedViewModel for each item.
     */
    private static class DiscussionLocalModel extends DefaultListModel {
        private ListDataListener eventBridge = new ListDataListener() {
                public void contentsChanged(ListDataEvent e) {
                    // Wrappers are kept, so pressed flags survive; only a repaint of the same
                    // range is requested.
                    fireContentsChanged(DiscussionLocalModel.this, e.getIndex0(), e.getIndex1());
                }

                public void intervalAdded(ListDataEvent e) {
                    int index0 = e.getIndex0();
                    int index1 = e.getIndex1();
                    // Wrappers are inserted at the same positions in ascending order, so each
                    // index lines up with the source list.
                    createExtendedModels(index0, index1);
                }

                public void intervalRemoved(ListDataEvent e) {
                    // Removes from the highest index down so earlier removals do not shift the
                    // ones still pending. Removing 2..4 deletes 4, 3, then 2.
                    for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                        remove(i);
                    }
                }
            };

        private ListModel itemsModel;

        public DiscussionLocalModel() {
            super();
        }

        public void fireChange(int index) {
            // Used after flag changes so only that row is repainted.
            fireContentsChanged(this, index, index);
        }


        private void createExtendedModels(int index0, int index1) {
            for (int i = index0; i <= index1; i++) {
                ItemViewModel itemViewModel = (ItemViewModel) itemsModel.getElementAt(i);
                ExtendedViewModel extendedViewModel = new ExtendedViewModel(itemViewModel);
                add(i,extendedViewModel);
            }
        }
        public void setDocumentModel(DocumentModel documentModel) {
            itemsModel = documentModel.getListModel();
            int size = itemsModel.getSize();
            // An empty source list creates no wrappers.
            if (size > 0) {
                createExtendedModels(0,size-1);
            }
            // Registered after the initial copy, so existing items are wrapped once by the loop
            // and only later changes arrive through the bridge.
            itemsModel.addListDataListener(eventBridge);
        }
    }
}
