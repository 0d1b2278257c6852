/*
 * Stacks visible children top to bottom, separated by vgap and inset by hgap on both sides. The
 * preferred and minimum sizes take the widest child and the sum of the heights. layoutContainer
 * gives every child the preferred width of the layout and its own preferred height. Invisible
 * children take no space and add no gap.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children from top to bottom at their preferred heights, each as wide as the
 * widest child.
 */
public class VerticalFlowLayout implements LayoutManager
{
  private int hgap;

  private int vgap;

  public VerticalFlowLayout()
  {
    this(5, 5);
  }

  public VerticalFlowLayout(int hgap, int vgap)
  {
    this.hgap = hgap;
    this.vgap = vgap;
  }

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

  /**
   * Visible children of widths 80 and 100 and heights 20 and 30, with no insets and gaps of 5,
   * give width 100 + 10 = 110 and height 50 + 3 * 5 = 65.
   */
  private Dimension layoutSize(Container parent, boolean preferred)
  {
    Dimension size = new Dimension();
    int count = 0;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      size.width = Math.max(size.width, d.width);
      size.height += d.height;
      count++;
    }
    Insets insets = parent.getInsets();
    size.width += insets.left + insets.right + 2 * hgap;
    // There is one gap above each child plus one below the last.
    size.height += insets.top + insets.bottom + (count + 1) * vgap;
    return size;
  }

  public void layoutContainer(Container parent)
  {
    Insets insets = parent.getInsets();
    // Widths come from the preferred layout size, not from the container's real width, so children
    // neither stretch nor shrink with the container. A container shorter than preferred clips the
    // lowest children.
    int width = preferredLayoutSize(parent).width - insets.left - insets.right - 2 * hgap;
    int y = insets.top + vgap;
    for (int i = 0; i < parent.getComponentCount(); i++)
    {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      int h = c.getPreferredSize().height;
      c.setBounds(insets.left + hgap, y, width, h);
      // Each child starts one vgap below the one before.
      y += h + vgap;
    }
  }
}
