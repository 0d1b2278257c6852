/*
 * Accepts the messages that are instances of a class given at construction.
 */
package de.fraunhofer.ipsi.agilo.common.message.filter;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

/**
 * Accepts messages of the given type, its subclasses and implementations.
 */
public class MessageTypeFilter implements IMessageFilter {

	private static final long serialVersionUID = 1L;

	private final Class type;

	public MessageTypeFilter(final Class type) {
		this.type = type;
	}

	public boolean accept(final IMessage message) {
		// isInstance is false for a null message; type must not be null, since accept and toString
		// both dereference it.
		return type.isInstance(message);
	}

	public String toString() {
		return "MessageTypeFilter[" + type.getName() + "]";
	}
}
