/*
 * Tracks which users want each document item discussed. sendDiscussionNeed stores a message of
 * type DISCUSSION_NEED_TYPE whose text is YES or NO and which references the item. Each such
 * message received from the channel has its references resolved through the referencing context,
 * and the observer then calls addNeed. If the item has no view model yet, the reference waits in
 * unhandledReferences until the document list reports that item's insertion. Otherwise resolveNeed
 * adds or removes the author on the item's ItemViewModel and asks the DocumentModel to refresh
 * that item.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.model.AbstractCompleteTypedChannelModel;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.IReferenceResolvedObserver;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.event.ListDataEvent;

public class DiscussionsNeedModel {

    private IReferencingContext referencingContext;
    private AbstractCompleteTypedChannelModel completeTypedModel;
    public static final String DISCUSSION_NEED_TYPE = "discussionNeed";
    public static final String WANTS_DISCUSSION_TEXT = "YES";
    public static final String DOESNT_WANT_DISCUSSION_TEXT = "NO";
    private DocumentModel documentModel;
    /**
     * ChannelReference objects whose target had no view model when they were resolved; the list
     * listener drains them as matching items are inserted.
     */
    private ArrayList unhandledReferences = new ArrayList();
    private ListDataAdapter unknownItemViewModelsDetector;

    public DiscussionsNeedModel(DocumentModel documentModel, IReferencingContext context) {
        this.documentModel = documentModel;
        this.referencingContext = context;
        // Listens to the flattened document list, so every newly inserted item is checked against
        // the pending references.
        unknownItemViewModelsDetector = new ListDataAdapter() {
            public void intervalAdded(ListDataEvent e) {
                // The event range is inclusive: one item inserted at index 3 fires 3..3, and
                // exactly one element is checked.
                for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                    ItemViewModel itemViewModel = (ItemViewModel)DiscussionsNeedModel.this.documentModel.getListModel().getElementAt(i);
                    checkNewViewModel(itemViewModel);
                }
            }

            private void checkNewViewModel(ItemViewModel itemViewModel) {
                // Runs forwards and steps back after each removal, so several pending
                // needs for one item are applied in the order they were added.
                for (int i = 0; i < unhandledReferences.size(); i++) {
                    ChannelReference reference = (ChannelReference)unhandledReferences.get(i);
                    // A pending reference matches when its target equals the message behind this
                    // view model.
                    if (reference.getTarget().equals(itemViewModel.getMessage())) {
                        unhandledReferences.remove(i);
                        i--;
                        resolveNeed(reference, itemViewModel);
                    }
                }
            }
        };
        documentModel.getListModel().addListDataListener(unknownItemViewModelsDetector);

        completeTypedModel = new AbstractCompleteTypedChannelModel(DISCUSSION_NEED_TYPE) {
            protected void messageReceived(MessageContainer m) {
                newNeedReceived((ReferencingMessage)m.getMessage());
            }

            protected void messagesReceived(MessageContainer[] m) {
                for (int i = 0; i < m.length; i++) {
                    messageReceived(m[i]);
                }
            }
        };
    }

    /**
     * Called by the referencing context once a reference's target is known. It is attached to each
     * reference in newNeedReceived.
     */
    private IReferenceResolvedObserver resolvedObserver = new IReferenceResolvedObserver() {
        public void referenceResolved(ChannelReference chRef) {
            addNeed(chRef);
        }
    };

    private void newNeedReceived(ReferencingMessage message) {
        Iterator refIt = message.referencesTo();
        // Only the first reference is read; messages built by sendDiscussionNeed carry exactly
        // one, which points to the item.
        ChannelReference chRef = (ChannelReference)refIt.next();
        // The observer must be set before resolve is called so that the resolution reaches
        // addNeed.
        chRef.setObserver(resolvedObserver);
        referencingContext.resolve(message);
    }

    private void addNeed(ChannelReference chRef) {
        ITargetViewModel itemViewModel = chRef.getTarget().getReferenceableDocViewModel();
        if (itemViewModel == null) {
            unhandledReferences.add(chRef);
        } else {
            resolveNeed(chRef, (ItemViewModel)itemViewModel);
        }
    }

    private void resolveNeed(ChannelReference chRef, ItemViewModel itemViewModel) {
        IChatMessage need = (IChatMessage)chRef.getSource();
        IUser author = need.getAuthor();
        // The text is compared with YES ignoring case, so yes or Yes also count. Any other text,
        // including NO, removes the author's need.
        boolean wantsDiscussion = WANTS_DISCUSSION_TEXT.equalsIgnoreCase(need.getMessageText());

        if (wantsDiscussion) {
            itemViewModel.addDiscussionNeed(author);
        } else {
            itemViewModel.removeDiscussionNeed(author);
        }
        // The change notification makes the tree and the flattened list show the new need state.
        documentModel.itemViewModelChanged(itemViewModel);
    }

    public void setChannel(IPersistentChannel channel) {
        completeTypedModel.setChannel(channel);
    }

    public void sendDiscussionNeed(IUser user, IReferenceableDocument item, boolean wantsToDiscuss) {
        ReferencingMessage needMessage = new ReferencingMessage();
        needMessage.setCreationTime(new Date());
        needMessage.setAuthor(user);
        if (wantsToDiscuss) {
            needMessage.setMessageText(WANTS_DISCUSSION_TEXT);
        } else {
            needMessage.setMessageText(DOESNT_WANT_DISCUSSION_TEXT);
        }
        ChannelReference chReference = new ChannelReference(needMessage, item);
        needMessage.addReferenceTo(chReference);

        // The message's document ID, as a string, is the key under which the message is stored in
        // the channel model.
        completeTypedModel.addObject(needMessage, needMessage.getDocumentID().toString());
    }
}
