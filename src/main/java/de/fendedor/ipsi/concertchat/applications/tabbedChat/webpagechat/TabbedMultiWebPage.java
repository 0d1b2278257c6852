/*
 * Wraps a WebPageToolPane as a tab application for the document ID it was built with. The pane
 * exists only after setup, which hooks the two marker editors into its slides view and adds its
 * material list to the shared target-selection model. setSession, getComponent, getTabComponent
 * and getMaterialPanel all read that pane, so setup must come first. Before a chat reference is
 * sent, the preparator publishes any unpublished HTML page the reference points at.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.materialview.ISlides;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultTab;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.applications.webpagechat.WebPageToolPane;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class TabbedMultiWebPage implements ITabbedApplication {

    private WebPageToolPane materialPanel;
    private String docID;

    public TabbedMultiWebPage(String docID) {
	this.docID = docID;
    }

    public JComponent getTabComponent(ReferenceModel refModel, String title) {
	return new DefaultTab(title, refModel, materialPanel);
    }

    public void setSession(IPersistentSession session) {
	// Throws NullPointerException if called before setup, because materialPanel is still null
	// then.
	materialPanel.setChannel(session.getChannel());
    }
    public String getDocID() {
	return docID;
    }

    public Component getComponent() {
	return materialPanel;
    }

    /**
     * The panel is looked up each time processReferenceBeforeSending runs rather than captured
     * here, so the preparator uses whatever pane setup last created.
     */
    public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
	return new DefaultPersistentChatModel.IReferencePreparator() {
		public void processReferenceBeforeSending(ChannelReference chRef) {
		    IReferenceableDocument target = chRef.getTarget();
		    ISlides slides = getMaterialPanel().getSlidesModel();
		    //check first if target is an HTMLPage (otherwise it could be a text segment)
		    //then use the unpublished-mechanism
		    if (target instanceof HTMLPage
			&& slides.isUnpublished(target)) {
			slides.sendUnpublishedDocument(target);
			// Only references handled this way get the type "webpage"; text segments and already
			// published pages keep their target type unchanged.
			chRef.setTargetType("webpage");
		    }
		}
	    };
    }

    public void initActionMarkerHandler(IPersistentSession persistentSession,
					DefaultPersistentChatModel persChatModel) {
	// noop
    }

    public void setup(MouseListener refMarkerEditor,
		      MouseListener typeMarkerEditor,
		      TargetSelectionListModel tslm,
		      VersionSynchronizer versionSynchronizer,
		      UserColorsSchema userSchema) {

	// Each setup call replaces the pane, so components obtained from an earlier call keep pointing
	// at the old one.
	materialPanel = new WebPageToolPane(docID);

	materialPanel.getSlidesView().addDocViewerMouseListener(refMarkerEditor);
	materialPanel.getSlidesView().addDocViewerMouseListener(typeMarkerEditor);

	materialPanel.setTitle("Material:");
	materialPanel.setMinimumSize(new Dimension(250,400));

	// Registering the slides view's material list lets its pages appear among the selectable
	// reference targets.
	tslm.addListModel(materialPanel.getSlidesView().getMaterialListModel());

    }

    public WebPageToolPane getMaterialPanel() {
	return materialPanel;
    }

}
