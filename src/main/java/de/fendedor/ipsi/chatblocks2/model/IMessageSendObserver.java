package de.fendedor.ipsi.chatblocks2.model;

/**
 * Interface that can be used to observe the sending of messages, e.g.
 * for logging or other context information needs etc.
 * 
 * Compare Observer - Observable.
 */
public interface IMessageSendObserver {

	/**
	 * Method that gets called when a message has been send.
	 * 
	 * @param msg_para the message that has been send.
	 */
	public void messageSend(IChatMessage msg_para);
	
}
