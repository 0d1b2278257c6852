package de.fendedor.ipsi.chatblocks2.connect;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for synchronizing the local history to a common global version.
 * 
 */
public class SynchAction extends AbstractAction {

    /** The global version index that this action triggers when performed. */
    private int globalVersion = -1;

    /** The global history synchronizer. */
    private VersionSynchronizer synchronizer;

    /**
     * Constructs a SynchAction.
     * 
     * @param synch
     *            The global history synchronizer.
     */
    public SynchAction(VersionSynchronizer synch) {
        // "synch" becomes the action's display name.
        super("synch");
        synchronizer = synch;
    }

    /**
     * Triggers the reconstruction of the history to the set global version, if one is set.
     */
    public void actionPerformed(ActionEvent e) {
        // -1 is the "no version set" default. Any negative value makes the action a no-op.
        if (globalVersion > -1) {
            synchronizer.reconstruct(globalVersion);
        }
    }

    /**
     * Getter for globalVersion.
     * 
     * @return an int.
     */
    public int getGlobalVersion() {
        return globalVersion;
    }

    /**
     * Setter for globalVersion.
     * 
     * @param version
     *            an int.
     */
    public void setGlobalVersion(int version) {
        globalVersion = version;
    }

}
