/*
 * Exposes a countdown clock as a Swing BoundedRangeModel so a progress bar can show elapsed time.
 * The range runs from zero to the seconds to be counted, and the value is the seconds counted so
 * far. Both come from the clock, so every range setter throws and the clock must be configured
 * through its time setters. Those time setters, like changes to the adjusting flag or extent, fire
 * one shared ChangeEvent to the listeners so views repaint.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ChangeEventMulticaster;

import java.awt.BorderLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoundedRangeClockModel
    extends ClockModel
    implements BoundedRangeModel {

  /**
   * Only one <code>ChangeEvent</code> is needed per model instance since the
   * event's only (read-only) state is the source property.  The source of events
   * generated here is always "this".
   */
  protected ChangeEventMulticaster changeEventMulticaster;

  /**
   * The event's source is this model, so the multicaster can hand the same instance to every
   * listener on each fire.
   */
  public BoundedRangeClockModel() {
    changeEventMulticaster = new ChangeEventMulticaster();
    changeEventMulticaster.setReusableEvent(new ChangeEvent(this));
  }

  public int getMinimum() {
    return 0;
  }

  public void setMinimum(int newMinimum) {
    throw new IllegalAccessError("Configure the ClockModel with the time setters");
  }

  public int getMaximum() {
    return (int) getSecondsToBeCounted();
  }

  public void setMaximum(int newMaximum) {
    throw new IllegalAccessError("Configure the ClockModel with the time setters");
  }

  /**
   * Elapsed seconds: for example, 60 to be counted with 45 remaining gives 15, a quarter of the
   * maximum; the long difference is cast to int.
   */
  public int getValue() {
    return (int) (getSecondsToBeCounted() - getRemainingSeconds());
  }

  public void setValue(int newValue) {
    throw new IllegalAccessError("Configure the ClockModel with the time setters");
  }

  private boolean isAdjusting = false;

  public void setValueIsAdjusting(boolean b) {
    // Fires only on a real change, so repeated calls with the same flag notify no one.
    if (isAdjusting != b) {
      isAdjusting = b;
      changeEventMulticaster.fireReusableEvent();
    }
  }

  public boolean getValueIsAdjusting() {
    return isAdjusting;
  }

  private int extent = 0;

  public int getExtent() {
    return extent;
  }

  public void setExtent(int newExtent) {
    if (extent != newExtent) {
      extent = newExtent;
      changeEventMulticaster.fireReusableEvent();
    }
  }

  /**
   * Calls super first so listeners that read getValue or getMaximum see the new time.
   */
  public void setStartTime(long startTime) {
    super.setStartTime(startTime);
    changeEventMulticaster.fireReusableEvent();
  }

  public void setEndTime(long endTime) {
    super.setEndTime(endTime);
    changeEventMulticaster.fireReusableEvent();
  }

  public void setRemainingTime(long remainingTime) {
    super.setRemainingTime(remainingTime);
    changeEventMulticaster.fireReusableEvent();
  }

  public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
    throw new IllegalAccessError("Configure the ClockModel with the time setters");
  }

  public void addChangeListener(ChangeListener listener) {
    changeEventMulticaster.addChangeListener(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    changeEventMulticaster.removeChangeListener(listener);
  }

  /**
   * Demo that shows a Clock and a progress bar sharing one model.
   */
  public static void main(String[] args) {
    TestFrame tf = new TestFrame();
    BoundedRangeClockModel brcm = new BoundedRangeClockModel();
    JProgressBar pb = new JProgressBar();
    pb.setModel(brcm);
    BorderFactory.addInnerSpaceNWSE(pb, true);
    pb.setOrientation(SwingConstants.HORIZONTAL);

    JPanel p = new JPanel(new BorderLayout());
    p.add(new Clock("Verbleibend: ", brcm), BorderLayout.WEST);
    p.add(pb, BorderLayout.CENTER);
    tf.addTestComponent(p);
    tf.show();

    brcm.countDownMinutes(1);
  }

}
