/*
 * Sizes and paints the separators inside a tool bar. installDefaults fills in a separator size
 * from UIManager unless the application has set its own, and getPreferredSize reports that size.
 * paint draws a three-pixel groove across the tool bar's direction of flow.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class ConcertToolBarSeparatorUI extends ConcertSeparatorUI
{  
  public static ComponentUI createUI(JComponent c)
  { return new ConcertToolBarSeparatorUI(); }

  protected void installDefaults(JSeparator s)
  {
    super.installDefaults(s);
    LookAndFeel.installColors(s, "ToolBarSeparator.background", "ToolBarSeparator.foreground");
    // The casts here and below require the component to be a JToolBar.Separator.
    Dimension size = ((JToolBar.Separator)s).getSeparatorSize();

    // A null or UIResource size was not set by the application, so it is replaced; a size set by
    // code is kept.
    if(size == null || size instanceof UIResource)
    {
      size = (Dimension)UIManager.get("ToolBar.separatorSize");

      if(size != null)
      {
        // Horizontal separators swap the dimensions: a 10 by 20 default becomes 20 wide by 10
        // high.
        if(s.getOrientation() == javax.swing.SwingConstants.HORIZONTAL )
          size = new Dimension(size.height, size.width);

        ((JToolBar.Separator)s).setSeparatorSize(size);
      }
    }
  }

  public Dimension getPreferredSize(JComponent c)
  {
    Dimension size = ((JToolBar.Separator)c).getSeparatorSize();
    // Returns a copy, so callers cannot change the stored separator size.
    return size == null ? null : size.getSize();
  }

  public void paint(Graphics g, JComponent c)
  {
    Dimension s = c.getSize();
    Component parent = c.getParent();
    // Separators outside a JToolBar are not painted.
    if(parent == null || !(parent instanceof JToolBar))
      return;
    if(((JToolBar)parent).getOrientation() == javax.swing.SwingConstants.HORIZONTAL)
      drawVerticalSeparator(g, c, s);
    else
      drawHorizontalSeparator(g, c, s);
  }

  private void drawVerticalSeparator(Graphics g, JComponent c, Dimension s)
  {
    // In a 3-pixel strip, columns 0 and 2 take the background and column 1 the foreground, inset
    // one pixel at each end.
    if(c.isOpaque())
    {
      g.setColor(c.getBackground());
      g.drawLine(0, 0, 0, s.height);
      g.drawLine(2, 0, 2, s.height);
     }

     g.setColor(c.getForeground());
     g.drawLine(1, 1, 1, s.height - 2);
  }

  private void drawHorizontalSeparator(Graphics g, JComponent c, Dimension s)
  {
    if(c.isOpaque())
    {
      g.setColor(c.getBackground());
      g.drawLine(0, 0, s.width, 0);
      g.drawLine(0, 2, s.width, 2);
    }
    g.setColor(c.getForeground());
    g.drawLine(1, 1, s.width - 2, 1);
  }
}
