/*
 * Abstract dialog that places a subclass's main panel above a trailing row of standard OK and
 * Cancel buttons. The constructor only records the buttons and settings. The content pane is
 * filled once by createAndPrepareGUI, which show also calls when needed, and every call repacks
 * and may recenter. Cancel always hides the dialog, while OK hides it only after
 * addHideActionToOK_Button; other reactions are attached through addActionListener.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A dialog with a main panel and a row of buttons below it. The buttons are given as flags
 * (OK = 4, CANCEL = 2) and made in the constructor; the rest of the GUI is built on the first
 * createAndShow or show, because createMainPanel usually reads fields that subclasses set after
 * calling super().
 */
public abstract class ButtonDialog extends JDialog
{
  private static final int OK = 4;

  private static final int CANCEL = 2;

  /**
   * The buttons by flag, in descending flag order: OK before Cancel.
   */
  private TreeMap buttons = new TreeMap(java.util.Collections.reverseOrder());

  private boolean guiCreated = false;

  private boolean hideActionAdded = false;

  private boolean centered;

  public ButtonDialog(Frame parent, String title, int buttons, boolean resizable, boolean modal)
  {
    this(parent, title, buttons, resizable, modal, true);
  }

  public ButtonDialog(Frame parent, String title, int buttons, boolean resizable, boolean modal, boolean centered)
  {
    super(parent, title, modal);
    init(buttons, resizable, centered);
  }

  public ButtonDialog(Dialog parent, String title, int buttons, boolean resizable, boolean modal, boolean centered)
  {
    super(parent, title, modal);
    init(buttons, resizable, centered);
  }

  private void init(int buttonFlags, boolean resizable, boolean centered)
  {
    this.centered = centered;
    setResizable(resizable);
    if ((buttonFlags & OK) != 0)
      buttons.put(Integer.valueOf(OK), new JButton(UIManager.getString("OptionPane.okButtonText")));
    if ((buttonFlags & CANCEL) != 0)
    {
      JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      // Cancel gets its hiding listener at once; OK gets one only on request.
      cancel.addActionListener(new HideAction());
      buttons.put(Integer.valueOf(CANCEL), cancel);
    }
  }

  protected abstract JPanel createMainPanel();

  /**
   * Builds the GUI on the first call, then packs the dialog; it never gets smaller than the given
   * size, also when packed again later.
   */
  protected void createAndPrepareGUI(Dimension minimumSize)
  {
    if (!guiCreated)
    {
      // Set first, so a repeated call only repacks and does not add a second set of panels.
      guiCreated = true;
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
      for (Iterator i = buttons.values().iterator(); i.hasNext();)
        buttonPanel.add((JButton) i.next());
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(createMainPanel(), BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      // Lets Enter trigger OK when the dialog has that button.
      if (getButton(OK) != null)
        getRootPane().setDefaultButton(getButton(OK));
    }
    if (minimumSize != null)
      setMinimumSize(minimumSize);
    pack();
    if (centered)
      setLocationRelativeTo(getOwner());
  }

  public void createAndShow()
  {
    createAndShow(null);
  }

  public void createAndShow(Dimension minimumSize)
  {
    createAndPrepareGUI(minimumSize);
    show();
  }

  public void show()
  {
    // Builds the GUI when a caller shows the dialog without createAndShow; later shows skip both
    // the build and the repack. setVisible(true) also reaches this override through
    // Component.show(boolean).
    if (!guiCreated)
      createAndPrepareGUI(null);
    super.show();
  }

  /**
   * Returns the button of the given flag, or null if the dialog has none.
   */
  public JButton getButton(int button)
  {
    return (JButton) buttons.get(Integer.valueOf(button));
  }

  public void addActionListener(int button, ActionListener listener)
  {
    // Throws NullPointerException if the dialog lacks that button.
    getButton(button).addActionListener(listener);
  }

  /**
   * Makes the OK button hide the dialog; a second call changes nothing.
   */
  public void addHideActionToOK_Button()
  {
    if (!hideActionAdded && getButton(OK) != null)
    {
      hideActionAdded = true;
      getButton(OK).addActionListener(new HideAction());
    }
  }

  private class HideAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Hides without disposing, so the dialog and its state can be shown again.
      setVisible(false);
    }
  }
}
