package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Toolbar that moves buttons which do not fit into its width to one popup menu.
 */
public class ResizableToolbar extends JToolBar {
  /**
   * Icon for the popup button.
   */
  private static ImageIcon DOWN_ICON =
    ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/toolbarExtend.gif", ResizableToolbar.class);

  /**
   * Size for the popup button.
   */
  public static final Dimension POPUP_BUTTON_SIZE = new Dimension(10, 24);

  /**
   * Popup containing the buttons that do not fit into the toolbar.
   */
  private JPopupMenu hiddenToolsPopup;

  /**
   * Container for hidden tools.
   */
  private JToolBar hiddenToolsContainer;

  /**
   * Button that opens the popup to display all hidden tools.
   */
  private JToggleButton hiddenToolsButton;

  /**
   * Component adapter notifies the toolbar if its size changes.
   */
  ComponentAdapter resizeObserver = new ComponentAdapter() {

    public void componentResized(ComponentEvent e) {
      checkVisibilityOfButtons();
    }
  };

  /**
   * Component is masked by the other components and hence hidden. No visible parts of the component.
   */
  public static final int HIDDEN = -1;

  /**
   * Component is partiellyVisible. Only a part of its width is in the visible area.
   */
  public static final int PARTIELLY_VISIBLE = 0;

  /**
   * Component is completely visible. Its whole width is in the visible area.
   */
  public static final int COMPLETELY_VISIBLE = 1;

  /**
   * Constructs the toolbar.
   */
  public ResizableToolbar() {
    init();
  }

