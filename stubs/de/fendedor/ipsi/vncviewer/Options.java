/*
 * Stand-in for the VNC viewer's options (the VNC viewer engine is not in the tree and is not
 * rebuilt). Only the member TabbedVncViewer calls, with its getter.
 */
package de.fendedor.ipsi.vncviewer;

public class Options {

    private boolean viewOnly;

    public boolean isViewOnly() {
        return viewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }
}
