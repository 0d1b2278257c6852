/*
 * Shows a text at full opacity, then a Swing timer lowers the alpha of the foreground step by step
 * and finally clears the text. Every new non-empty text restarts the fade from full opacity; an
 * empty or null text stops it.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label whose text fades out after it has been set and is then cleared.
 */
public class FadeOutLabel extends JLabel
{
  private static final int STEPS = 20;

  private Timer timer;

  private int step;

  public FadeOutLabel()
  {
    // Twenty steps of 150 ms give about three seconds from setting the text to clearing it.
    timer = new Timer(150, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fade();
      }
    });
  }

  public void setText(String text)
  {
    super.setText(text);
    // The JLabel constructor already calls setText before this constructor has created the timer,
    // so a null timer must be skipped.
    if (timer == null)
      return;
    // Each new text is shown fully opaque again and starts its own fade.
    step = 0;
    setForeground(withAlpha(255));
    if (text != null && text.length() > 0)
      timer.restart();
    else
      timer.stop();
  }

  private void fade()
  {
    step++;
    if (step >= STEPS)
    {
      timer.stop();
      // super.setText clears the text without running the override, so the timer is not restarted.
      super.setText("");
      // The alpha returns to 255, so the next text appears fully opaque.
      setForeground(withAlpha(255));
    }
    else
      setForeground(withAlpha(255 - 255 * step / STEPS));
  }

  private Color withAlpha(int alpha)
  {
    // Only the alpha changes; the red, green and blue of the current foreground are kept.
    Color c = getForeground();
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
  }
}
