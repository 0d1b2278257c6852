package de.fendedor.ipsi.concertchat.persistency.server;

import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.HistorySize;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.NetworkUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The persistent messages of one channel, in channel order. The storage is saved as a session
 * file (.jno): the channel ID, the application class name, the room description (may be null)
 * and the MessageContainer array, written as four objects of one ObjectOutputStream.
 */
public class ChannelStorage implements IChannelStorage {

	/**
	 * The classes a session file holds: the project's own, and the java.lang, java.util and java.awt
	 * values in them (numbers, dates, lists, rectangles). Any other class in a session file is
	 * refused when it is read.
	 */
	public static final ObjectInputFilter SESSION_FILE_FILTER = ObjectInputFilter.Config
			.createFilter("java.lang.*;java.util.*;java.awt.*;de.fendedor.ipsi.**;!*");

	private String channelID;

	private String applicationClassName;

	private IRoomDescription description;

	private ArrayList messages = new ArrayList();

	private File file;

	public ChannelStorage(final String channelID,
			final IRoomDescription description,
			final String applicationClassName, final File file) {
		this.channelID = channelID;
		this.description = description;
		this.applicationClassName = applicationClassName;
		this.file = file;
	}

	/**
	 * Reads a storage from its session file.
	 */
	public static ChannelStorage load(final File file) throws IOException,
			ClassNotFoundException {
		final ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				file));
		in.setObjectInputFilter(SESSION_FILE_FILTER);
		try {
			final ChannelStorage storage = new ChannelStorage(
					(String) in.readObject(), null, null, file);
			storage.applicationClassName = (String) in.readObject();
			storage.description = (IRoomDescription) in.readObject();
			storage.messages.addAll(Arrays.asList((MessageContainer[]) in
					.readObject()));
			return storage;
		} finally {
			in.close();
		}
	}

	/**
	 * Writes a new file and then moves it in place, so that a reader never sees half a file.
	 */
	public synchronized void save() throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		final File written = new File(file.getPath() + ".tmp");
		final ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(written));
		try {
			out.writeObject(channelID);
			out.writeObject(applicationClassName);
			out.writeObject(description);
			out.writeObject(messages.toArray(new MessageContainer[messages
					.size()]));
		} finally {
			out.close();
		}
		Files.move(written.toPath(), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
	}

	public String getChannelID() {
		return channelID;
	}

	public String getApplicationClassName() {
		return applicationClassName;
	}

	public IRoomDescription getDescription() {
		return description;
	}

	/**
	 * Appends a message: it gets the server time, its position in the channel as global index and
	 * its position among the messages of its type as type index. Then the file is saved.
	 */
	public synchronized void addMessage(final MessageContainer container)
			throws IOException {
		container.setTimeStamp(System.currentTimeMillis());
		container.setGlobalIndex(messages.size());
		container.setTypeIndex(ofTypes(messages,
				new String[] { container.getType() }).size());
		messages.add(container);
		save();
	}

	/**
	 * @return the last message, or null for an empty channel
	 */
	public synchronized MessageContainer getLastMessage() {
		return messages.isEmpty() ? null : (MessageContainer) messages
				.get(messages.size() - 1);
	}

	public HistoryAnswer queryCompleteHistory(final String[] types) {
		return query(new HistoryRequest(HistoryRequest.HISTORY_COMPLETE, types,
				null, null));
	}

	public synchronized HistoryAnswer queryHistoryElement(
			final String messageID) {
		return answer(withID(messages, messageID), null);
	}

	/**
	 * Answers a client's history request. The history is what lies before the request's
	 * beforeMessageID (all messages when it is null or unknown), of the request's message types.
	 * A HistoryElement request names the element by its beforeMessageID instead.
	 */
	public synchronized HistoryAnswer query(final HistoryRequest request) {
		final String requestType = request.getRequestType();
		final String[] types = request.getMessageTypes();
		final String parameter = request.getOptParameter();
		List history = messages;
		final int end = indexOf(messages, request.getBeforeMessageID());
		if (end >= 0 && !HistoryRequest.HISTORY_ELEMENT.equals(requestType)) {
			history = messages.subList(0, end);
		}
		final List typed = ofTypes(history, types);
		HistoryAnswer answer;
		if (HistoryRequest.HISTORY_SIZE.equals(requestType)) {
			final HistorySize[] sizes = new HistorySize[types.length];
			for (int i = 0; i < types.length; i++) {
				sizes[i] = new HistorySize(types[i], ofTypes(history,
						new String[] { types[i] }).size());
			}
			answer = answer(new ArrayList(), sizes);
		} else if (HistoryRequest.HISTORY_ELEMENT.equals(requestType)) {
			answer = answer(withID(typed, request.getBeforeMessageID()), null);
		} else if (HistoryRequest.HISTORY_LAST_N.equals(requestType)) {
			final int n = Math.min(Integer.parseInt(parameter), typed.size());
			answer = answer(typed.subList(typed.size() - n, typed.size()), null);
		} else if (HistoryRequest.HISTORY_SINCE_ID.equals(requestType)) {
			final int start = indexOf(typed, parameter);
			answer = answer(start < 0 ? new ArrayList() : typed.subList(start,
					typed.size()), null);
		} else if (HistoryRequest.HISTORY_SINCE_TIME.equals(requestType)) {
			final long time = Long.parseLong(parameter);
			final ArrayList since = new ArrayList();
			for (int i = 0; i < typed.size(); i++) {
				if (((MessageContainer) typed.get(i)).getTimeStamp() >= time) {
					since.add(typed.get(i));
				}
			}
			answer = answer(since, null);
		} else {
			answer = answer(typed, null);
		}
		answer.setRequestID(request.getRequestID());
		answer.setRequestType(requestType);
		return answer;
	}

	/**
	 * The answer holds copies of the stored containers, so that the messages a reader resolves or
	 * changes are its own and not those of the next reader.
	 */
	private static HistoryAnswer answer(final List containers,
			final HistorySize[] sizes) {
		final MessageContainer[] copies = new MessageContainer[containers.size()];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = (MessageContainer) NetworkUtilities.byteArrayToObject(NetworkUtilities
					.objectToByteArray(containers.get(i)));
		}
		return new HistoryAnswer(copies, sizes);
	}

	private static List ofTypes(final List containers, final String[] types) {
		final ArrayList result = new ArrayList();
		for (int i = 0; i < containers.size(); i++) {
			final MessageContainer container = (MessageContainer) containers
					.get(i);
			if (ArrayUtilities.contains(types, container.getType())) {
				result.add(container);
			}
		}
		return result;
	}

	private static List withID(final List containers, final String messageID) {
		final ArrayList result = new ArrayList();
		for (int i = 0; i < containers.size(); i++) {
			final MessageContainer container = (MessageContainer) containers
					.get(i);
			if (container.getMessageID().equals(messageID)) {
				result.add(container);
			}
		}
		return result;
	}

	private static int indexOf(final List containers, final String messageID) {
		for (int i = 0; i < containers.size(); i++) {
			if (((MessageContainer) containers.get(i)).getMessageID().equals(
					messageID)) {
				return i;
			}
		}
		return -1;
	}
}
