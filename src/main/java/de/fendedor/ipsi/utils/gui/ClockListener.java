package de.fendedor.ipsi.utils.gui;

import java.util.EventListener;

/**
 * This is the interface to be implemented by listeners for ClockEvents.
 *
 * Listeners can be added to a ClockModel via its addClockListener method.
 */
public interface ClockListener extends EventListener {

    /**
     * This method is called to notify the listener of a new clock event.
     * @param clockEvent The event that is fired from clock.
     */
    void newTime(ClockEvent clockEvent);
}
