/*
 * Lays out children row by row in a grid whose cells are sized per column and per row. The number
 * of columns comes from the rows, or the rows from the columns. extents takes the widest preferred
 * or minimum width in each column and the tallest height in each row. Their sums plus insets give
 * the preferred and minimum sizes. layoutContainer shrinks the preferred extents with fit and
 * places each child at the running sum of the columns and rows before it.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid like GridLayout (rows or columns may be 0, meaning as many as needed), but each row and
 * each column takes its own preferred size. When the container is smaller than preferred, the rows
 * and columns shrink toward their minimum sizes.
 */
public class GridLayout2 implements LayoutManager
{
  private int rows;

  private int cols;

  public GridLayout2(int rows, int cols)
  {
    this.rows = rows;
    this.cols = cols;
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  /**
   * Given rows wins; columns then follow as the rounded-up quotient. For example rows 0, columns 3
   * and 7 children give 3 rows. Both results are at least 1, so an empty container still has a 1
   * by 1 grid.
   */
  private int[] gridSize(Container parent)
  {
    int n = parent.getComponentCount();
    int r = rows;
    int c = cols;
    if (r > 0)
      c = (n + r - 1) / r;
    else
      r = (n + c - 1) / c;
    return new int[] { Math.max(r, 1), Math.max(c, 1) };
  }

  /**
   * Returns the widths (index 0) and heights (index 1) of the columns and rows.
   */
  private int[][] extents(Container parent, boolean preferred)
  {
    int[] grid = gridSize(parent);
    int[] widths = new int[grid[1]];
    int[] heights = new int[grid[0]];
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Dimension d = preferred ? parent.getComponent(i).getPreferredSize()
          : parent.getComponent(i).getMinimumSize();
      // Children fill the grid row-major, so child 4 in a 3-column grid sits in row 1, column 1.
      int row = i / grid[1];
      int col = i % grid[1];
      // A column is as wide as its widest cell and a row as tall as its tallest cell.
      widths[col] = Math.max(widths[col], d.width);
      heights[row] = Math.max(heights[row], d.height);
    }
    return new int[][] { widths, heights };
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return layoutSize(parent, false);
  }

  private Dimension layoutSize(Container parent, boolean preferred)
  {
    int[][] extents = extents(parent, preferred);
    Insets insets = parent.getInsets();
    return new Dimension(sum(extents[0]) + insets.left + insets.right,
        sum(extents[1]) + insets.top + insets.bottom);
  }

  public void layoutContainer(Container parent)
  {
    int[][] pref = extents(parent, true);
    int[][] min = extents(parent, false);
    Insets insets = parent.getInsets();
    // Width and height are fitted independently against the space inside the insets.
    int[] widths = fit(pref[0], min[0], parent.getWidth() - insets.left - insets.right);
    int[] heights = fit(pref[1], min[1], parent.getHeight() - insets.top - insets.bottom);
    int[] grid = gridSize(parent);
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      int row = i / grid[1];
      int col = i % grid[1];
      int x = insets.left;
      // A cell's x is the left inset plus the fitted widths of all columns before it; y is built
      // the same way from the rows.
      for (int j = 0; j < col; j++)
        x += widths[j];
      int y = insets.top;
      for (int j = 0; j < row; j++)
        y += heights[j];
      // Every child is stretched to the full width of its column and the full height of its row.
      parent.getComponent(i).setBounds(x, y, widths[col], heights[row]);
    }
  }

  /**
   * Shrinks the preferred extents toward the minimum ones, in proportion to the room each can
   * give, until they fit into the available space.
   */
  private int[] fit(int[] pref, int[] min, int available)
  {
    // The preferred extents are returned unchanged when everything fits or nothing can shrink.
    int[] result = pref.clone();
    int excess = sum(pref) - available;
    int shrinkable = sum(pref) - sum(min);
    if (excess <= 0 || shrinkable <= 0)
      return result;
    for (int i = 0; i < result.length; i++)
    {
      int room = pref[i] - min[i];
      // Each extent gives up its room in the share excess/shrinkable. For example preferred 100
      // and 50, minimum 60 and 50, available 120: excess 30, shrinkable 40, so the first becomes
      // 100 - 40*30/40 = 70 and the total is 120. The long product cannot overflow. Rounding down
      // can leave the total a few pixels over. When the excess is larger than the shrinkable room,
      // every extent drops to its minimum and the grid overflows.
      result[i] = pref[i] - (int) ((long) room * Math.min(excess, shrinkable) / shrinkable);
    }
    return result;
  }

  private static int sum(int[] values)
  {
    int sum = 0;
    for (int i = 0; i < values.length; i++)
      sum += values[i];
    return sum;
  }
}
