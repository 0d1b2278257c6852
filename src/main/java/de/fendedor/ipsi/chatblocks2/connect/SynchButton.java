package de.fendedor.ipsi.chatblocks2.connect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * GUI component for synchronizing the local history to a common global version.
 * 
 */
public class SynchButton extends JButton {

    /** The global history synchronizer. */
    private VersionSynchronizer synchronizer;

    /**
     * Constructs a SynchButton.
     * As long as no synchronizer is set, pressing the button has no effect.
     */
    public SynchButton(Icon i) {
        super(i);
        addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // The version is read when the button is pressed, so setGlobalVersion may be
                // called at any time before that.
                int globalVersion = getGlobalVersion();
                // Both guards are needed: -1 means no version is set, and the icon-only
                // constructor leaves the synchronizer null until setSynchronizer is called.
                if (globalVersion > -1 && synchronizer != null) {
                    synchronizer.reconstruct(globalVersion);
                }
            }
        });
    }
    
    /**
     * Constructor with VersionSynchronizer.
     * 
     * @param synch    VersionSynchronizer
     */
    public SynchButton(VersionSynchronizer synch, Icon i) {
        // The listener is installed first. It reads the synchronizer only when pressed, so
        // assigning it afterwards still works.
        this(i);
        synchronizer = synch;
    }

    /** The global version index that this button triggers when pressed. */
    private int globalVersion = -1;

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

    /**
     * Setter for synchronizer.
     * 
     * @param synch  VersionSynchronizer
     */
    public void setSynchronizer(VersionSynchronizer synch) {
        synchronizer = synch;
    }

}
