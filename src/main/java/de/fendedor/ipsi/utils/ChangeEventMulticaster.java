package de.fendedor.ipsi.utils;

import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The event multicaster is a convenience utility to implement listener lists for component classes.
 * You may use one instance for each event type or define an own ChangeEvent class that holds
 * a reference to the changed component. 
 */
public class ChangeEventMulticaster extends AbstractEventMulticaster {

    /**
     * A null listener fails the instanceof test and throws IllegalArgumentException here, whereas
     * addListener alone would silently ignore it.
     */
    public void addChangeListener(ChangeListener listener) {
        if (!(listener instanceof ChangeListener)) {
            throw new IllegalArgumentException("listener must be a ChangeListener");
        }
        addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        removeListener(listener);
    }

    /**
     * The cast means only ChangeEvent instances may be fired. Any other EventObject throws
     * ClassCastException at the first listener.
     */
    protected void notifyListener(Object listener, EventObject event) {
        ((ChangeListener) listener).stateChanged((ChangeEvent) event);
    }
}
