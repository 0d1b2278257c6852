/*
 * Builds the creation dialog for VNC tabs by adding rows for server address, port and password,
 * plus a view-only box, to the base init panel. getDescriptor turns their current values into a
 * VncViewerDescriptor.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.vncviewer;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AbstractAppInitializer;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class VncViewerInitializer extends AbstractAppInitializer {

  public static final String APPLICATION_NAME = "VNC Viewer";
  JLabel vncServerUrlLabel = new JLabel("Server Url:", SwingConstants.RIGHT);
  JTextField vncServerUrlField = new JTextField();
  JLabel portLabel = new JLabel("Port:", SwingConstants.RIGHT);
  JTextField portField = new JTextField();
  JLabel vncPasswordLabel = new JLabel("Password:", SwingConstants.RIGHT);
  /**
   * Declared as JTextField but created as a JPasswordField, so typed characters are masked while
   * getText still returns the plain value.
   */
  JTextField vncPasswordField = new JPasswordField();
  JCheckBox viewOnlyBox = new JCheckBox("View only");
  

  public VncViewerInitializer() {
    super(APPLICATION_NAME);
  }

  public JComponent getInitPanel(AbstractButton okButton) {
    JPanel mainPanel = (JPanel) super.getInitPanel(okButton);
    mainPanel.add(vncServerUrlLabel);
    mainPanel.add(vncServerUrlField);
    mainPanel.add(portLabel);
    mainPanel.add(portField);
    mainPanel.add(vncPasswordLabel);
    mainPanel.add(vncPasswordField);
    mainPanel.add(viewOnlyBox);
    return mainPanel;
  }

  public AppDescriptor getDescriptor(String id) {
    // Integer.parseInt throws NumberFormatException when the port field is empty or not a whole
    // number. For example, "abc" or "5900 " with a trailing space fails, while "5900" yields 5900.
    return new VncViewerDescriptor(id, getNameField().getText(), vncServerUrlField.getText(), Integer.parseInt(portField.getText()), vncPasswordField.getText(), viewOnlyBox.isSelected());
  }
}
