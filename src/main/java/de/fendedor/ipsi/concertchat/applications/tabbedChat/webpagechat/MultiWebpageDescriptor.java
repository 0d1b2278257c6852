/*
 * Describes one shared multi-page web material tab by its name and document ID. Each getApp call
 * builds a fresh TabbedMultiWebPage for that ID.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

public class MultiWebpageDescriptor extends AppDescriptor {

    public final static String MIME_TYPE = "text/html";

    private String docID, name;

    public MultiWebpageDescriptor(String name, String docID) {
	this.docID = docID;
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public String getID() {
	return docID;
    }

    /**
     * The timeline is not used, and only the document ID reaches the new application; the name is
     * not passed on.
     */
    public ITabbedApplication getApp(GlobalTimelineModel timeline) {
	return new TabbedMultiWebPage(docID);
    }

    public String getApplicationType() {
	return MultiWebpageInitializer.APPLICATION_NAME;
    }


}
