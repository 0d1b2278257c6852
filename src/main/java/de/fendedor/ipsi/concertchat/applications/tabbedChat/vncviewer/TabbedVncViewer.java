/*
 * Hosts a VNC viewer inside a titled panel as a tab application. The constructor keeps the
 * connection data and builds Options with the view-only flag. setup creates the inner pane and the
 * titled panel that scrolls it. setSession then creates the VncViewer on that pane with the stored
 * server, port, password, document id and options. setup must therefore come before setSession and
 * before the tab or component getters, which use the panel built there. References whose target is
 * a VncViewer are tagged with the type "vnc" before sending.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.vncviewer;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultTab;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.AbstractActionMessageHandler;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.gui.TitledPanel;
import de.fendedor.ipsi.vncviewer.Options;
import de.fendedor.ipsi.vncviewer.VncViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Creates a new VncViewer instance.
 * Is returned by VncViewerDescriptor.getApp();
 */
public class TabbedVncViewer implements ITabbedApplication {

  private String docID;
  private String vncServerUrl;
  private String password;
  private int port;
  private VncViewer vnc;
  /**
   * Created in the constructor, so the view-only choice is already set when setSession passes
   * these options to the viewer.
   */
  Options options;
  private TitledPanel materialPanel;
  private JPanel pane;

  public TabbedVncViewer(String docID, String vncServerUrl, int port, String vncPassword, boolean viewOnly) {
    this.vncServerUrl = vncServerUrl;
    this.password = vncPassword;
    this.port = port;
    this.docID = docID;
    this.options = new Options();
    this.options.setViewOnly(viewOnly);
  }

  public JComponent getTabComponent(ReferenceModel referenceModel, String tabTitle) {
    return new DefaultTab(tabTitle, referenceModel, materialPanel);
  }

  public void setSession(IPersistentSession session) {
    // Each call builds a new VncViewer. The session argument itself is not read; only the pane
    // built in setup is used.
    this.vnc = new VncViewer(pane, vncServerUrl, port, password, docID, options);
  }

  public String getDocID() {
    return docID;
  }

  public Component getComponent() {
    return this.materialPanel;
  }

  public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
    return new DefaultPersistentChatModel.IReferencePreparator() {

      public void processReferenceBeforeSending(ChannelReference chReference) {
        IReferenceableDocument target = chReference.getTarget();
        // Targets of any other kind keep their target type unchanged.
        if (target instanceof VncViewer) {
          chReference.setTargetType("vnc");
        }
      }
    };
  }

  public void initActionMarkerHandler(IPersistentSession session, DefaultPersistentChatModel chatModel) {
  }

  /**
   * Returns null, so no history enricher is supplied for this application.
   */
  public AbstractActionMessageHandler getHistoryEnricher(IPersistentSession session, DefaultPersistentChatModel chatModel) {
    return null;
  }

  /**
   * All five arguments are ignored; only Swing components are built here.
   */
  public void setup(MouseListener referenceEditor, MouseListener typeEditor, TargetSelectionListModel targetSelectionListModel, VersionSynchronizer versionSynchronizer, UserColorsSchema userColorSchema) {

    // The pane is what VncViewer draws into. It sits inside a scroll pane at the center of the
    // titled panel's content.
    this.pane = new JPanel();
    materialPanel = new TitledPanel();    
    materialPanel.getContentPane().setLayout(new BorderLayout());

    JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
    toolBar.add(new JButton(ImageUtilities.getImageIcon(ResBundle.getString("de.fendedor.ipsi.chatblocks2.res.gui", "action.reference.icon"), this)));
    toolBar.setFloatable(true);

    materialPanel.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
  }
}
