/*
 * Carries a property name with the old and new editable flag, on top of the EventObject source;
 * all three values are set once in the constructor and read back through plain getters.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import java.util.EventObject;

public class EditableChangedEvent extends EventObject {
    
    boolean oldEditable;
    
    boolean newEditable;
    
    String propertyName;
    
    public EditableChangedEvent(Object source, 
    							String propertyName,
    							boolean oldEditable, 
                                boolean newEditable) {
        super(source);
        this.oldEditable = oldEditable;
        this.newEditable = newEditable;
        this.propertyName = propertyName;
    }
    
    public boolean isOldEditable() {
        return oldEditable;
    }
    
    public boolean isNewEditable() {
        return newEditable;
    }
    
    public String getPropertyName() {
        return propertyName;
    }

}
