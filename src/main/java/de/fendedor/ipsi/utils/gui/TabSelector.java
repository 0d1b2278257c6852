package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * One clickable tab: a tab component inside a TabBorder. Pressing an unselected tab asks the
 * tabbed pane to select that tab's index.
 */
class TabSelector extends MouseAwareContainer {

  /** The listener that detects user selections. */
  private SelectListener clickListener;

  /** This is the tab selector's border. */
  private TabBorder tabBorder;

  /** This is the TabSelectorPanel this selector belongs to. */
  private TabSelectorPanel tabSelectorPanel;

  /** This is the color for selected tabs. Can be set via a prop in the UIManager. */
  protected Color selectColor;

  /** This is the color for deselected tabs. Can be set via a prop in the UIManager. */
  protected Color deselectColor;

  // ---------------------------------------------------------------------------------- *** Constructor *** --
  /*
   * The tab container, which toggles the selection upon mouse clicks.
   */
  public TabSelector(
      TabSelectorPanel tabSelectorPanel,
      Component tabComponent,
      int tabPlacement) {
    this.tabSelectorPanel = tabSelectorPanel;

    // Must remain a TabBorder, because TabPanelBorder casts the selected selector's border to
    // TabBorder.
    tabBorder = new TabBorder(tabPlacement);
    setBorder(tabBorder);

    // Set default values.
    setOpaque(true);

    clickListener = new SelectListener();
    addMouseListener(clickListener);

    setLayout(new BorderLayout());
    setEnabled(true);
    add(tabComponent, BorderLayout.CENTER);

    // Set some inset area. This keeps the tab component away from the border.
    if (tabComponent instanceof JComponent) {
      BorderFactory.addSpace((JComponent)tabComponent, 0, 2, 0, 2);
    }

    selectColor = UIManager.getColor("TabbedPane.selected");
    deselectColor = UIManager.getColor("TabbedPane.background");
  }

  // ------------------------------------------------------------------------------------ *** Layouting *** --

  /** Sets the new tab placement. */
  public void setTabPlacement(int tabPlacement) {
    // Insets depend on placement (the open side gets 0), so a layout pass is needed as well as a
    // repaint.
    tabBorder.setTabPlacement(tabPlacement);

    // Update.
    revalidate();
    repaint();
  }

  // ---------------------------------------------------------------------------------------- *** Accessing *** --
  /**
   * Set selection status. This sets a new background color and
   * disables/enables the listener.
   */
  public void setSelected(boolean selected) {
    // Both colors are read once from UIManager in the constructor.
    Color background = selected ? selectColor : deselectColor;

    setBackground(background);

    // We do not want selected tabs to be clicked.
    clickListener.setEnabled(!selected);

    repaint();
  }

  public TabBorder getTabBorder() {
    return tabBorder;
  }

  // --------------------------------------------------------------------------
  // ------------------------------------------------ *** Mouse clicks *** --
  /**
   * The listener to detect user selection of a tab selector panel and inform the tabbed pane.
   */
  class SelectListener extends MouseAdapter {
    private boolean enabled = true;

    /** Enables or disables mouse clicks. */
    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    /** A tab was selected by mouseclick. */
    public void mousePressed(MouseEvent e) {
      // Selection happens on press, and the listener is disabled while this tab is selected, so
      // pressing the selected tab does nothing.
      if (enabled) {
        int index = tabSelectorPanel.getIndex(TabSelector.this);
        tabSelectorPanel.getTabbedPane().setSelected(index);
      }
    }
  }

}
