/*
 * Gives a tool bar a background gradient, rollover button borders, a highlighted grip painted when
 * it is floatable, and dragging that starts only from a strip at its leading edge. update fills
 * the background and gradient, then calls paint, which adds the grip dots. paintDragArea resizes
 * the dragArea rectangle shared with the ShapeHighlightListener, which installListeners adds and
 * uninstallListeners removes. On each press, the docking listener decides whether a later drag may
 * float the tool bar.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

public class ConcertToolBarUI extends BasicToolBarUI
{
  /**
   * Both colours are computed once, when the class loads, from the look and feel's white and a
   * darker control colour, with alpha (int) (192 * 0.25f) = 48.
   */
  static final Color lightGradientReflection = PaintUtilities.getTransparentColor(ConcertLookAndFeel.getWhite(), (int) (192 * 0.25f));

  static final Color darkGradientReflection = PaintUtilities.getTransparentColor(ConcertLookAndFeel.getControl().darker(), (int) (192 * 0.25f));
  
  public static ComponentUI createUI(JComponent c)
  { return new ConcertToolBarUI(); }
  
  private ShapeHighlightListener highlightListener;
  
  /** The handle painting area. */
  private Rectangle dragArea = new Rectangle(4, 4, 0, 0);
  
  protected void installDefaults() 
  {
    super.installDefaults();

    // Turns on rollover borders, so buttons get the border from createRolloverBorder.
    setRolloverBorders(true);
  }

  protected void installListeners()
  {
    super.installListeners();

    // Highlighting of the Drag Area
    highlightListener = createHighlightListener();
    toolBar.addMouseListener(highlightListener);
    toolBar.addMouseMotionListener(highlightListener);
  }

  protected void uninstallListeners()
  {
    super.uninstallListeners();

    toolBar.removeMouseListener(highlightListener);
    toolBar.removeMouseMotionListener(highlightListener);
  }

  protected ShapeHighlightListener createHighlightListener()
  { return new ShapeHighlightListener(toolBar, dragArea); }
  
  protected Border createRolloverBorder()
  { 
    return new CompoundBorder(new ConcertBorders.RolloverButtonBorder(), new ConcertBorders.RolloverMarginBorder());
  }

  protected Border createNonRolloverBorder()
  { 
    return new CompoundBorder(new ConcertBorders.ButtonBorder(), new ConcertBorders.RolloverMarginBorder());
  }

  protected MouseInputListener createDockingListener()
  { return new ConcertDockingListener(toolBar); }

  /**
   * Fills the background and paints a gradient over it.
   */
  public void update(Graphics g, JComponent c) 
  { 
    if (c.isOpaque()) 
    {
      g.setColor(c.getBackground());
      g.fillRect(0, 0, c.getWidth(), c.getHeight());

      boolean vertical = (((JToolBar) c ).getOrientation() == SwingConstants.VERTICAL);
      // The flag passed is the reverse of vertical, so horizontal and vertical tool bars get
      // opposite gradient directions.
      PaintUtilities.drawSimpleGradient(g, lightGradientReflection, darkGradientReflection, new Rectangle(0, 0, c.getWidth(), c.getHeight()), !vertical);
    }
    paint(g, c);
  } 

  public void paint(Graphics g, JComponent c)
  {
    super.paint(g, c);

    if(((JToolBar)c).isFloatable()) 
      paintDragArea((JToolBar) c, g, ((JToolBar) c).getOrientation() == SwingConstants.VERTICAL);
  } 

  /**
   * Paints the tool bar drag area
   */
  protected void paintDragArea(JToolBar toolbar, Graphics g, boolean vertical)
  {
    if(vertical)
    {
      // Example: a vertical tool bar 100 wide gets a grip 91 wide and 7 high; a horizontal one 40
      // high gets 7 by 31.
      dragArea.width = toolbar.getWidth() - 8 - 1;
      dragArea.height = 7;
    }
    else
    {
      dragArea.width = 7;
      dragArea.height = toolbar.getHeight() - 8 - 1;
    }
    
    // This is the same rectangle object the listener was built with, passed again so its shape is
    // current.
    highlightListener.setShape(dragArea);

    g.translate(dragArea.x, dragArea.y);
    PaintUtilities.paintDots(g, vertical, 3, -4);
    g.translate(-dragArea.x, -dragArea.y);
  }
          
  protected void setDragOffset(Point p) 
  {
    // A headless environment gets no drag window; otherwise one is created on first use.
    if(!GraphicsEnvironment.isHeadless()) 
    {
      if (dragWindow == null) 
        dragWindow = createDragWindow(toolBar);

      dragWindow.setOffset(p);
    }
  }
  
  protected class ConcertDockingListener extends DockingListener 
  {
    private boolean dragStarted = false;
    
    public ConcertDockingListener(JToolBar t) 
    { super(t); }
    
    public void mousePressed(MouseEvent e) 
    {
      super.mousePressed(e);

      if (!toolBar.isEnabled()) 
        return;

      dragStarted = false;
      // The press area is a 14-pixel strip along the leading edge, separate from the painted grip
      // rectangle.
      Rectangle dragArea = new Rectangle();
      if(toolBar.getOrientation() == SwingConstants.HORIZONTAL) 
      {
        // Example: a horizontal tool bar 300 wide that is not left to right places the strip at x
        // = 286.
        int x = ConcertUtils.isLeftToRight(toolBar) 
                ? 0 
                : (toolBar.getSize().width - 14);
        dragArea.setBounds(x, 0, 14, toolBar.getSize().height);
      } 
      else 
        dragArea.setBounds(0, 0, toolBar.getSize().width, 14);

      if (dragArea.contains(e.getPoint())) 
      {
        dragStarted = true;
        Point dragOffset = e.getPoint();
        if(!ConcertUtils.isLeftToRight(toolBar))
          dragOffset.x -= (toolBar.getSize().width - toolBar.getPreferredSize().width);

        setDragOffset(dragOffset);
      }
    }
    
    public void mouseDragged(MouseEvent e) 
    {
      // Drags from presses outside the strip are ignored, so only the strip can pull the tool bar
      // out.
      if (dragStarted) 
        super.mouseDragged(e);
    }
  }
}
