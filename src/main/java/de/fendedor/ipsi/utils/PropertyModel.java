/*
 * Keeps named values in a table and notifies listeners through Swing's property change support
 * whenever a value is set. Setting null removes the entry, so a missing key and a null value look
 * the same to readers. The int and boolean setters box their values, and the typed getters unbox
 * them.
 */
package de.fendedor.ipsi.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.event.SwingPropertyChangeSupport;

public class PropertyModel {
    private Hashtable properties = new Hashtable();
    private SwingPropertyChangeSupport propertyChangedEventMulticaster = new SwingPropertyChangeSupport(this);
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangedEventMulticaster.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangedEventMulticaster.addPropertyChangeListener(propertyName,l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertyChangedEventMulticaster.removePropertyChangeListener(propertyName, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangedEventMulticaster.removePropertyChangeListener(l);
    }
    

    public Object setProperty(String propertyName, Object newValue) {
        Object oldValue = getProperty(propertyName);
        // Setting null over an absent entry does nothing and fires no event. Any other call fires,
        // but the support class itself drops events whose old and new values are equal and
        // non-null.
        if (!(oldValue==null && newValue==null)) {
            if (newValue == null) {
                properties.remove(propertyName);
            } else {
                properties.put(propertyName, newValue);
            }
            firePropertyChange(propertyName, oldValue, newValue);
        }
        return oldValue;
    }

    public void setProperty(String propertyName, int newValue) {
        setProperty(propertyName, new Integer(newValue));
    }

    public void setProperty(String propertyName, boolean newValue) {
        setProperty(propertyName, new Boolean(newValue));
    }
    
    public boolean hasProperty(String propertyName) {
        return properties.containsKey(propertyName);
    }
    
    public Object getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public int getIntProperty(String propertyName) {
        // Throws NullPointerException when the property is absent and ClassCastException when it
        // holds a value of another type; getBooleanProperty behaves the same way.
        return ((Integer) getProperty(propertyName)).intValue();
    }

    public boolean getBooleanProperty(String propertyName) {
        return ((Boolean) getProperty(propertyName)).booleanValue();
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        // The event source is this model, so listeners see the model rather than the support
        // object.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, name, oldValue, newValue);
        propertyChangedEventMulticaster.firePropertyChange(evt);
    }
}
