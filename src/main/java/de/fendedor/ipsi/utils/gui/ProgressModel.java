package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.DefaultBoundedRangeModel;

public class ProgressModel extends DefaultBoundedRangeModel {

  /**
   * Action command send to listeners when progress is started.
   */
  public static final String STARTED = "started";

  /**
   * Action command send to listeners when progress is finished.
   */
  public static final String FINISHED = "finished";

  /**
   * String that describes the current state.
   */
  private String currentStepDescription = "";

  /**
   * Description of the current process.
   */
  private String currentProcessDescription = "";

  /**
   * Multicaster to notify users when the process starts or stops.
   */

  private AbstractEventMulticaster startStopMulticaster = new AbstractEventMulticaster() {

    // Assumes every listener is an ActionListener and every event an ActionEvent; the add method
    // only accepts ActionListeners.
    protected void notifyListener(Object listener, EventObject event) {
      ((ActionListener) listener).actionPerformed((ActionEvent) event);
    }
  };

  /**
   * Creates a model with the specified steps.
   * 
   * @param steps number of steps in which the progress task is divided
   */
  public ProgressModel(int steps) {
    // Value 0, extent 0, minimum 0, maximum steps; the model is finished when the value reaches
    // steps.
    super(0, 0, 0, steps);
  }

  /**
   * Informs the listeners that the value has changed and that the current step description has
   * changed. The value is unchanged.
   * 
   * @param stepDescription new description
   */
  public void startStep(String stepDescription) {
    currentStepDescription = stepDescription;
    // The value is unchanged, but firing lets change listeners reread the step description.
    fireStateChanged();
  }

  /**
   * Increases the current value by one; if the finished, informs the listeners that this is the
   * last step.
   */
  public void stepDone() {
    // setValue clamps at the maximum, so each further stepDone keeps the value there and fires
    // FINISHED again. With steps 0 the model starts finished.
    setValue(getValue() + 1);

    if (getValue() == getMaximum()) {

      startStopMulticaster.fire(new ActionEvent(this, 1, FINISHED));
    }
  }

  /**
   * Returns the description if the current step.
   * 
   * @return description
   */
  public String getCurrentStepDescription() {
    return currentStepDescription;
  }

  /**
   * Returns a description of the current process.
   * 
   * @return description
   */
  public String getCurrentProcessDescription() {
    return currentProcessDescription;
  }

  /**
   * Starts a new progress with the given description (set to been used with {@link #getCurrentProcessDescription()})
   * 
   * @param processDescription
   */
  public void startProgress(String processDescription) {
    currentProcessDescription = processDescription;
    // Resetting fires a change event before STARTED, while ProgressPane has not yet attached its
    // change listener.
    setValue(0);

    startStopMulticaster.fire(new ActionEvent(this, 0, STARTED));
  }

  /**
   * Adds a listener to the start-stop events.
   * 
   * @param al the new listener
   */
  public void addActionListenerListener(ActionListener al) {
    startStopMulticaster.addListener(al);
  }

  /**
   * Removes a listener from the start-stop events.
   * 
   * @param al the old listener
   */
  public void removeActionListenerListener(ActionListener al) {
    startStopMulticaster.removeListener(al);
  }
}
