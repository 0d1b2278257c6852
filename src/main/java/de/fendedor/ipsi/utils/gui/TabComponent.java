/*
 * Lays out a tab's content: an optional icon on the west side, and in the centre two stacked
 * labels, of which the top one is bold. All parts are transparent, so whatever is painted behind
 * them shows through. The labels come from overridable factory methods that the constructor calls,
 * so an override runs before the subclass's own fields are set.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TabComponent extends JPanel {
  private JLabel bottomLabel;
  private JLabel topLabel;

  boolean shouldUpdate = true;

  private static int PREFERRED_WIDTH = 200;

  public TabComponent(Icon applicationIcon) {
    super(new BorderLayout());

    JPanel awarenessPanel = new JPanel(new GridLayout(2, 1));
    BorderFactory.addInnerSpaceWE(this);

    topLabel = createTopLabel();
    bottomLabel = createBottomLabel();

    setOpaque(false);
    bottomLabel.setOpaque(false);
    topLabel.setOpaque(false);
    awarenessPanel.setOpaque(false);

    awarenessPanel.add(topLabel);
    awarenessPanel.add(bottomLabel);

    // Application symbol
    if (applicationIcon != null) {
      JLabel icon = new JLabel(applicationIcon);
      icon.setOpaque(false);

      BorderFactory.addInnerSpaceE(icon);

      add(icon, BorderLayout.WEST);
    }

    // Text
    add(awarenessPanel, BorderLayout.CENTER);
  }

  protected JLabel createBottomLabel() {
    return new JLabel("", JLabel.LEADING);
  }

  protected JLabel createTopLabel() {
    JLabel label = new JLabel("", JLabel.LEADING);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    return label;
  }

  public JLabel getBottomLabel() {
    return bottomLabel;
  }

  public JLabel getTopLabel() {
    return topLabel;
  }

  public boolean isShouldUpdate() {
    return shouldUpdate;
  }

  public void setShouldUpdate(boolean shouldUpdate) {
    this.shouldUpdate = shouldUpdate;
  }

  /**
   * Gives the bottom label the top label's preferred height and a width of at least 200: a top
   * label 150 wide yields 200, one 260 wide yields 260. Call this again after the top text
   * changes.
   */
  public void adjustSizeToTopLabel() {
    Dimension size = topLabel.getPreferredSize();
    size.width = Math.max(size.width, PREFERRED_WIDTH);
    bottomLabel.setPreferredSize(size);
  }
}
