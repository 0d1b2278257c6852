/*
 * Chat application built around web pages: the tool pane's material list feeds the message
 * editor's targets, and the chat model publishes a page when it is first referenced. The tool
 * pane's model has no channel until setSession passes the session's channel on.
 */
package de.fendedor.ipsi.concertchat.applications.webpagechat;

import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.materialview.ISlides;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;

/**
 * This is the application that allows to chat together based
 * on a URL/Webpage.
 *
 */
public class WebPageChat extends BaseChatPanel {

	/**
	 * The panel displaying the web pages
	 */
    private WebPageToolPane materialPanel = new WebPageToolPane();
   
    /**
     * Default constructor
     */
    public WebPageChat() {
        materialPanel.getSlidesView().addDocViewerMouseListener(
            getMouseReferenceEditor());
        materialPanel.getSlidesView().addDocViewerMouseListener(
            getMouseTypeEditor());

        materialPanel.setTitle("Material:");
        // Makes the pages in the material list selectable as message targets.
        getTargetSelectionListModel().addListModel(
            materialPanel.getSlidesView().getMaterialListModel());

        setupWithMaterial(materialPanel);
    }

    public void setSession(IPersistentSession session) {
        super.setSession(session);
        materialPanel.setChannel(session.getChannel());
    }

    protected IPersistentChatModel createPersistentModel(IPersistentSession session) {
        DefaultPersistentChatModel chatModel =
            new DefaultPersistentChatModel(
                "Chatroom1",
                session.getChannel(),
                true,
                null);
        chatModel.registerReferencePreparator(
            new DefaultPersistentChatModel.IReferencePreparator() {
                // Runs before each reference is sent: a referenced web page that is still
                // unpublished is sent first and the reference is tagged with the "webpage" type;
                // any other target passes unchanged.
                public void processReferenceBeforeSending(ChannelReference chReference) {
                    IReferenceableDocument target = chReference.getTarget();
                    ISlides model = materialPanel.getSlidesModel();
                    if (target instanceof HTMLPage && model.isUnpublished(target)) {
                        model.sendUnpublishedDocument(target);
                        // Uses the same type string that DefaultHTMLPageModel appends to its model
                        // IDs.
                        chReference.setTargetType(DefaultHTMLPageModel.PAGE_TYPE);
                    }
                }
            });
        return chatModel;
    }
}
