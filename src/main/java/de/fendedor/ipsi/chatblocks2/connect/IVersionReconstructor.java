package de.fendedor.ipsi.chatblocks2.connect;

/**
 * Interface needed by components that are synchronized to a common global version history.
 */
public interface IVersionReconstructor {
    /**
     * The method must reconstruct the given global index into a valid local index. Integer.MAX_VALUE stands for the
     * current version.
     *
     * @param globalIndex  an int, the global index to reconstruct.
     */
    public void reconstruct(int globalIndex);
}
