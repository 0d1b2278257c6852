/*
 * Embeds a screenshot slides view as a tab application and makes sure a screenshot is published
 * before a chat reference to it is sent. setup builds the ScreenshotToolPane for the document id
 * and wires the editors' mouse listeners and the target list into it. setSession then passes the
 * user and channel to that pane, so setup must run first. The reference preparator reads the pane
 * through getMaterialPanel at send time, so it always sees the pane that the latest setup created.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.screenshot;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.applications.screenshot.DefaultScreenshotModel;
import de.fendedor.ipsi.concertchat.applications.screenshot.ScreenshotDocument;
import de.fendedor.ipsi.concertchat.applications.screenshot.ScreenshotToolPane;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultTab;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Tabbed screenshot application. It shows a materials (slides) view of the
 * screenshot document with the given id and publishes unpublished screenshots
 * when they are referenced.
 */
public class TabbedScreenshot implements ITabbedApplication {

  /**
   * Null until setup runs. getComponent, getTabComponent, setSession and the reference preparator
   * all depend on it.
   */
  private ScreenshotToolPane materialPanel;
  private String docID;

  public TabbedScreenshot(String docID) {
    this.docID = docID;
  }

  public JComponent getTabComponent(ReferenceModel referenceModel, String tabTitle) {
    return new DefaultTab(tabTitle, referenceModel, materialPanel);
  }

  public void setSession(IPersistentSession session) {
    materialPanel.setUser(session.getUser());
    materialPanel.setChannel(session.getChannel());
  }

  public String getDocID() {
    return this.docID;
  }

  public Component getComponent() {
    return materialPanel;
  }

  public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
    return new DefaultPersistentChatModel.IReferencePreparator() {

      // Only a ScreenshotDocument target that the pane's model reports as unpublished is changed.
      // It is sent first, and the reference's target type is then set to the model's screenshot
      // meta type. Other targets, and screenshots already published, pass through untouched.
      public void processReferenceBeforeSending(ChannelReference chReference) {
        IReferenceableDocument target = chReference.getTarget();
        DefaultScreenshotModel m = getMaterialPanel().getScreenshotModel();
        if (target instanceof ScreenshotDocument && m.isUnpublished(target)) {
          m.sendUnpublishedDocument(target);
          chReference.setTargetType(m.getScreenshotMetaType());
        }
      }
    };
  }

  public void initActionMarkerHandler(IPersistentSession session, DefaultPersistentChatModel chatModel) {
  }

  public void setup(MouseListener referenceEditor, MouseListener typeEditor, TargetSelectionListModel targetSelectionListModel, VersionSynchronizer versionSynchronizer, UserColorsSchema userColorSchema) {
    materialPanel = new ScreenshotToolPane(docID);
    // Both editors are attached to the slides view's document viewer, so mouse events there reach
    // the reference editor and the type editor alike.
    materialPanel.getSlidesView().addDocViewerMouseListener(referenceEditor);
    materialPanel.getSlidesView().addDocViewerMouseListener(typeEditor);
    materialPanel.setTitle("Material:");
    materialPanel.setMinimumSize(new Dimension(250, 400));
    // Adds the slides view's material list model to the shared target selection model passed in by
    // the caller.
    targetSelectionListModel.addListModel(materialPanel.getSlidesView().getMaterialListModel());
  }

  public ScreenshotToolPane getMaterialPanel() {
    return materialPanel;
  }
}
