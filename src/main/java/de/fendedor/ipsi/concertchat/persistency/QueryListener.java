package de.fendedor.ipsi.concertchat.persistency;

/**
 * This class can listen for QueryAnswers.
 * 
 * 
 */
public interface QueryListener {

	/**
	 * @param answer An answer computed from the IPersistentChannels history and received as a result of a query.
	 */
	public void answerReceived(HistoryAnswer answer);

}
