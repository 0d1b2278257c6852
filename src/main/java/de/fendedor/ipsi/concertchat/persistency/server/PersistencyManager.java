/*
 * Process-wide registry from channel ID to ChannelStorage, with one instance created lazily by
 * getPersistencyManager. createChannelStorage builds a new storage and saves it at once.
 * getChannelStorage returns the cached storage, or loads it from disk the first time a channel
 * with an existing file is asked for. Every access to the map is synchronized on that single
 * instance.
 */
package de.fendedor.ipsi.concertchat.persistency.server;

import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;

import java.io.File;
import java.util.HashMap;

/**
 * Holds the channel storages of the server. Each one is kept as the session file
 * <folder>/<channelID>.jno; the folder is the setting ipsi.persistency.channelFolder (default
 * "channels"). A channel is loaded from its file when it is first asked for.
 */
public class PersistencyManager {

	/**
	 * Read each time getFile runs, so a later change of the property affects every file resolved
	 * after it.
	 */
	public static final String CHANNEL_FOLDER_KEY = "ipsi.persistency.channelFolder";

	private static PersistencyManager persistencyManager;

	/**
	 * Channel ID to loaded ChannelStorage; entries stay until shutDown.
	 */
	private HashMap storages = new HashMap();

	private PersistencyManager() {
	}

	public static synchronized PersistencyManager getPersistencyManager() {
		if (persistencyManager == null) {
			persistencyManager = new PersistencyManager();
		}
		return persistencyManager;
	}

	/**
	 * The storages are kept in session files by this manager itself.
	 */
	public PersistencyManager getPersistencyBackend() {
		return this;
	}

	/**
	 * Creates the empty storage of a new channel and saves it.
	 */
	public synchronized IChannelStorage createChannelStorage(
			final String channelID, final IRoomDescription description,
			final String applicationClassName) {
		// A storage already held under this ID is replaced in the map, and its file is overwritten
		// by the empty save below.
		final ChannelStorage storage = new ChannelStorage(channelID,
				description, applicationClassName, getFile(channelID));
		storages.put(channelID, storage);
		// A failed save is only logged. The storage is still kept and returned, so the channel
		// runs in memory.
		try {
			storage.save();
		} catch (Exception e) {
			Log.error("Could not save channel " + channelID, e);
		}
		return storage;
	}

	/**
	 * @return the channel's storage, loaded from its file if need be, or null for an unknown
	 *         channel
	 */
	public synchronized IChannelStorage getChannelStorage(final String channelID) {
		ChannelStorage storage = (ChannelStorage) storages.get(channelID);
		final File file = getFile(channelID);
		// Loads only when the map has no entry and the file exists. Without a file the result
		// stays null, which callers treat as an unknown channel.
		if (storage == null && file.exists()) {
			try {
				storage = ChannelStorage.load(file);
				storages.put(channelID, storage);
			} catch (Exception e) {
				Log.error("Could not load channel " + channelID, e);
				// Load errors become an unchecked exception; ServerSessionModule.joinSession turns
				// it into a denied join.
				throw new IllegalStateException("Could not load channel " + channelID);
			}
		}
		return storage;
	}

	/**
	 * Forgets the loaded channels; their files stay and are read again when asked for.
	 */
	public synchronized void shutDown() {
		storages.clear();
	}

	private File getFile(final String channelID) {
		// A relative folder name resolves against the process's working directory.
		final File file = new File(SystemProperties.getProperty(CHANNEL_FOLDER_KEY,
				"channels"), channelID + ".jno");
		// A channel ID with a path separator gives a different file name: the ID a/b yields b.jno,
		// so it is rejected.
		if (!file.getName().equals(channelID + ".jno")) {
			throw new IllegalArgumentException("Invalid channel ID " + channelID);
		}
		return file;
	}
}
