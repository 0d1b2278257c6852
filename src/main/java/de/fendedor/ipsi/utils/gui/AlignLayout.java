/*
 * Lays all children over one another in the same area. Each child gets its preferred size, or the
 * full extent on a filled axis, and is shifted by its alignment. The container's preferred and
 * minimum sizes are the largest child size on each axis plus the insets.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places each child at its preferred size inside the container, positioned by its alignmentX and
 * alignmentY. Along an axis that is to be filled, the child takes the container's whole extent.
 */
public class AlignLayout implements LayoutManager
{
  private boolean fillX;

  private boolean fillY;

  public AlignLayout(boolean fillX, boolean fillY)
  {
    this.fillX = fillX;
    this.fillY = fillY;
  }

  /**
   * Children need no constraints, so adding and removing keep no state.
   */
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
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
    Dimension size = new Dimension();
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      size.width = Math.max(size.width, d.width);
      size.height = Math.max(size.height, d.height);
    }
    Insets insets = parent.getInsets();
    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;
    return size;
  }

  public void layoutContainer(Container parent)
  {
    Insets insets = parent.getInsets();
    int width = parent.getWidth() - insets.left - insets.right;
    int height = parent.getHeight() - insets.top - insets.bottom;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      Dimension d = c.getPreferredSize();
      // A child larger than the free space is shrunk to fit it; a smaller child keeps its
      // preferred width.
      int w = fillX ? width : Math.min(d.width, width);
      int h = fillY ? height : Math.min(d.height, height);
      // Alignment shares out the spare space. With width 100, a child 40 wide and alignmentX 0.5,
      // x is the left inset plus 30.
      int x = insets.left + Math.round((width - w) * c.getAlignmentX());
      int y = insets.top + Math.round((height - h) * c.getAlignmentY());
      // Only the preferred size is used here; minimum sizes matter only to minimumLayoutSize.
      c.setBounds(x, y, w, h);
    }
  }
}
