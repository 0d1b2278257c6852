/*
 * Wraps a browser pane as a tab application of the tabbed chat. The constructor stores a start
 * address, setup creates the BrowserToolPane and loads that address, and the tab and component
 * getters hand out that same pane. The session, action marker and reference hooks do nothing, so
 * references are sent unchanged and the document id is the empty string.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.jdicBrowser;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.applications.jdicBrowser.BrowserToolPane;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultTab;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class TabbedBrowser implements ITabbedApplication {

  /**
   * Null until setup runs. getComponent and getTabComponent return or wrap whatever it holds at
   * the moment they are called, so setup must come first.
   */
  private BrowserToolPane materialPanel;
  private String startURL;

  public TabbedBrowser(String urlString) {
    this.startURL = urlString;
  }

  public JComponent getTabComponent(ReferenceModel referenceModel, String tabTitle) {
    return new DefaultTab(tabTitle, referenceModel, materialPanel);
  }

  public void setSession(IPersistentSession session) {
  }

  public String getDocID() {
    return "";
  }

  public Component getComponent() {
    return materialPanel;
  }

  public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
    return new DefaultPersistentChatModel.IReferencePreparator() {

      public void processReferenceBeforeSending(ChannelReference chReference) {
      }
    };
  }

  public void initActionMarkerHandler(IPersistentSession session, DefaultPersistentChatModel defaultPersistentChatModel) {
  }

  /**
   * Ignores every listener and model passed in. Each call builds a fresh pane and points it at
   * startURL.
   */
  public void setup(MouseListener referenceEditor, MouseListener typeEditor, TargetSelectionListModel targetSelectionListModel, VersionSynchronizer versionSynchronizer, UserColorsSchema userColorsSchema) {
    this.materialPanel = new BrowserToolPane();
    materialPanel.setURL(startURL);
  }
}
