/*
 * Supplies the creation dialog for browser tabs. It adds a URL row to the base init panel and,
 * when asked, builds a TabbedBrowserDescriptor from the typed name and address, then clears both
 * fields for the next use.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.jdicBrowser;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AbstractAppInitializer;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.utils.WebAddressCorrector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TabbedBrowserInitializer extends AbstractAppInitializer {

  public static final String APPLICATION_NAME = "Web Browser";
  private JTextField urlField = new JTextField();
  private JLabel urlLabel = new JLabel("URL:", SwingConstants.RIGHT);

  public TabbedBrowserInitializer() {
    super(APPLICATION_NAME);
  }

  public JComponent getInitPanel(AbstractButton okButton) {
    JPanel mainPanel = (JPanel) super.getInitPanel(okButton);
    mainPanel.add(urlLabel);
    mainPanel.add(urlField);
    // Hands the URL field to the OK enabler kept by the base class.
    this.getOKEnabler().registerTextComponent(this.urlField);
    return mainPanel;
  }

  public AppDescriptor getDescriptor(String id) {
    // The typed address passes through WebAddressCorrector before it is stored. Both fields are
    // read here, before the two calls below clear them, so reversing that order would store empty
    // strings.
    TabbedBrowserDescriptor descriptor = new TabbedBrowserDescriptor(
            getNameField().getText(), id, WebAddressCorrector.correctWebAddress(urlField.getText()));
    getNameField().setText("");
    this.urlField.setText("");
    return descriptor;
  }
}
