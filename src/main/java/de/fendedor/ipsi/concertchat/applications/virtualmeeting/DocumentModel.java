/*
 * Builds the document side of a meeting. A typed model of meetingDocumentItem messages feeds a
 * DocumentTreeModel, and a DiscussionsNeedModel shares the tree's referencing context and
 * flattened list. setPersistentChannel connects both typed models to the same channel, and change
 * notifications are forwarded to the tree.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeModel;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.model.CompleteTypedModel;

public class DocumentModel {

    private DocumentTreeModel documentTreeModel;
    private CompleteTypedModel documentItemsModel = new CompleteTypedModel("meetingDocumentItem");
    private DiscussionsNeedModel discussionsNeedModel;

    public DocumentModel() {
        documentTreeModel = new DocumentTreeModel();
        documentTreeModel.setChatListModel(documentItemsModel.getAllItemsModel());
        // The need model is created last because its constructor registers on getListModel(),
        // which needs documentTreeModel to exist already.
        IReferencingContext context = documentTreeModel.getMessageListModel().getReferencingContext();
        discussionsNeedModel = new DiscussionsNeedModel(this, context);
    }

    MessageTreeModel getTreeModel() {
        return documentTreeModel;
    }

    IMessageListModel getListModel() {
        return documentTreeModel.getFlattenedListModel();
    }

    public void setPersistentChannel(IPersistentChannel channel) {
        documentItemsModel.setChannel(channel);
        discussionsNeedModel.setChannel(channel);
    }

    public void itemViewModelChanged(ItemViewModel itemViewModel) {
        documentTreeModel.itemViewModelChanged(itemViewModel);
    }

    public void allItemsChanged() {
        documentTreeModel.allItemViewModelsChanged();
    }

    public DiscussionsNeedModel getDiscussionsNeedModel() {
        return discussionsNeedModel;
    }
}
