package de.fendedor.ipsi.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This is the tab selector panel. It holds the tab selectors of a tabbed pane.
 *
 * @see TabSelector To see how tab selectors look like.
 */
class TabSelectorPanel extends JPanel {
  /** The preferred tab placement of the enclosed TabSelector instances. */
  private int tabPlacement = SwingConstants.TOP;

  /** This is the tabbed pane utilizing this tabSelectorPanel. */
  private ComponentTabbedPane tabbedPane;

  /** The color of the tab selector area between the individual tabs. */
  protected Color tabAreaBackground;

  /** The color of a selected tab. Can be set via a prop in the UIManager. */
  protected Color selectColor;

  /** This is the dark shadow color. Used for borders etc. */
  protected Color darkShadow;

  // ---------------------------------------------------------------------------------- *** Constructor *** --
  /**
   * Builds this TabSelectorPanel and sets the owning tabbed pane.
   */
  public TabSelectorPanel(ComponentTabbedPane tabbedPane) {
    // Set some default values.
    tabAreaBackground = UIManager.getColor("TabbedPane.tabAreaBackground");
    selectColor = UIManager.getColor("TabbedPane.selected");
    darkShadow = UIManager.getColor("TabbedPane.darkShadow");

    // By default the tabs are packed from the leading edge.
    setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));

    this.tabbedPane = tabbedPane;

    // For faster painting.
    setOpaque(true);

    // The area beside and between the tabs shows the selected-tab color.
    setBackground(selectColor);

    // Set some spacing between the edges of the tab panels and the tab selectors.
    setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
  }

  // ------------------------------------------------------------------------------------ *** Layouting *** --

  /**
   * Sets the tab placement of the selector panels.
   *
   * @param tabPlacement The new position of the tabs in the border of the panel.
   */
  public void setTabPlacement(int tabPlacement) {
    // Only the four SwingConstants sides are accepted. Any other value throws before any state
    // changes.
    if (tabPlacement != SwingConstants.TOP
        && tabPlacement != SwingConstants.BOTTOM
        && tabPlacement != SwingConstants.LEFT
        && tabPlacement != SwingConstants.RIGHT) {
      throw new IllegalArgumentException(
          "illegal tab placement: must be TOP, BOTTOM, LEFT, or RIGHT");
    }

    this.tabPlacement = tabPlacement;

    // This updates all tab selectors.
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++) {
      // Assumes every child is a TabSelector, as addSelectorFor adds them.
      TabSelector tabSelector = (TabSelector)components[i];
      tabSelector.setTabPlacement(tabPlacement);
    }
  }

  public int getTabPlacement() {
    return tabPlacement;
  }

  // ---------------------------------------------------------------------------- *** Selector creation *** --
  /**
   * Create the appropriate tab selector and add it to this panel.
   *
   * @param tabComponent The tab to which the selector panel belongs.
   */
  TabSelector addSelectorFor(Component tabComponent) {
    // New selectors take the current placement and start deselected.
    TabSelector tabSelector =
        new TabSelector(this, tabComponent, tabPlacement);

    add(tabSelector);
    tabSelector.setSelected(false);
    return tabSelector;
  }

  /**
   * Removes the selector from the panel.
   *
   * @param tabSelector The selector to remove.
   */
  void removeSelector(TabSelector tabSelector) {
    remove(tabSelector);

    // Forget the selection if the removed selector was the selected one.
    if (selectedSelector == tabSelector) {
      selectedSelector = null;
    }
  }

  /**
   * @param tabSelector The tab selector, whose position is looked for.
   * @return The index of the tab, which the given selector belongs to. Returns -1 if the selector is not part
   *  of this tabbed pane.
   */
  int getIndex(TabSelector tabSelector) {
    int count = getComponentCount();
    // Compares by identity. The index is the position among children, so it shifts when an earlier
    // selector is removed.
    for (int i = 0; i < count; i++) {
      if (getComponent(i) == tabSelector) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return The ComponentTabbedPane utilizing this TabSelectorPanel.
   */
  public ComponentTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  // --------------------------------------------------------------------------------------------- *** Selection *** --
  /** This is the currently selected selector. */
  private TabSelector selectedSelector = null;

  /**
   * This makes the given selector the selected one and deselects the previously
   * selected one.
   *
   * @param tabSelector The tab selector to select.
   */
  void setSelected(TabSelector tabSelector) {
    // A previous selector whose parent is null has been removed, so it is not deselected.
    if (selectedSelector != null && selectedSelector.getParent() != null) {
      selectedSelector.setSelected(false);
    }
    selectedSelector = tabSelector;
    // The argument must not be null. Selecting the current selector again deselects it and then
    // reselects it.
    tabSelector.setSelected(true);
    repaint();
  }

  /**
   * @return The currently selected selector. Null if there is none.
   */
  public TabSelector getSelectedSelector() {
    return selectedSelector;
  }
}
