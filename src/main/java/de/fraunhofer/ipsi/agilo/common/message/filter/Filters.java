/*
 * Holds shared filter instances; NONE_FILTER rejects every message, so a listener using it
 * receives nothing.
 */
package de.fraunhofer.ipsi.agilo.common.message.filter;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

/**
 * Shared filters.
 */
public final class Filters {

	/** Accepts no message. */
	public static final IMessageFilter NONE_FILTER = new IMessageFilter() {
		private static final long serialVersionUID = 1L;

		public boolean accept(final IMessage message) {
			return false;
		}
	};

	private Filters() {
	}
}
