package de.fendedor.ipsi.chatblocks2.editor;

import java.util.EventListener;

/**
 * Interface determining an event listener for event EditableChangedEvent. 
 * 
 * The methods {@link #propertyEditableChange} of all registered 
 * listeners are invoked as soon as some {@link MessageModel message} 
 * model changes its editable state.
 *
 */
public interface EditableChangeListener extends EventListener {

    /**
     * Gets invoked after a property changing its editable state has been 
     * stored.
     * 
     * @param evt the event containing detailed information about 
     *        the occured change.
     */
    public void propertyEditableChange(EditableChangedEvent evt);
}
