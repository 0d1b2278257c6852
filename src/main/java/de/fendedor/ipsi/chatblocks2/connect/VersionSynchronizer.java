package de.fendedor.ipsi.chatblocks2.connect;

import de.fendedor.ipsi.utils.SystemProperties;

import java.util.ArrayList;

/**
 * This class uses registered VersionReconstructors to perform a synchronization of local histories to a
 * common global history.
 *
 */
public class VersionSynchronizer implements IVersionReconstructor {

    /**
     * Name of key to enable history synchronization in the {@link SystemProperties}.
     */
    public static final String CONNECT_KEY = "ipsi.chat.history.connect";

    /**
     * Assigned once at class initialization and never reassigned, so later changes to the property
     * have no effect on a running program.
     */
    private static boolean SYNCH_HISTORIES = SystemProperties.getBooleanProperty(CONNECT_KEY, false);

    /**
     * Checks if synchronization of histories is enabled.
     *
     * @return boolean true if history synch is enabled.
     */
    public static boolean isSynchHistoriesEnabled() {
        return SYNCH_HISTORIES;
    }

    /**
     * Contains all IVersionReconstructor objects that are synchronized.
     */
    private ArrayList versionHolders;

    /**
     * Creates a new VersionSynchronizer without any registered VersionReconstructors.
     */
    public VersionSynchronizer() {
        super();
        versionHolders = new ArrayList();
    }

    /**
     * Registers a VersionReconstructor.
     *
     * @param versionReconstructor
     *            an IVersionReconstructor.
     */
    public void register(IVersionReconstructor versionReconstructor) {
        // Duplicates are ignored, so each component is reconstructed at most once per call.
        if (!versionHolders.contains(versionReconstructor)) {
            versionHolders.add(versionReconstructor);
        }
    }

    /**
     * Convenience method that immediately triggers a reconstruct using {@link Integer#MAX_VALUE}.
     */
    public void reconstructCurrent() {
        // With synchronization disabled this is a no-op.
        if (SYNCH_HISTORIES) {
            reconstruct(Integer.MAX_VALUE);
        }
    }

    /**
     * This method delegates the synchronization to a list of registered {@link IVersionReconstructor} objects.
     *
     * @param globalIndex
     *            an int, the global index to reconstruct.
     */
    public void reconstruct(int globalIndex) {
        if (SYNCH_HISTORIES) {
            // Components are reconstructed in the order they registered.
            for (int i = 0; i < versionHolders.size(); i++) {
                IVersionReconstructor versionReconstructor = (IVersionReconstructor) versionHolders.get(i);

                versionReconstructor.reconstruct(globalIndex);
            }
        }
    }

    /**
     * Convenience method that checks for multiple versionholders. If only one is present no synch is needed.
     *
     * @return boolean true if synchronization is possibly needed.
     */
    public boolean isSynchNeeded() {
        // False for zero or one registered component, since there is nothing to keep in step.
        return versionHolders.size() > 1;
    }

    /**
     * Convenience method that checks whether the given index represents the current version of the model.
     *
     * @return boolean true if the current version of the model is to be reconstructed
     */
    public static boolean toCurrentVersion(int globalIndex) {
        // Integer.MAX_VALUE is the marker for "current version", as in reconstructCurrent.
        return globalIndex == Integer.MAX_VALUE;
    }

}
