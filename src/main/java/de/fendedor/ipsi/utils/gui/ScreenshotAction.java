/*
 * Wires a SnapshotTool into a Swing action with a name from the resource bundle and a screenshot
 * icon. When run, it can hide a given frame and then starts the tool after a short one-shot timer.
 * A wrapping listener shows the frame again and then forwards the event to the listener given
 * here. If starting the capture throws, the error is logged and the frame is shown again.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.ResBundle;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Timer;

/**
 * Starts a SnapshotTool. A frame to be hidden is hidden while the user chooses the area and shown
 * again before the listener gets the shot.
 */
public class ScreenshotAction extends AbstractAction
{
  private Frame frameToBeHidden;

  private SnapshotListener listener;

  public ScreenshotAction(Frame frameToBeHidden, SnapshotListener listener)
  {
    this(frameToBeHidden, listener, ResBundle.getString("de.fendedor.ipsi.utils.gui.res.gui", "action.screenshot"));
  }

  public ScreenshotAction(Frame frameToBeHidden, SnapshotListener listener, String name)
  {
    super(name, ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/screenshot16.gif", ScreenshotAction.class));
    this.frameToBeHidden = frameToBeHidden;
    this.listener = listener;
  }

  public void setFrameToBeHidden(Frame frameToBeHidden)
  {
    this.frameToBeHidden = frameToBeHidden;
  }

  public void actionPerformed(ActionEvent e)
  {
    // The frame is copied into a final local, so a later setFrameToBeHidden does not affect a
    // capture already running.
    final Frame hidden = frameToBeHidden;
    final SnapshotTool tool = new SnapshotTool(new SnapshotListener()
    {
      public void snapshotObtained(SnapshotEvent event)
      {
        // The frame is visible again before the given listener runs, so dialogs it opens, such as
        // a save dialog, have their owner on screen.
        if (hidden != null)
          hidden.setVisible(true);
        listener.snapshotObtained(event);
      }
    });
    if (hidden != null)
      hidden.setVisible(false);
    // The capture waits a moment, so that the hidden frame has left the screen.
    Timer timer = new Timer(hidden != null ? 500 : 0, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          tool.start();
        }
        catch (Exception ex)
        {
          // When start throws, the wrapping listener never runs, so the frame has to be restored
          // here; the given listener hears nothing.
          Log.error("Screen capture failed", ex);
          if (hidden != null)
            hidden.setVisible(true);
        }
      }
    });
    // Without this the timer would start a new capture every interval.
    timer.setRepeats(false);
    timer.start();
  }
}
