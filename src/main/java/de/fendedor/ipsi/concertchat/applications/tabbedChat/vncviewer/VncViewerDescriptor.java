/*
 * Carries the settings for one VNC tab: document id, display name, server address, port, password
 * and the view-only flag. It hands them unchanged to a new TabbedVncViewer on each getApp call,
 * and its type string links it to VncViewerInitializer.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.vncviewer;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

public class VncViewerDescriptor extends AppDescriptor {

  private String name;
  private String vncPassword;
  private String docID;
  private String vncServerURL;
  private int port;
  private boolean viewOnly;

  /**
   * The parameter order starts with docID and then name, unlike TabbedBrowserDescriptor, whose
   * name comes first.
   */
  public VncViewerDescriptor(String docID, String name, String vncServerURL, int port, String vncPassword, boolean viewOnly) {
    this.vncPassword = vncPassword;
    this.docID = docID;
    this.vncServerURL = vncServerURL;
    this.name = name;
    this.port = port;
    this.viewOnly = viewOnly;
  }



  public String getName() {
    return name;
  }

  public String getID() {
    return docID;
  }

  public ITabbedApplication getApp(GlobalTimelineModel timeline) {
    return new TabbedVncViewer(docID, vncServerURL, port, vncPassword, viewOnly);
  }

  public String getApplicationType() {
    return VncViewerInitializer.APPLICATION_NAME;
  }
}
