package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog that just displays a message and has an OK button.
 * 
 * Simplest way to create the dialog is:
 * <br>
 * <code>
 * PlainPopupDialog d = new PlainPopupDialog(null, "Some Title", "OK","\nFoobar");<br>
 * d.createAndShow(new Dimension(500, 500));
 * </code>
 */
public class PlainPopupDialog extends ButtonDialog {
  /**
   * Default width in pixel.
   */
  private static int defaultWidth = 150;
  
  /**
   * Text area used to display the text/message.
   */
  private JTextArea messageArea;

  /**
   * Scroll pane for the message area.
   */
  private JScrollPane scrollPane;
  
  /**
   * Constructs a simple dialog with a default text field.
   * @param parent the parent frame
   * @param title the title of the frame
   * @param defaultButtonText the text used with the OK button
   */
  public PlainPopupDialog(Frame parent, String title, String defaultButtonText) {
    this(parent, title, defaultButtonText, "");
  }
  
  /**
   * Constructs a simple dialog with a default text field.
   * @param parent the parent frame
   * @param title the title of the frame
   * @param defaultButtonText the text used with the OK button
   * @param text the message to display
   */
  public PlainPopupDialog(Frame parent, String title, String defaultButtonText, String text) {
    // Button 4 is the one this class relabels, wires to the hide action and hands to
    // addActionListener.
    this(parent, title, 4);
    JButton defaultButton = getButton(4);
    defaultButton.setText(defaultButtonText);
    setText(text);
    addHideActionToOK_Button();
  }

  /**
   * Constructs a non-modal, resizable dialog.
   * 
   * @param parent the parent frame
   * @param title the title of the frame
   * @param buttons the buttons of the dialog
   */
  public PlainPopupDialog(Frame parent, String title, int buttons) {
    this(parent, title, buttons, false);
  }
  
  public PlainPopupDialog(Frame parent, String title, int buttons, boolean modal) {
    this(parent, title, buttons, true, modal);
  }
  
  public PlainPopupDialog(Frame parent, String title, int buttons, boolean resizable, boolean modal) {
    super(parent, title, buttons, resizable, modal, true);
    messageArea = new JTextArea();
    scrollPane = new JScrollPane(messageArea);
    messageArea.setEditable(false);
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    
    addHideActionToOK_Button();
  }
  

  public PlainPopupDialog(Frame parent, String title, String defaultButtonText, String text,
                          boolean resizable, boolean modal) {
    super(parent, title, 6, resizable, modal, true);
    messageArea = new JTextArea();
    scrollPane = new JScrollPane(messageArea);
    messageArea.setEditable(false);
    // A disabled, non-opaque area draws its text in the disabled colour over the dialog background
    // and takes no focus.
    messageArea.setEnabled(false);
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setOpaque(false);
    
    getButton(4).setText(defaultButtonText);
    
    setText(text);
    addHideActionToOK_Button();
  }

  
  /**
   * @see de.fendedor.ipsi.utils.gui.ButtonDialog#createMainPanel()
   */
  protected JPanel createMainPanel() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    // Pads the message on three sides; the zero leaves one side without extra space.
    BorderFactory.addSpace(mainPanel, 12, 12, 0, 12);
    mainPanel.add(scrollPane, BorderLayout.CENTER);
    return mainPanel;
  }
  
  /**
   * Sets the text of the message area
   * @param text the text to display
   */
  public void setText(String text) {
    // Every text change resizes and repacks the dialog, so the scroll pane follows the new text.
    messageArea.setText(text);
    updateSize();
  }
  
  /**
   * Adds an action listener to the OK button.
   * @param actionListener the target
   */
  public void addActionListener(ActionListener actionListener) {
    getButton(4).addActionListener(actionListener);
  }
  
  /**
   * Creates the gui and sets the height.
   * @see de.fendedor.ipsi.utils.gui.ButtonDialog#createAndPrepareGUI(java.awt.Dimension)
   */
  protected void createAndPrepareGUI(Dimension minimumSize) {
    super.createAndPrepareGUI(minimumSize);
    // Runs again after the GUI is built so that the size computed for the text is applied to the
    // finished dialog.
    updateSize();
  }

  /**
   * Updates size of scroll pane.
   */
  public void updateSize() {
    // Fixes the area's width at defaultWidth so line wrapping decides the preferred height; the
    // height of 10 is replaced by the wrapped result.
    messageArea.setSize(defaultWidth, 10);    
    Dimension d = messageArea.getPreferredScrollableViewportSize();

    Dimension scrollPaneSize = scrollPane.getPreferredSize();
    Dimension viewPortSize = scrollPane.getViewport().getExtentSize();
    // Scroll pane size is its chrome (preferred size minus viewport extent) plus the text size.
    // Example: pane 170x60 with extent 150x40 gives 20x20 of chrome; text 150x90 gives 170x110.
    scrollPaneSize.width = scrollPaneSize.width - viewPortSize.width + d.width;
    scrollPaneSize.height = scrollPaneSize.height - viewPortSize.height + d.height;
    scrollPane.setSize(scrollPaneSize);

    // Resizes the dialog to the new preferred sizes.
    pack();
  }
  
  public static void main(String[] args) {
    PlainPopupDialog d = new PlainPopupDialog(null, "Information", "foobar");
    d.createAndShow(new Dimension(600, 400));
  }


}
