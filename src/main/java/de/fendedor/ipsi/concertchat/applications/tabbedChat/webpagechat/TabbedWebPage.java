/*
 * Shows a single web page, given by URL, as a tab application. The HTML panel and its document are
 * built in the constructor, so the component is ready before setup runs. Setup only attaches the
 * marker editors to the page's editor pane and offers the page's view model as the one reference
 * target. The reference preparator tags references into this tab's own page with the tab's
 * document ID as their target type.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.materialview.DefaultHTMLPage;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLViewPanel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultTab;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;

public class TabbedWebPage implements ITabbedApplication {

    private HTMLViewPanel htmlPanel;
    private String docID;

    /**
     * A DefaultHTMLPage that carries the tab's document ID, so the preparator can tell which tab's
     * page a reference targets.
     */
    static class URLDocument extends DefaultHTMLPage {

	private String docID;

	public URLDocument(String url, String docID) {
	    super(url);
	    this.docID = docID;
	}
	/**
	 * Returns the ID given to the constructor, which the preparator compares against its own
	 * docID.
	 */
	public Object getDocumentID() {
	    return docID;
	}
    }

    public TabbedWebPage(String docID, String name, String url) {
	this.docID = docID;
	htmlPanel = new HTMLViewPanel(name);
	URLDocument doc = new URLDocument(url, docID);
	htmlPanel.setURLDocument(doc);
	// the title and the URL serve as description of the page
	doc.getReferenceableDocViewModel().setDescription(name + ": " + url);
    }

    public JComponent getTabComponent(ReferenceModel refModel, String title) {
	return new DefaultTab(title, refModel, htmlPanel);
    }

    public void setSession(IPersistentSession session) {
	//nothing to do for a html page
    }
    public String getDocID() {
	return docID;
    }

    public Component getComponent() {
	return htmlPanel;
    }

    public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
	return new DefaultPersistentChatModel.IReferencePreparator() {
		public void processReferenceBeforeSending(ChannelReference chRef) {
		    IReferenceableDocument target = chRef.getTarget();
		    // Example: with tabs for IDs "a" and "b", the preparator of tab "a" leaves a reference
		    // into tab "b"'s URLDocument untouched. References to targets that are not a
		    // URLDocument are never changed.
		    if (target instanceof URLDocument &&
			((URLDocument)target).getDocumentID().equals(docID)) {
			chRef.setTargetType(docID);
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

	// Both editors listen on the same pane that displays the page, so clicks there reach each of
	// them.
	htmlPanel.getHTMLView().getMaterialPane().addMouseListener(refMarkerEditor);
	htmlPanel.getHTMLView().getMaterialPane().addMouseListener(typeMarkerEditor);

	// The target-selection model takes list models, so the single page view model is wrapped in a
	// one-element list.
	DefaultListModel lm = new DefaultListModel();
	lm.addElement(htmlPanel.getHTMLView().getMaterialPane().getURLDocument().getReferenceableDocViewModel());
	tslm.addListModel(lm);

    }


}
