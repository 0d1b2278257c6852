/*
 * A button dialog built on ButtonDialog whose main area is an HTMLView, filled either with literal
 * HTML text, a page from the DyCE server or an HTMLPage document. The constructors chain down to
 * the five-argument one. The text-taking constructor uses button code 4, relabels that button and
 * sets the initial text, and addActionListener attaches listeners to that same button.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.ButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class HTMLPopupDialog extends ButtonDialog {
    private HTMLView htmlView = new HTMLView();

    public HTMLPopupDialog(Frame parent, String title, String defaultButtonText) {
        this(parent, title, defaultButtonText, "");
    }

    public HTMLPopupDialog(Frame parent, String title,
            String defaultButtonText, String text) {
        // Button code 4 is both requested here and fetched by getButton(4), so the relabelled
        // button is the one that addActionListener later reaches.
        this(parent, title, 4);
        JButton defaultButton = getButton(4);
        defaultButton.setText(defaultButtonText);
        htmlView.getMaterialPane().setText(text);
    }

    public HTMLPopupDialog(Frame parent, String title, int buttons) {
        this(parent, title, buttons, false);
    }

    public HTMLPopupDialog(Frame parent, String title, int buttons, boolean modal) {
        // The shorter constructors fix resizable to true, and the three-argument form also makes
        // the dialog non-modal.
        this(parent, title, buttons, true, modal);
    }

    public HTMLPopupDialog(Frame parent, String title, int buttons,
            boolean resizable, boolean modal) {
        super(parent, title, buttons, resizable, modal, true);
    }

    protected JPanel createMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // The panel gets 12 pixels of space on three sides and none on the fourth.
        BorderFactory.addSpace(mainPanel, 12, 12, 0, 12);

        mainPanel.add(htmlView, BorderLayout.CENTER);
        return mainPanel;
    }

    public void loadPageFromDyCE(String relativeURLString) {
        htmlView.loadPageFromDyCEServer(relativeURLString);
    }

    public void setText(String text) {
        htmlView.getMaterialPane().setText(text);
    }

    public void setURLDocument(HTMLPage document) {
        htmlView.getMaterialPane().setURLDocument(document);
    }

    public void addActionListener(ActionListener actionListener) {
        getButton(4).addActionListener(actionListener);
    }

    /**
     * Opens a demonstration dialog with no parent frame at 600 by 400 pixels.
     */
    public static void main(String[] args) {
        HTMLPopupDialog d = new HTMLPopupDialog(null, "Information", "foobar");
        d.createAndShow(new Dimension(600, 400));
    }
}
