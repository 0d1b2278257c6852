/*
 * Captures the desktop once with a Robot and shows the image in an undecorated frame that covers
 * the same bounds. The user drags out a rectangle there, drawn as a dashed red outline. On
 * release, the part of the capture inside the rectangle becomes the shot; Escape gives a null
 * shot. finish stores the result, drops the full capture, disposes the window and notifies the
 * listeners in order. start must run on the event thread, because it builds and shows Swing
 * components.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Takes a shot of a screen area: the whole screen is captured and shown in a full screen window,
 * on which the user drags the area to keep. Escape cancels; then the shot is null.
 */
public class SnapshotTool
{
  /**
   * Holds the one listener passed to the constructor.
   */
  private ArrayList listeners = new ArrayList();

  /**
   * The full capture; the view paints it and the shot is cut from it. finish clears it.
   */
  private BufferedImage screen;

  private BufferedImage screenShot;

  private JFrame window;

  /**
   * The dragged rectangle in view coordinates, which match the pixels of the capture because the
   * window covers exactly the captured bounds and draws the image at 0,0.
   */
  private Rectangle selection;

  public SnapshotTool(SnapshotListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Returns the shot of the chosen area, null if the user cancelled.
   */
  public BufferedImage getScreenShot()
  {
    return screenShot;
  }

  /**
   * Captures the screen and lets the user choose the area.
   */
  public void start() throws AWTException
  {
    Rectangle bounds = GUIUtilities.getDesktopBounds();
    screen = new Robot().createScreenCapture(bounds);
    // Both are reset so that a second start of the same tool does not show or report an earlier
    // result.
    screenShot = null;
    selection = null;

    final JComponent view = new JComponent()
    {
      protected void paintComponent(Graphics g)
      {
        g.drawImage(screen, 0, 0, null);
        if (selection != null)
        {
          Graphics2D g2 = (Graphics2D) g;
          g2.setColor(Color.RED);
          // A one-pixel line dashed 4 pixels on and 4 off.
          g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
          g2.drawRect(selection.x, selection.y, selection.width, selection.height);
        }
      }
    };
    view.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    MouseAdapter mouseHandler = new MouseAdapter()
    {
      private int startX, startY;

      public void mousePressed(MouseEvent e)
      {
        startX = e.getX();
        startY = e.getY();
        // A press starts a zero-sized selection at the mouse position.
        selection = new Rectangle(startX, startY, 0, 0);
      }

      public void mouseDragged(MouseEvent e)
      {
        // The rectangle is normalised, so dragging up and left still gives a positive size. A
        // press at (200,150) dragged to (50,100) gives x 50, y 100, width 150, height 50.
        selection = new Rectangle(Math.min(startX, e.getX()), Math.min(startY, e.getY()),
            Math.abs(e.getX() - startX), Math.abs(e.getY() - startY));
        view.repaint();
      }

      public void mouseReleased(MouseEvent e)
      {
        // Applies the release point as a last drag, so the shot matches where the button went up.
        mouseDragged(e);
        // A drag may report points beyond the view; clipping to the capture keeps getSubimage
        // inside the image.
        Rectangle area = selection.intersection(new Rectangle(0, 0, screen.getWidth(), screen.getHeight()));
        // A plain click gives an empty area, which leaves the window open for another try.
        if (area.width > 0 && area.height > 0)
          finish(screen.getSubimage(area.x, area.y, area.width, area.height));
      }
    };
    view.addMouseListener(mouseHandler);
    view.addMouseMotionListener(mouseHandler);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the window has the focus.
    view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    view.getActionMap().put("cancel", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        finish(null);
      }
    });

    // An undecorated frame rather than a window, so that it takes the focus and hears Escape.
    window = new JFrame();
    window.setUndecorated(true);
    window.getContentPane().add(view);
    window.setBounds(bounds);
    window.setVisible(true);
    window.toFront();
    window.requestFocus();
  }

  private void finish(BufferedImage shot)
  {
    // The shot is stored before the listeners run, because they read it from this tool through the
    // event source.
    screenShot = shot;
    screen = null;
    // The window is gone before the listeners run, so anything they show is not covered by it.
    window.dispose();
    SnapshotEvent event = new SnapshotEvent(this);
    for (int i = 0; i < listeners.size(); i++)
      ((SnapshotListener) listeners.get(i)).snapshotObtained(event);
  }
}
