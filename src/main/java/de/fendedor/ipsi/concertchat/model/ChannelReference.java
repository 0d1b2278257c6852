/*
 * Reference between chat documents that also carries a target type string. It can notify one
 * observer, once, when resolving document IDs succeeds.
 */
package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.chatblocks2.model.DefaultReference;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

import java.util.Iterator;

public class ChannelReference extends DefaultReference {
    /**
     * A fixed ID keeps existing serialized references readable as long as the fields stay
     * compatible.
     */
    static final long serialVersionUID = 3558071876087399257L;

    /**
     * Transient, so it is not serialized and is null after deserialization until it is set again.
     */
    private transient IReferenceResolvedObserver observer;

    private String targetType;

    public ChannelReference() {
    };

    public ChannelReference(IReferencingDocument source, IReferenceableDocument target) {
        super(source, target);
    };

    public ChannelReference(IReferencingDocument source, IReferenceableDocument target, IMarker marker) {
        super(source, target, marker);
    };

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /** this observer is called, when thise reference has been resolved */
    public void setObserver(IReferenceResolvedObserver observer) {
        this.observer = observer;
    }

    public boolean resolveDocumentIDs(IReferencingDocument source, Iterator referenceableDocuments) {
        boolean resolved = super.resolveDocumentIDs(source,
                referenceableDocuments);

        // The observer is called only after a successful resolve and is then cleared, so it fires
        // once. A failed resolve keeps the observer for the next try.
        if (resolved && observer != null) {
            observer.referenceResolved(this);
            observer = null;
        }

        return resolved;
    }
}
