/*
 * Serializable predicate that decides whether a listener is offered a message.
 */
package de.fraunhofer.ipsi.agilo.common.message.filter;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

import java.io.Serializable;

/**
 * Decides which messages a listener receives.
 */
public interface IMessageFilter extends Serializable {

	public boolean accept(IMessage message);
}
