/*
 * Versioned marker holding a global and an internal version number, both fixed in the constructor
 * with the global one passed first. getVersion returns the global one, and isEmpty reports true.
 */
package de.fendedor.ipsi.whiteboard.referencing;

import de.fendedor.ipsi.chatblocks2.materialview.mutable.IVersionedMarker;

/**
 * A reference to a stuff
 */
public class StuffMarker implements IVersionedMarker {

    private int internalVersion;
    private int globalVersion;

    public StuffMarker(int globalVersion, int internalVersion) {
        this.internalVersion = internalVersion;
        this.globalVersion = globalVersion;
    }

    public int getInternalVersion() {
        return internalVersion;
    }

    public int getVersion() {
        return globalVersion;
    }

    public boolean isEmpty() {
        return true;
    }
}
