package de.fendedor.ipsi.chatblocks2.connect;

/**
 * This abstract implementation of IVersionReconstructor delegates the actual synchronization to a VersionSynchronizer.
 */
public abstract class AbstractVersionReconstructor implements IVersionReconstructor {
    /** The synchronizer to be used in this VersionReconstructor. */
    private VersionSynchronizer synchronizer;

    /**
     * Constructs a VersionReconstructor with the given VersionSynchronizer and registers it there.
     * @param synch a VersionSynchronizer.
     */
    public AbstractVersionReconstructor(VersionSynchronizer synch) {
        super();

        synchronizer = synch;

        // Registers itself while being constructed, so every instance takes part in the
        // synchronizer's broadcast. Registering the same object twice has no effect.
        synchronizer.register(this);
    }

    /**
     * Lets the synchronizer reconstruct all registered components to the given global index.
     *
     * @param globalIndex an int, the global index to reconstruct.
     */
    public void synch(int globalIndex) {
        // Goes through the synchronizer, which calls reconstruct on every registered component,
        // this one included. Nothing happens while history synchronization is disabled.
        synchronizer.reconstruct(globalIndex);
    }

    /**
     * Getter for synchronizer.
     *
     * @return a VersionSynchronizer.
     */
    public VersionSynchronizer getSynchronizer() {
        return synchronizer;
    }

}
