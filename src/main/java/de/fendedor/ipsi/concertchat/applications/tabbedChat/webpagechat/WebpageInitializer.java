/*
 * Extends the base initializer panel with a URL field and a Preview button, and builds a
 * WebpageDescriptor from the entered name and URL. Both the preview and the descriptor pass the
 * URL text through WebAddressCorrector.correctWebAddress, so the address previewed is the one
 * stored. The preview uses a PreviewDialog that is created on the first click and then reused. Its
 * editor pane loads the address directly and shows an error text when it cannot.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat;

import de.fendedor.ipsi.chatblocks2.materialview.DefaultHTMLPage;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLView;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLViewPanel;
import de.fendedor.ipsi.chatblocks2.materialview.MarkableEditorPane;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AbstractAppInitializer;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;
import de.fendedor.ipsi.utils.WebAddressCorrector;
import de.fendedor.ipsi.utils.gui.ButtonDialog;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.NotEmptyInputEnabler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WebpageInitializer extends AbstractAppInitializer {

public static final String APPLICATION_NAME = "Web page";

    private JTextField urlField;
    private JLabel urlLabel;

    public WebpageInitializer() {
	super(APPLICATION_NAME);
	urlField = new JTextField();
	urlLabel = new JLabel("URL:", SwingConstants.RIGHT);
    }

    public JComponent getInitPanel(AbstractButton okButton) {
	JPanel res = (JPanel) super.getInitPanel(okButton);

	res.add(urlLabel);
	res.add(urlField);

	JButton previewButton = new JButton("Preview");
	previewButton.addActionListener(new ActionListener() {
		// One dialog per panel is created lazily on the first click and reused afterwards, so
		// later clicks only swap its document and caption.
		private PreviewDialog pd = null;
		public void actionPerformed(ActionEvent ev) {
		    if (pd == null)
			pd = new PreviewDialog((Dialog)GUIUtilities.getAncestorOfClass(JDialog.class.getName(), (Component) ev.getSource()));
		    pd.show(WebAddressCorrector.correctWebAddress(urlField.getText()),
			    getNameField().getText());
		}
	    });
	// An empty label stands in the label position, so the button is paired with it the way
	// urlField is paired with urlLabel.
	res.add(new JLabel(""));
	res.add(previewButton);

	//register fields that may not be empty
	NotEmptyInputEnabler nee = new NotEmptyInputEnabler(previewButton);
	nee.registerTextComponent(getNameField());
	nee.registerTextComponent(urlField);

	// Adding urlField to the inherited OK enabler makes the URL count toward enabling OK, just as
	// the name and URL do for Preview.
	getOKEnabler().registerTextComponent(urlField);
	return res;
    }

    public AppDescriptor getDescriptor(String id) {
	WebpageDescriptor descr = new WebpageDescriptor(getNameField().getText(),
					  id,
					  WebAddressCorrector.correctWebAddress(urlField.getText()));
	// Both fields are cleared after reading, so the next use of the panel starts empty.
	getNameField().setText("");
	urlField.setText("");
	return descr;

    }





    private static class PreviewDialog extends ButtonDialog {
	private HTMLViewPanel preview;

	public PreviewDialog(Dialog d) {
	    super(d,
		  "Preview",
		  4,
		  true, true, true);

	    preview = new HTMLViewPanel() {
		    protected HTMLView createHTMLView() {
			return new HTMLView() {
				protected MarkableEditorPane createEditorPane() {
				    return new MarkableEditorPane() {
					    // Overrides page loading to open the URL with setPage and ignores the
					    // local flag. A malformed address throws MalformedURLException, a subclass
					    // of IOException, so it lands in the catch and the pane shows a message
					    // instead of the page.
					    public void setMaterialPage(String url, boolean local) {
						try {
						    URL ind_url = new URL(url);
						    setPage(ind_url);
						} catch (IOException ioe) {
						    setText("This is not a valid URL: " + url);
						}
					    }
					};
				}
			    };
		    }
		};

	    addHideActionToOK_Button();


	}
	protected JPanel createMainPanel() {
	    JPanel panel = new JPanel(new BorderLayout());
	    // Adding without a constraint places the preview in the BorderLayout center, where it
	    // fills the panel.
	    panel.add(preview);
	    return panel;
	}
	public void show(String url, String caption) {
	    // A new DefaultHTMLPage is set on every show, so the reused dialog always displays the
	    // latest URL.
	    preview.setURLDocument(new DefaultHTMLPage(url));
	    preview.setTitle(caption);

	    createAndShow(new Dimension(400,500));
	}

    }
}