  /**
   * Setup the toolbar.
   */
  private void init() {
    // A zero minimum lets the layout shrink the toolbar below its buttons, which is what triggers
    // moving buttons into the popup.
    setMinimumSize(new Dimension());

    hiddenToolsButton = new JToggleButton(DOWN_ICON);
    hiddenToolsButton.setMargin(new Insets(2, 2, 2, 2));
    hiddenToolsButton.setPreferredSize(POPUP_BUTTON_SIZE);
    hiddenToolsButton.setMaximumSize(POPUP_BUTTON_SIZE);

    hiddenToolsButton.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        // Shows the popup 2 pixels below the toggle button; deselecting hides it.
        if (e.getStateChange() == ItemEvent.SELECTED)
          hiddenToolsPopup.show(
            hiddenToolsButton,
            0,
            hiddenToolsButton.getHeight() + 2);
        else
          hiddenToolsPopup.setVisible(false);
      }
    });

    hiddenToolsPopup = new JPopupMenu() {

      // Left empty so the popup stays open when the menu selection changes.
      public void menuSelectionChanged(boolean isIncluded) {
        // Keeps the popup open when the menu selection changes.
      }
    };

    hiddenToolsContainer = new JToolBar();
    hiddenToolsContainer.setFloatable(false);
    hiddenToolsPopup.add(hiddenToolsContainer);

    addComponentListener(resizeObserver);
    // Bypasses the overridden add; the popup button stays the last child, and later adds insert
    // before it.
    super.add(hiddenToolsButton);
  }

  /**
   * Recalculates the visible area and decides which buttons are visible or must be removed.
   */
  private void checkVisibilityOfButtons() {
    // Detached while buttons move, so the resulting resizes do not re-enter this method.
    removeComponentListener(resizeObserver);
    int componentCount = getComponentCount();

    boolean moved = false;

    // If the popup button itself is cut off, the tool just before it moves to the popup to make
    // room.
    if (getVisibility(hiddenToolsButton) == PARTIELLY_VISIBLE && componentCount > 1) {
      moveToPopup(getComponent(componentCount - 2));
      moved = true;
    }

    Component[] components = getComponents();
    // Walks from right to left and skips the popup button; every child must be a JComponent.
    for (int i = components.length - 2; i >= 0; i--) {
      JComponent c = (JComponent) components[i];

      if (getVisibility(c) != COMPLETELY_VISIBLE) {
        moved = true;
        moveToPopup(c);
        componentCount--;
      }
    }

    // Buttons are restored only when none were hidden in this pass. Example: width 300, margins 2
    // and 2, button right edge 200 gives 96; hidden widths 40 and 50 both return, leaving 6.
    if (!moved) {
      double buttonsWidth = hiddenToolsButton.getBounds().getMaxX();
      Insets margin = getMargin();

      double availableWidth = getWidth() - margin.left - margin.right;

      double availableSpace = availableWidth - buttonsWidth;

      int hiddenToolsCount = hiddenToolsContainer.getComponentCount();

      if (hiddenToolsCount > 0) {
        Component[] hiddenComps = hiddenToolsContainer.getComponents();
        for (int i = 0; i < hiddenComps.length; i++) {
          Component hiddenComp = hiddenComps[i];
          int hiddenCompWidth = hiddenComp.getBounds().width;

          // Stops at the first button that does not fit, so buttons return in their original
          // order.
          if (hiddenCompWidth < availableSpace) {
            availableSpace -= hiddenCompWidth;
            moveBack(hiddenComp);
          } else
            break;
        }
      }
    }

    // Resizes the popup to its new contents.
    hiddenToolsPopup.pack();

    addComponentListener(resizeObserver);
  }

  /**
   * Adds the component as the last component before the hidden components button.
   * 
   * @see javax.swing.JToolBar#add(java.awt.Component)
   */
  public Component add(Component comp) {
    comp.setFocusable(false);

    int componentCount = super.getComponentCount();
    // Inserts before the popup button, which is always the last child.
    return super.add(comp, componentCount - 1);
  }

  /**
   * Moves a button to the popup.
   * 
   * @param c the button to move
   */
  private void moveToPopup(Component c) {
    // Inserting at index 0 while moving right to left keeps the buttons in toolbar order inside
    // the popup.
    hiddenToolsContainer.add(c, 0);
    hiddenToolsButton.setEnabled(true);
  }

  /**
   * Moves a button back to the tool bar.
   * 
   * @param c button to move back
   */
  private void moveBack(Component c) {
    // Adding to the toolbar takes the button out of the popup container.
    add(c);
    boolean empty = hiddenToolsContainer.getComponentCount() == 0;
    hiddenToolsButton.setEnabled(!empty);

    // Deselecting the button hides the popup through its item listener.
    if (empty)
      hiddenToolsButton.setSelected(false);
  }

  /**
   * Checks if a compnent is visible.
   * 
   * @param c the component to check
   * @return COMPLETELY_VISIBLE, PARTIELLY_VISIBLE or HIDDEN
   */
  private int getVisibility(JComponent c) {
    Rectangle visibleRect = c.getVisibleRect();
    Rectangle bounds = c.getBounds();

    // Only widths are compared; vertical clipping is not measured.
    if (visibleRect.width == 0)
      return HIDDEN;
    else if (visibleRect.width < bounds.width)
      return PARTIELLY_VISIBLE;
    else
      return COMPLETELY_VISIBLE;
  }

  /**
   * Returns the container which is the content of the temporary toolbar.
   * 
   * @return JToolBar
   */
  protected JToolBar getHiddenToolsContainer() {
    return hiddenToolsContainer;
  }

  public static void main(String[] args) {
    TestFrame.initLookAndFeel();

    ResizableToolbar toolBar = new ResizableToolbar();
    toolBar.add(new JButton("A"));
    toolBar.add(new JButton("B"));
    toolBar.add(new JButton("C"));

    ResizableToolbar toolBar2 = new ResizableToolbar();
    toolBar2.add(new JButton("1"));
    toolBar2.add(new JButton("2"));
    toolBar2.add(new JButton("3"));
    toolBar2.add(new JButton("4"));
    toolBar2.add(new JButton("5"));
    toolBar2.add(new JButton("6"));

    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout2(1, 0));
    panel.add(toolBar);
    panel.add(toolBar2);

    TestFrame.showTestFrame(panel);
  }

  /**
   * @see javax.swing.JToolBar#setOrientation(int)
   */
  public void setOrientation(int orientation) {
    // Set it to horizontal in any case
    super.setOrientation(SwingConstants.HORIZONTAL);
  }
}
