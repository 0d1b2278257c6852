/*
 * Builds a title bar with the icon and title label in the centre and a right-aligned row of
 * buttons and components. Buttons added here are first made flat and borderless by
 * setupAsSmallButton. Actions become such buttons as well, showing only the icon when the action
 * has one. setWindowStyle switches between painting an opaque internal-frame title background and
 * staying transparent over the parent. Every change to the button row revalidates and repaints, so
 * the bar resizes at once.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The title bar of a panel: an icon and title on the left, small buttons and other components on
 * the right. In window style it is coloured like the title bar of an active internal frame.
 */
public class DockedTitlePanel extends JPanel
{
  private JLabel titleLabel;

  private JPanel buttonPanel;

  private boolean windowStyle = true;

  public DockedTitlePanel(Icon icon, String title)
  {
    // In BorderLayout the centre label takes all width left over after the east button panel gets
    // its preferred width, so a long title is cut off before the buttons are.
    super(new BorderLayout());
    titleLabel = new JLabel(title, icon, JLabel.LEADING);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 4, 2, 4));
    // A trailing FlowLayout with 2-pixel horizontal gaps and no vertical gap, so the buttons stay
    // flush right and add no height; it is not opaque, so the title bar background shows behind
    // the buttons.
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 0));
    buttonPanel.setOpaque(false);
    add(titleLabel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.EAST);
    // Called once the label exists, because setWindowStyle sets the label's colour.
    setWindowStyle(true);
  }

  public String getTitle()
  {
    return titleLabel.getText();
  }

  public void setTitle(String title)
  {
    titleLabel.setText(title);
  }

  public JLabel getTitleLabel()
  {
    return titleLabel;
  }

  public void setWindowStyle(boolean windowStyle)
  {
    this.windowStyle = windowStyle;
    // Without window style the panel stops painting its background, so the background set earlier
    // no longer shows and only the label colour needs resetting.
    setOpaque(windowStyle);
    if (windowStyle)
    {
      setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
      titleLabel.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
    }
    else
      titleLabel.setForeground(UIManager.getColor("Label.foreground"));
    repaint();
  }

  public void addButton(AbstractButton button)
  {
    setupAsSmallButton(button);
    buttonPanel.add(button);
    // Adding a child changes the preferred size of the bar, so layout must run again; repaint
    // clears the old area.
    revalidate();
    repaint();
  }

  public void removeButton(AbstractButton button)
  {
    buttonPanel.remove(button);
    revalidate();
    repaint();
  }

  /**
   * Adds a small button for the action, showing its icon (or its name when it has none).
   */
  public void addAction(Action action)
  {
    JButton button = new JButton(action);
    // Dropping the text leaves an icon-only button; an action without a small icon keeps its name
    // as text.
    if (action.getValue(Action.SMALL_ICON) != null)
      button.setText(null);
    addButton(button);
  }

  public void addComponent(JComponent component)
  {
    // Unlike addButton, components added here keep their own margins and borders.
    buttonPanel.add(component);
    revalidate();
    repaint();
  }

  /**
   * Makes a button flat and narrow, as fits a title bar.
   */
  public static void setupAsSmallButton(AbstractButton button)
  {
    // No margin and no painted border or content area leave only the icon or text, about as tall
    // as the title label.
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setFocusable(false);
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setRolloverEnabled(true);
  }
}
