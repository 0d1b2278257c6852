/*
 * Marker that pairs a Selection with the global and internal version numbers kept by StuffMarker.
 * The Selection is fixed at construction and only exposed through a getter.
 */
package de.fendedor.ipsi.whiteboard.referencing;

import de.fendedor.ipsi.whiteboard.Selection;

/**
 * A reference to a selection
 */
public class SelectionMarker extends StuffMarker {

    private Selection selection;
    //not serialized
    private transient boolean resolved = false;

    public SelectionMarker(int globalVersion, int internalVersion, Selection selection) {
        super(globalVersion, internalVersion);
        this.selection = selection;
    }

    public Selection getSelection() {
        return selection;
    }
}
