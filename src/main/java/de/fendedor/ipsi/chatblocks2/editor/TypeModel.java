/*
 * List of message types for the type popup, kept free of duplicates. It wraps a DefaultListModel
 * and forwards the ListModel methods to it, while the overridden fire methods report this
 * TypeModel as the event source instead of the inner list. Types can be added or removed directly
 * or by logical name, which MessageType.getMessageType resolves.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.MessageType;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class TypeModel implements ListModel {
    private DefaultListModel delegate = new DefaultListModel() {
        protected void fireContentsChanged(Object source, int index0, int index1) {
            // Listeners registered through this model thus see the same source object they
            // registered on.
            super.fireContentsChanged(TypeModel.this, index0, index1);
        }
        protected void fireIntervalAdded(Object source, int index0, int index1) {
            super.fireIntervalAdded(TypeModel.this, index0, index1);
        }
        protected void fireIntervalRemoved(Object source, int index0, int index1) {
            super.fireIntervalRemoved(TypeModel.this, index0, index1);
        }
    };
    
    public int getSize() {
        return delegate.getSize();
    }

    public Object getElementAt(int index) {
        return delegate.getElementAt(index);
    }

    public void addListDataListener(ListDataListener listener) {
        delegate.addListDataListener(listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        delegate.removeListDataListener(listener);
    }
    
    public void add(IMessageType messageType) {
        // contains compares with equals, so adding a type that is already present does nothing.
        if (!delegate.contains(messageType)) {
            delegate.addElement(messageType);
        }
    }
    
    public void addAll(String[] logicalTypeNames) {
        for(int i = 0; i < logicalTypeNames.length; i++) {
            String logicalTypeName = logicalTypeNames[i];
            // Each name goes through add(String), so duplicate names in the array yield only one
            // entry.
            add(logicalTypeName);
        }
    }

    public void add(String logicalTypeName) {
        IMessageType messageType = MessageType.getMessageType(logicalTypeName);
        if (!delegate.contains(messageType)) {
            delegate.addElement(messageType);
        }
    }

    public void remove(String logicalTypeName) {
        remove(MessageType.getMessageType(logicalTypeName));
    }

    public void remove(IMessageType messageType) {
        // Removing a type that is not in the list leaves it unchanged.
        delegate.removeElement(messageType);
    }
    
    public void clear() {
        delegate.clear();
    }
}
