/*
 * Receives messages; its filter decides which ones it is offered.
 */
package de.fraunhofer.ipsi.agilo.common.message;

import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;

/**
 * Receives the messages its filter accepts.
 */
public interface IMessageListener {

	public IMessageFilter getMessageFilter();

	public void messageReceived(IMessage message);
}
