package de.fendedor.ipsi.utils;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

/**
 * Keeps a duplicate-free listener list and leaves delivery of each event to notifyListener in
 * subclasses.
 */
public abstract class AbstractEventMulticaster {

    private Vector listeners = new Vector();

    private EventObject reusableEvent = null;

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    private boolean increasingOrderNotification = false;
    
    public boolean isIncreasingOrderNotification() {
        return increasingOrderNotification;
    }

    /**
     * if increasingOrder is set true notifications are send in the order the
     * listeners have been added.
     * @param increasingOrder The increasingOrder to set.
     */
    public void setIncreasingOrderNotification(boolean increasingOrder) {
        this.increasingOrderNotification = increasingOrder;
    }
    
    /**
     * Null listeners and listeners already registered (by equals) are ignored, so each listener is
     * notified at most once per fire.
     */
    public void addListener(Object listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.addElement(listener);
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(Object listener) {
        listeners.removeElement(listener);
    }

    protected abstract void notifyListener(Object listener, EventObject event);

    /**
     * fires the given event. The listeners are informed in the order given by
     * isIncreasingOrderNotification(); by default in reverse order, so brand new 
     * added listeners will be informed earlier than old listeners.
     * @param event
     */
    public void fire(EventObject event) {
        fire(event,isIncreasingOrderNotification());
    }

    /**
     * fires the given event and informs all listeners. The order of the notification 
     * can be choosen. 
     * @param event
     * @param increasingOrderNotification if true the listeners are informed in the order the listeners were added (oldest first). If false the youngest 
     * listener is informed first. 
     */
    public void fire(EventObject event,boolean increasingOrderNotification) {
        // The increasing loop re-reads size, so listeners added during notification are reached in
        // the same fire. The decreasing loop starts from the size at entry, so listeners appended
        // meanwhile are not notified.
        if(increasingOrderNotification) {
            for (int i = 0; i < listeners.size(); i++) {
                Object listener = listeners.elementAt(i);
                notifyListener(listener, event);
            }            
        } else {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object listener = listeners.elementAt(i);
                notifyListener(listener, event);
            }
        }
    }

    /**
     * The stored event is passed to listeners on every fireReusableEvent call, and null is passed
     * if none was set.
     */
    public void setReusableEvent(EventObject eventObject) {
        reusableEvent = eventObject;
    }

    public EventObject getReusableEvent() {
        return reusableEvent;
    }

    public void fireReusableEvent() {
        this.fire(reusableEvent);
    }
    
    /**
     * Must stay declared after listeners: field initializers run in order, and wrapping a
     * still-null Vector makes unmodifiableList throw. The view is backed by the live Vector and
     * reflects later changes.
     */
    private List listenersAccess = Collections.unmodifiableList(listeners);
    /**
     * get a list of listeners. The list is unmodifiable. 
     * @return unmodifiableList
     */
    public List getListeners() {
        return listenersAccess;
    }


}
