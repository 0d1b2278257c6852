package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

/**
 * This class acts as the logic for any Clock Object implemented.
 *
 * The logic is represented by a Thread which constantly sets the remainingTime.
 *
 * The ClockThread calls the setRemainingTime method which notifies the listeners
 * about updated events.
 *
 */

public class ClockModel {

    AbstractEventMulticaster clockEventMulticaster =
        new AbstractEventMulticaster() {
        protected void notifyListener(Object listener, EventObject event) {
            ((ClockListener) listener).newTime((ClockEvent) event);
        }
    };

    /** This String is fired by an ActionEvent when this clock expires successfully!*/
    public final static String EXPIRED = "timeExpired";
    /** This String is fired by an ActionEvent when this clock was canceled!*/
    public final static String CANCELED = "timeCanceled";

    /**
     * Use this method to register a ClockListener.
     */
    public void addClockListener(ClockListener listener) {
        clockEventMulticaster.addListener(listener);
    }

    /**
     * use this method to deregister a ClockListener.
     */
    public void removeClockListener(ClockListener listener) {
        clockEventMulticaster.removeListener(listener);
    }

    private AbstractEventMulticaster actionEventMulticaster =
        new AbstractEventMulticaster() {
        protected void notifyListener(Object listener, EventObject event) {
            ((ActionListener) listener).actionPerformed((ActionEvent) event);
        }
    };

    /**
     * Instantiate new timer objects by using this method.
     */
    public ClockModel() {
        countingDown = false;
    }

    /**
     * Sets a counter for the given milliseconds.
     * @param milliseconds Milliseconds to be counted.
     */
    public void countDownMilliseconds(long milliseconds) {
        long currentTime = Time.currentTimeMillis();
        // The end is measured from the current time, and setValuesAndCountDown
        // then resets startTime to now.
        if (startTime == 0) {
            startTime = currentTime;
        }
        setValuesAndCountDown(
            currentTime,
            currentTime,
            currentTime + milliseconds);
    }

    /**
     *Sets a counter for the given seconds.
     * @param seconds Seconds to be counted.
     */
    public void countDownSeconds(long seconds) {
        countDownMilliseconds(seconds * 1000);
    }

    /**
     *Sets a counter for the given minutes.
     * @param minutes Minutes to be counted.
     */
    public void countDownMinutes(int minutes) {
        // The product is computed in int before widening to long.
        countDownSeconds(60 * minutes);
    }

    /**
     * Sets a counter for the given minutes and seconds.
     * @param minutes Full minutes to be counted.
     * @param seconds Seconds to be counted.
     */
    public void countDownMinutes(int minutes, int seconds) {
        // The seconds may exceed 59: (1, 90) counts 150 s.
        countDownSeconds(minutes * 60 + seconds);
    }

    /**
     * Returns the given seconds this clock will count down.
     * @return Seconds to be counted.
     */
    public long getSecondsToBeCounted() {
        // returns length of time in seconds
        return (getEndTime() - getStartTime()) / 1000;
    }

    /**
     * Returns true if the clock is currently counting down,otherwise false.
     * @return determines whether the current timer object is alive.
     */
    public boolean isCountingDown() {
        return countingDown;
    }

    /**
     * Returns the expired information.
     * This is true after the timer has successfully counted down.
     * @return true if the countdown has expired,otherwise false.
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * Returns the number of milliseconds left before this loop expires.
     * @return the remainingTime.
     */
    public long getRemainingMilliSeconds() {
        return remainingTime;
    }

    /**
     * Returns the number of seconds left before this loop expires.
     * @return the remainingTimeSeconds.
     */
    public long getRemainingSeconds() {
        return remainingTime / 1000;
    }

