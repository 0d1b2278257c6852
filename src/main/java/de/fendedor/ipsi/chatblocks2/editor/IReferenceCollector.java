package de.fendedor.ipsi.chatblocks2.editor;

import java.util.List;

/**
 * This interfaces supports the communication between objects and
 * referenceing gui elements. Objects, intereted in collecting references,
 * must implement this interface. Multiply IReferenceCollector references
 * to the same Object should be handled by reference counting.
 */
public interface IReferenceCollector {
    
    /**
     * Method indicating if this IReferenceCollector is currently bound to a
     * reference editing gui element.
     * <p>
     * Multiply binding of the same IReferenceCollector must be
     * handled by the IReferenceCollector by reference counting. (methos 
     * isEditable() returns true only if the reference counter is greater than
     * one).
     * 
     * @return <i>true</i> if this IReferenceCollector currently bound to
     *  a referenceing gui elemement.
     */
    public boolean isEditable();

    /**
     * Method to get the current list of references.
     * 
     * @return the currently represented references. 
     */
    public List getReferences();

    /**
     * Method to set a new list of references. If this collector is currently
     * not isEditable() the values may be ignored.
     * 
     * @param newValues new list of references.
     */
    public void setReferences(List newValues);

}
