/*
 * PropertyChangeEvent for MessageModel changes, with an added changeDone flag so listeners can
 * tell a pending change (false) from an applied one (true). For example, the typing sender reacts
 * only to applied "text" changes, while the reference tip window reacts only to pending
 * "reference" changes.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import java.beans.PropertyChangeEvent;

public class MessageChangeEvent extends PropertyChangeEvent {
    
    boolean changeDone;

    public MessageChangeEvent(
            Object source,
            String propertyName,
            Object oldValue,
            Object newValue,
            boolean changeDone) {
        super(source, propertyName, oldValue, newValue);
        this.changeDone = changeDone;
    }

    /**
     * Indicates if the MessageModel change is already done.
     * 
     * @return <i>true</i> if the change allready has been done.
     */
    public boolean isChangeDone() {
        return changeDone;
    }
    
    public String toString() {
        return (new StringBuffer()).append (getClass ().getName ()).append ("[")
                .append ("source=").append (source).append (", ")
                .append ("propertyname=").append (getPropertyName ()).append (", ")
                .append ("changeDone=").append (isChangeDone ()).append (", ")
                .append ("oldValue=").append (getOldValue ()).append (", ")
                .append ("newValue=").append (getNewValue ())
                .append ("]").toString ();
    }

}
