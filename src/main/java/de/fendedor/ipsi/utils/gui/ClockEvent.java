package de.fendedor.ipsi.utils.gui;

import java.util.EventObject;

/**
 * ClockEvent objects are fired every second by ClockModel.
 *
 * The information about remaining milliseconds is stored in
 * remainingTimeMillis.
 *
 * Listeners need to implement the interface ClockListener to be notified about
 * new ClockEvents.
 */
public class ClockEvent extends EventObject {

    /**
     * Milliseconds left. ClockModel fires these only after clamping the value, so it is never
     * negative.
     */
    long remainingTimeMillis;

    /**
     * A ClockEvent is fired every second by a ClockThread.
     * The event is fired by the ClockModel with a given source to have a call back reference.
     * @param source This is a reference to the clock which fires the event.
     * @param remainingTimeMillis This holds the information how much time remains, when this event is fired.
     */
    public ClockEvent(ClockModel source, long remainingTimeMillis) {
        // The source is the model, not the Clock label.
        super(source);
        this.remainingTimeMillis = remainingTimeMillis;
    }

    /**
     * Standard getter method for the attribute remainingTimeMillis.
     * @return The ammount of time that remains.
     */
    public long getRemainingTimeMillis() {
        return remainingTimeMillis;
    }
}
