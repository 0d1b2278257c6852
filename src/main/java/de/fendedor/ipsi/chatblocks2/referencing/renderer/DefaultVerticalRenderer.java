/*
 * Decides per reference whether a vertical connector is drawn and builds its painter.
 * getReferencePainter asks shouldRender first and only then calls createPainter, returning null
 * when the test fails. Subclasses override these two hooks to change the condition and the painter
 * type, and every painter gets the filler given to the constructor.
 */
package de.fendedor.ipsi.chatblocks2.referencing.renderer;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.IReferencePainter;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

public class DefaultVerticalRenderer implements IReferenceRenderer {
    /**
     * Passed unchanged to each painter, which routes its lines relative to this filler's visible
     * bounds.
     */
    private Filler fillPanel = null;

    public DefaultVerticalRenderer(Filler fillPanel) {
        this.fillPanel = fillPanel;
    }

    public IReferencePainter getReferencePainter(
            IReference reference,
            ReferenceProperties properties,
            ISourceViewer sourceViewer,
            ITargetViewer targetViewer,
            ReferencePanel panel
    ) {
        // A null result means this renderer produces nothing for the reference.
        if (shouldRender(reference, sourceViewer, targetViewer)) {
            return createPainter(reference, sourceViewer, targetViewer, properties, panel);
        } else {
            return null;
        }
    }

    public Filler getFillPanel() {
        return fillPanel;
    }

    protected IReferencePainter createPainter(
            IReference reference,
            ISourceViewer sourceViewer,
            ITargetViewer targetViewer,
            ReferenceProperties properties,
            ReferencePanel panel
    ) {
        return new DefaultVerticalPainter(reference, sourceViewer, targetViewer, properties, panel, fillPanel);
    }

    protected boolean shouldRender(IReference reference, ISourceViewer sourceViewer, ITargetViewer targetViewer) {
        // Needs both viewers; the reference itself is not checked.
        return sourceViewer != null && targetViewer != null;
    }
}
