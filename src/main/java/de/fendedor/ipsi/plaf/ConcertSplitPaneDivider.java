/*
 * Draws the split pane divider with a two-pixel handle in its middle and lays out the one-touch
 * expand buttons around that handle. Each paint rebuilds the handle rectangle from the current
 * size and orientation, paints dots into it, and passes it to the ShapeHighlightListener that the
 * constructor registers. The inner layout uses the same ONE_TOUCH_SIZE, DRAG_LENGTH and visibility
 * test as the painting code. When the handle is shown the buttons sit on either side of it; when
 * the divider is too thin they sit at the leading edge.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The split pane divider for the Concert Look and Feel
 *
 */
public class ConcertSplitPaneDivider extends BasicSplitPaneDivider {
  /**
   * Length of the handle along the divider; the layout uses it to keep the expand buttons clear of
   * the handle.
   */
  protected static final int DRAG_LENGTH = 40;

  protected static final int DRAG_BREADTH = 5;

  /**
   * The maximum size of the one touch expand buttons, scaled down to the
   * size of the divider.
   */
  protected static final int ONE_TOUCH_SIZE = 4;

  /**
   * Together with ONE_TOUCH_SIZE this sets the divider thickness the handle needs (4 + 3 = 7
   * pixels), and it is added back to the handle's position across the divider.
   */
  private static final int HANDLE_EDGE_OFFSET = 3;

  private static final int HANDLE_COUNT = 2;

  private ShapeHighlightListener highlightListener;

  /** The handle painting area. */
  private Rectangle dragArea = new Rectangle();

  public ConcertSplitPaneDivider(BasicSplitPaneUI ui) {
    super(ui);

    setLayout(new DividerLayout());

    // Highlighting of the Drag Area
    highlightListener = createDragHighlightListener();
    addMouseListener(highlightListener);
    addMouseMotionListener(highlightListener);
  }

  /**
   * The base divider calls these factories when it creates its one-touch buttons; true selects the
   * up or left arrow.
   */
  protected JButton createLeftOneTouchButton() {
    return new ConcertSplitPaneExpandButton(splitPane, true);
  }

  protected JButton createRightOneTouchButton() {
    return new ConcertSplitPaneExpandButton(splitPane, false);
  }

  protected ShapeHighlightListener createDragHighlightListener() {
    return new ShapeHighlightListener(this, dragArea);
  }

  public void paint(Graphics g) {
    super.paint(g);

    if (isDragAreaVisible()) {
      paintDragArea(g);
    }
  }

  private boolean isDragAreaVisible() {
    // Example: a divider 7 pixels thick shows the handle, but at 6 the test 4 + 3 <= 6 fails, and
    // neither the handle nor the highlight shape is updated.
    return ONE_TOUCH_SIZE + HANDLE_EDGE_OFFSET <= dividerSize;
  }

  /**
   * Example: a vertical split divider 200 wide and 10 high gives x = (200 - 40) / 2 = 80 and y =
   * (10 - 6) / 2 + 3 = 5, with a 40 by 2 handle.
   */
  private void updateDragArea(boolean vertical) {
    if (vertical) {
      dragArea = new Rectangle((getWidth() - DRAG_LENGTH) / 2, (getHeight()
          - DRAG_BREADTH - 1)
          / 2 + HANDLE_EDGE_OFFSET, DRAG_LENGTH, 2);
    } else {
      dragArea = new Rectangle((getWidth() - DRAG_BREADTH - 1)
          / 2 + HANDLE_EDGE_OFFSET, (getHeight() - DRAG_LENGTH) / 2, 2,
          DRAG_LENGTH);
    }
  }

  /**
   * Paints the divider drag area
   */
  protected void paintDragArea(Graphics g) {
    boolean vertical = splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT;

    // updateDragArea assigns a new Rectangle instead of changing the old one, so the listener
    // learns of the new area only through setShape.
    updateDragArea(vertical);
    highlightListener.setShape(dragArea);

    // The dots are painted relative to the handle's corner, and the reverse translate restores the
    // origin for later painting.
    g.translate(dragArea.x, dragArea.y);
    PaintUtilities.paintDots(g, vertical, -2, 0);
    g.translate(-dragArea.x, -dragArea.y);
  }

  protected class DividerLayout extends BasicSplitPaneDivider.DividerLayout {
    protected DividerLayout() {
      super();
    }

    public void layoutContainer(Container c) {
      // Does nothing until both buttons exist, and only lays out this divider.
      if (leftButton == null || rightButton == null || c != ConcertSplitPaneDivider.this)
        return;

      if (splitPane.isOneTouchExpandable()) {
        Insets insets = getInsets();

        if (orientation == JSplitPane.VERTICAL_SPLIT) {
          int blockSize = getHeight();

          if (insets != null) {
            blockSize -= (insets.top + insets.bottom);
            blockSize = Math.max(blockSize, 0);
          }

          blockSize = Math.min(blockSize, ONE_TOUCH_SIZE);

          int y = (c.getHeight() - blockSize) / 2;

          if (isDragAreaVisible()) {
            // Example: width 200 and blockSize 4 put the 8-pixel left button at 68 to 76 and the
            // right one from 124, four pixels either side of the handle at 80 to 120.
            leftButton.setBounds(((getWidth() - DRAG_LENGTH) / 2) - (3 * blockSize),
                                 y,
                                 blockSize * 2,
                                 blockSize);

            rightButton.setBounds(((getWidth() + DRAG_LENGTH) / 2) + blockSize,
                                  y,
                                  blockSize * 2,
                                  blockSize);
          } else {
            int extraX = (insets != null) ? insets.left : 0;

            leftButton.setBounds(extraX + 2, y, blockSize * 2, blockSize);

            rightButton.setBounds((extraX + 2) + 2 * ONE_TOUCH_SIZE,
                                  y,
                                  blockSize * 2,
                                  blockSize);
          }
        } else {
          int blockSize = getWidth();

          if (insets != null) {
            blockSize -= (insets.left + insets.right);
            blockSize = Math.max(blockSize, 0);
          }

          blockSize = Math.min(blockSize, ONE_TOUCH_SIZE);

          int x = (c.getWidth() - blockSize) / 2;

          if (isDragAreaVisible()) {
            leftButton.setBounds(x,
                                 ((getHeight() - DRAG_LENGTH) / 2)
                                     - (3 * blockSize),
                                 blockSize,
                                 2 * blockSize);

            rightButton.setBounds(x,
                                  ((getHeight() + DRAG_LENGTH) / 2) + blockSize,
                                  blockSize,
                                  2 * blockSize);
          } else {
            int extraY = (insets != null) ? insets.top : 0;

            leftButton.setBounds(x, extraY + 2, blockSize, blockSize * 2);

            rightButton.setBounds(x,
                                  (extraY + 2) + 2 * ONE_TOUCH_SIZE,
                                  blockSize,
                                  blockSize * 2);
          }
        }
      } else {
        // Moving the buttons to a 1 by 1 spot off the divider hides them and keeps them out of
        // reach.
        leftButton.setBounds(-5, -5, 1, 1);
        rightButton.setBounds(-5, -5, 1, 1);
      }
    }
  }
}
