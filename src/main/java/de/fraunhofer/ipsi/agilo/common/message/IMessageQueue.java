/*
 * Message queue whose pull blocks and reports an interrupt by returning null.
 */
package de.fraunhofer.ipsi.agilo.common.message;

/**
 * Blocking queue of messages.
 */
public interface IMessageQueue {

	public void push(IMessage message);

	/**
	 * Blocks until a message is there.
	 * @return the next message, or null if the waiting thread was interrupted
	 */
	public IMessage pull();
}