    /**
     * Return the milliseconds of the time when the clock started.
     * @return startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the time in milliseconds when this loop expires.
     * @return endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the duration of this loop in milliseconds.
     * @return duration.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * setter for duration.
     * @param duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The running thread reads endTime every tick, so changing it moves the expiry of a running
     * countdown.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    //+++++++++++++++++++++++++++++++++++++++++++++ ClockThread ++++++++++++++++++++++++++++++

    private CountDownThread clockThread = null;

    // remaining time in milliseconds
    private long remainingTime = 0;

    private boolean expired = false;

    // startTime: discrete time the clock started
    private long startTime = 0;

    //endtime: discrete time the clock stops automatically
    private long endTime = 0;

    // duration e.g. loop
    // (endTime - startTime can be set manually !!)
    private long duration = 0;

    protected boolean countingDown = false;

    // the offset by which start and end time are shifted
    private long offset = 0;

    /**
     * Gets the offset of the clock.
     * @return The offset in milliseconds.  
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Sets the offset of the clock, shifting start and end time accordingly.
     * @param newOffset
     */
     public void setOffset(long newOffset) {
        // Shifts both times by the change, not by the new value. Example: offset 200 to 500 moves
        // start and end 300 ms later.
        long offsetDelta = newOffset - offset;
        setStartTime(getStartTime() + offsetDelta);
        setEndTime(getEndTime() + offsetDelta);
        offset = newOffset;
    }

    public void setRemainingTime(long remainingTime) {
        // Ignored unless counting, so a tick after cancel or expiry fires nothing.
        if (!countingDown) {
            return;
        }
        // Negative values from overdue ticks are clamped to 0.
        this.remainingTime = Math.max(remainingTime, 0);
        if (this.remainingTime == 0) {
            // Stops the thread and marks expiry before firing, so listeners see the final state.
            clockThread.cancelCountingDown = true;
            clockThread = null;
            countingDown = false;
            expired = true;
        }
        // Listeners are called on the countdown thread.
        clockEventMulticaster.fire(new ClockEvent(this, this.remainingTime));
        // After the final ClockEvent with 0, EXPIRED follows.
        if (!countingDown) {
            fireActionEvent(EXPIRED);
        }
    } // setRemainingTime

    /**
     * Logic of timer object.
     * Counts to the end of this timer object.
     * Normally not used directly by any user.
     *
     * @see setValuesAndCountDown
     */
    public void startCountingDown() {
        // The new thread is installed before the old one is flagged. The old thread then no longer
        // matches getClockThread() and stops updating the model.
        CountDownThread oldClockThread = clockThread;
        clockThread = new CountDownThread("ClockThread", this);
        if (oldClockThread != null) {
            oldClockThread.cancelCountingDown = true;

        }

        // Set before start so the first tick is not ignored.
        countingDown = true;
        clockThread.start();
    } // startCountingDown

    /**
     *
     * @param start The start time of the timer in milliseconds.
     * @param currentTime The current time in milliseconds.
     * @param end The end time of the timer in milliseconds.
     */
    public void setValuesAndCountDown(long start, long currentTime, long end) {
        setDuration(end - start);
        setEndTime(end);
        // Set immediately so getRemainingMilliSeconds is valid before the first tick.
        remainingTime = end - currentTime;

        setStartTime(start);
        startCountingDown();

    } //setValuesAndCountDown

    /**
     * Starts counting down the duration immediately.
     */
    public void startNow() {
        // Goes through countDownMilliseconds, so the end is measured from the current time.
        countDownMilliseconds(this.duration);

    } //startNow

    /**
     * This method cancels a currently active countdown,
     * i.e. stops the current thread using its field cancelCountingDown.
     *
     * @see CountDownThread
     */
    public void cancelCountingDown() {
        // Fires CANCELED only while counting; a second cancel does nothing.
        if (countingDown) {
            if (clockThread != null) {
                clockThread.cancelCountingDown = true;
                clockThread = null;
                countingDown = false;
            }
            fireActionEvent(CANCELED);
        }
    }

    CountDownThread getClockThread() {
        return clockThread;
    }

    void setClockThread(CountDownThread clockThread) {
        this.clockThread = clockThread;
    }

    private void fireActionEvent(String command) {
        ActionEvent actionEvent = new ActionEvent(this,
                (int) System.currentTimeMillis(), command);

        actionEventMulticaster.fire(actionEvent);
    }

    /**
     * This method adds an ActionListener to this clock.
     * This is necessary to react on the EXPIRED and CANCELED action event respectively.
     * @param listener A new listener.
     */

    public void addActionListener(ActionListener listener) {
        actionEventMulticaster.addListener(listener);
    }

    /**
     * This method removes an ActionListener to this clock.
     * This is necessary to react on the EXPIRED and CANCELED action event respectively.
     *
     * @param listener A new registered listener.
     */
    public void removeActionListener(ActionListener listener) {
        actionEventMulticaster.removeListener(listener);
    }
}
