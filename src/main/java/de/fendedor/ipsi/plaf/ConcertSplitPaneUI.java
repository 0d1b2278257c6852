/*
 * Installs the Concert divider on a split pane and repaints that divider after every property
 * change the base handler processes.
 */
package de.fendedor.ipsi.plaf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The split pane UI for the Concert Look and Feel
 *
 */
public class ConcertSplitPaneUI extends BasicSplitPaneUI
{ 
  public static ComponentUI createUI(JComponent x)
  { return new ConcertSplitPaneUI(); }

  protected PropertyChangeListener createPropertyChangeListener()
  { return new ConcertPropertyHandler(); }

  public BasicSplitPaneDivider createDefaultDivider()
  { return new ConcertSplitPaneDivider(this); }

  protected class ConcertPropertyHandler extends BasicSplitPaneUI.PropertyHandler
  {
    protected ConcertPropertyHandler()
    { super(); }

    public void propertyChange(PropertyChangeEvent e)
    {
      super.propertyChange(e);
      // The handle and arrows are drawn from the orientation and divider size, so a redraw follows
      // any property change.
      divider.repaint();
    }
  }
}
