/*
 * Holds the name, document ID and URL chosen for a single web page tab, and creates a new
 * TabbedWebPage from them on each getApp call. getApplicationType ties the descriptor to
 * WebpageInitializer's name.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

public class WebpageDescriptor extends AppDescriptor {

    public final static String MIME_TYPE = "text/html";

    private String url, docID, name;

    public WebpageDescriptor(String name, String docID, String url) {
	this.docID = docID;
	this.name = name;
	this.url = url;
    }

    public String getName() {
	return name;
    }

    public String getID() {
	return docID;
    }

    /**
     * The timeline argument is not used.
     */
    public ITabbedApplication getApp(GlobalTimelineModel timeline) {
	return new TabbedWebPage(docID, name, url);
    }

    public String getApplicationType() {
	return WebpageInitializer.APPLICATION_NAME;
    }


}
