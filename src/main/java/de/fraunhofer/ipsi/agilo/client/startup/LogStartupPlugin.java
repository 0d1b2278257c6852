/*
 * Client module that serves as startup feedback by writing each startup message to the log.
 */
package de.fraunhofer.ipsi.agilo.client.startup;

import de.fraunhofer.ipsi.agilo.client.module.AbstractClientModule;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.message.filter.Filters;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.startup.IStartupFeedback;

/**
 * Startup feedback that writes each startup message to the log.
 */
public class LogStartupPlugin extends AbstractClientModule implements IStartupFeedback {

	private static final ILogger log = LogFactory.getLogger(LogStartupPlugin.class);

	protected IMessageFilter createMessageFilter() {
		// Filters.NONE_FILTER is the filter this module hands back for incoming messages.
		return Filters.NONE_FILTER;
	}

	/**
	 * The progress value is ignored; only the text is logged, at info level.
	 */
	public void setProgressAndMessage(final int progress, final String message) {
		log.info(message);
	}
}
