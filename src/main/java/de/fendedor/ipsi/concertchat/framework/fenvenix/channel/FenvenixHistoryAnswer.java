package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;

/**
 * This class encapsulates a HistoryAnswer
 */
public class FenvenixHistoryAnswer extends AbstractChannelMessage
{
	private HistoryAnswer answer;

	private String channelID;

	/**
	 * Constructor
	 * 
	 * @param msg
	 *            : the original HistoryRequest received from the client
	 * @param answer
	 */
	public FenvenixHistoryAnswer( FenvenixHistoryRequest msg, HistoryAnswer answer )
	{
		super();
		this.answer = answer;
		// The answer copies the channel and connection from the request it answers, so both are
		// fixed once, at construction, and later changes to the request are not reflected.
		this.channelID = msg.getChannelID();
		this.setConnectionID( msg.getConnectionID() );
	}

	/**
	 * @return HistoryAnswer : the encapsulated answer
	 */
	public HistoryAnswer getAnswer()
	{
		return answer;
	}

	/**
	 * @return String : the channelID which this message belongs to
	 */
	String getChannelID()
	{
		return channelID;
	}

}
