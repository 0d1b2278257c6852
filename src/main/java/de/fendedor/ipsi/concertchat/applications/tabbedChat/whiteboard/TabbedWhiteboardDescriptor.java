/*
 * Holds the name, document id and background URL entered for a whiteboard tab and turns them into
 * a TabbedWhiteboard on demand. getID returns the document id. getApp builds a TabbedWhiteboard
 * from the stored values and the timeline it is given.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.whiteboard;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

public class TabbedWhiteboardDescriptor extends AppDescriptor {

	protected static final long serialVersionUID = 5052329555828891644L;
	public static final String MIME_TYPE = "application/whiteboard";
    private String name;
    private String docID;
    private String backgroundURL;

    public TabbedWhiteboardDescriptor(String name, String docID, String backgroundURL) {
	this.name = name;
	this.docID = docID;
	this.backgroundURL = backgroundURL;
    }

    public String getName() {
	return name;
    }

    public String getID() {
	return docID;
    }

    public String getApplicationType() {
	return "Whiteboard";
    }

    public ITabbedApplication getApp(GlobalTimelineModel timeline) {
	// Every call creates a new panel, so callers that need one shared board must keep the result.
	return new TabbedWhiteboard(docID, timeline, backgroundURL);
    }
	
    public String getBackgroundURL() {
	return backgroundURL;
    }
	
}
