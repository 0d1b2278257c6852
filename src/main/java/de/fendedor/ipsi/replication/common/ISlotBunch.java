package de.fendedor.ipsi.replication.common;

/**
 * Marks collection which can be set as slot
 */
interface ISlotBunch {
    
    /**
     * Binds the collection to its holder and slot, so later changes are sent as operations.
     */
    public void setSlot( SharedObject so, String slot);

}
