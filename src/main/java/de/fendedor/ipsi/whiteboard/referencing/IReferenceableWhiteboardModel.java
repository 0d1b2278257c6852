/*
 * Combines the whiteboard model and referenceable document contracts into one type that also hands
 * out its referencing context.
 */
package de.fendedor.ipsi.whiteboard.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;

public interface IReferenceableWhiteboardModel extends IWhiteboardModel, IReferenceableDocument {

    public IReferencingContext getReferencingContext();
}
