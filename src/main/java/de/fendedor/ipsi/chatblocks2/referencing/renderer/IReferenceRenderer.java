package de.fendedor.ipsi.chatblocks2.referencing.renderer;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.IReferencePainter;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

/**
 * A IReferenceRenderer creates the painter for a reference.
 * It may choose not to produce a painter and return null instead.
 */
public interface IReferenceRenderer {
    /**
     * May return null when no painter should be made, so callers must check the result before
     * painting.
     */
    IReferencePainter getReferencePainter(IReference reference, ReferenceProperties properties, ISourceViewer sourceViewer, ITargetViewer targetViewer, ReferencePanel panel);
}
