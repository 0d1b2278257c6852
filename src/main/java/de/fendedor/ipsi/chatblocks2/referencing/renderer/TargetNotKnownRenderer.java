/*
 * Covers references that have a source viewer but no target viewer, the case the parent renderer
 * rejects. Its painter skips every target update and draws only a horizontal stub from the source
 * out point to the vertical routing line, ending in a small cross. Source handling, the routing x
 * and the cross come unchanged from DefaultVerticalPainter.
 */
package de.fendedor.ipsi.chatblocks2.referencing.renderer;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.IReferencePainter;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A TargetNotKnownRenderer extends DefaultVerticalRenderer and renders references
 * whose target viewer is not known.
 */
public class TargetNotKnownRenderer extends DefaultVerticalRenderer {
    public TargetNotKnownRenderer(Filler fillPanel) {
        super(fillPanel);
    }

    protected IReferencePainter createPainter(IReference reference, ISourceViewer sourceViewer, ITargetViewer targetViewer, ReferenceProperties properties, ReferencePanel panel) {
        return new TargetNotKnownPainter(reference, sourceViewer, targetViewer, properties, panel, getFillPanel());
    }

    protected boolean shouldRender(
            IReference reference,
            ISourceViewer sourceViewer,
            ITargetViewer targetViewer
    ) {
        // The exact complement of the parent's target test, so for a non-null source only one of
        // the two renderers accepts a reference.
        return sourceViewer != null && targetViewer == null;
    }

    private static class TargetNotKnownPainter extends DefaultVerticalPainter {
        public TargetNotKnownPainter(IReference reference, ISourceViewer sourceViewer, ITargetViewer targetViewer, ReferenceProperties properties, ReferencePanel referencePane, Filler fill) {
            super(reference, sourceViewer, targetViewer, properties, referencePane, fill);
        }

        /**
         * Never reports a change, so paint rebuilds the shape only when the source location
         * changes, and no target location is ever computed.
         */
        protected boolean updateTarget() {
            return false;
        }

        /**
         * One path per painter, reused: each rebuild resets and refills the same object that
         * earlier calls returned.
         */
        private GeneralPath path = new GeneralPath();

        protected Shape createShape() {
            Point sourceOutLocation = getGlobalSourceOutLocation();
            if (sourceOutLocation == null) {
                return null;
            }

            float startX = (float) sourceOutLocation.x;
            float startY = sourceOutLocation.y;
            float verticalX = getVerticalX();

            path.reset();
            path.moveTo(startX, startY);
            // Stops exactly at the routing x, without the 5-pixel offset or the curves of
            // generateConnection.
            path.lineTo(verticalX, startY);
            // Draws a cross centred on the stub end: with the routing x at 100 and startY at 50,
            // it runs from (98,48) to (102,52) and from (98,52) to (102,48).
            addMissingEnd(path);

            return path;
        }
    }
}
