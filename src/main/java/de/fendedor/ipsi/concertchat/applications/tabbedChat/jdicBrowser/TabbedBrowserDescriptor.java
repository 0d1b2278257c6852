/*
 * Holds the name, document id and address chosen for one browser tab and turns them into a
 * TabbedBrowser on demand. The type string ties it to TabbedBrowserInitializer.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.jdicBrowser;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

public class TabbedBrowserDescriptor extends AppDescriptor {

  private String url;
  private String docID;
  private String name;

  public TabbedBrowserDescriptor(String name, String docID, String url) {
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
   * The timeline is not used. Each call returns a new TabbedBrowser with the stored address.
   */
  public ITabbedApplication getApp(GlobalTimelineModel timeline) {
    return new TabbedBrowser(url);
  }

  public String getApplicationType() {
    return TabbedBrowserInitializer.APPLICATION_NAME;
  }
}
