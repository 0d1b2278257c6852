package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;

/**
 * This is a wrapper class for HistoryRequests
 */
public class FenvenixHistoryRequest extends AbstractChannelMessage
{
	private HistoryRequest request;

	/**
	 * Constructor
	 * 
	 * @param request
	 *            : the encapsulated HistoryRequest
	 */
	public FenvenixHistoryRequest( HistoryRequest request )
	{
		super();
		this.request = request;
	}

	/**
	 * @return HistoryRequest : the encapsulated HistoryRequest
	 */
	public HistoryRequest getRequest()
	{
		return request;
	}

	/**
	 * @return String : the channelID which this message belongs to
	 */
	String getChannelID()
	{
		// Nothing is stored here; the channel comes from the wrapped request on every call, so a
		// null request throws NullPointerException.
		return request.getChannelID();
	}
}
