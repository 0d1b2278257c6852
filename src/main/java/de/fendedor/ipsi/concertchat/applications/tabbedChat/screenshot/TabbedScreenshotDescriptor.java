/*
 * Maps a display name and a screenshot document ID to a tab of the tabbed chat. getID hands out
 * the document ID, and getApplicationType ties the descriptor to the application name of
 * TabbedScreenshotInitializer.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.screenshot;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

/**
 * Describes a screenshot tab by display name and document ID. Each getApp call builds a fresh
 * TabbedScreenshot for the ID and ignores the timeline.
 */
public class TabbedScreenshotDescriptor extends AppDescriptor {

  private String docID;
  private String name;

  public TabbedScreenshotDescriptor(String name, String docID) {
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
   * Two calls give two separate TabbedScreenshot instances, so a caller that needs one tab must
   * keep the result.
   */
  public ITabbedApplication getApp(GlobalTimelineModel timeline) {
    return new TabbedScreenshot(docID);
  }

  public String getApplicationType() {
    return TabbedScreenshotInitializer.APPLICATION_NAME;
  }
}
