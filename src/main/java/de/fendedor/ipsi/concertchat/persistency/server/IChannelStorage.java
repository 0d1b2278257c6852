package de.fendedor.ipsi.concertchat.persistency.server;

import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;

/**
 * The stored messages of one channel on the server.
 */
public interface IChannelStorage {

	public IRoomDescription getDescription();

	/**
	 * @return all messages of the given types, in channel order
	 */
	public HistoryAnswer queryCompleteHistory(String[] types);

	/**
	 * @return the messages stored under the given message ID, in channel order
	 */
	public HistoryAnswer queryHistoryElement(String messageID);
}
