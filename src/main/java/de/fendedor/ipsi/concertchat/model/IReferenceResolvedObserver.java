package de.fendedor.ipsi.concertchat.model;

/**
 * Observer notified by a channel reference's resolver once that reference is resolved.
 */
public interface IReferenceResolvedObserver {

    /**
     * this method will be called by the resolver of a channel reference if
     * the reference has been resolved
     * 
     * @param reference the resolved channel reference
     */
    public void referenceResolved(ChannelReference reference);
    
}
