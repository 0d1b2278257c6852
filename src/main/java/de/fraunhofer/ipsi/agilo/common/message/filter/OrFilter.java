/*
 * Joins two filters with a short-circuit or.
 */
package de.fraunhofer.ipsi.agilo.common.message.filter;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

/**
 * Accepts a message if one of the two filters accepts it.
 */
public class OrFilter implements IMessageFilter {

	private static final long serialVersionUID = 1L;

	private final IMessageFilter first;

	private final IMessageFilter second;

	public OrFilter(final IMessageFilter first, final IMessageFilter second) {
		this.first = first;
		this.second = second;
	}

	public boolean accept(final IMessage message) {
		// The second filter is asked only when the first rejects; first must not be null.
		return first.accept(message) || second.accept(message);
	}
}
