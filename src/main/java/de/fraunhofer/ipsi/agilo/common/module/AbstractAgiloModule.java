/*
 * Life-cycle base for modules that adds an optional properties configuration read from a URL
 * string. Nothing here calls loadConfiguration; subclasses decide when, and the result goes into
 * the shared configuration field.
 */
package de.fraunhofer.ipsi.agilo.common.module;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.main.AbstractLifeCycle;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Module with an optional configuration, read as properties from a URL.
 */
public abstract class AbstractAgiloModule extends AbstractLifeCycle implements IAgiloModule {

	private static final ILogger log = LogFactory.getLogger(AbstractAgiloModule.class);

	private String configurationURL;

	/** The configuration loaded by {@link #loadConfiguration()}. */
	protected final Properties configuration = new Properties();

	public String getConfigurationURL() {
		return configurationURL;
	}

	public void setConfigurationURL(final String configurationURL) {
		this.configurationURL = configurationURL;
	}

	/**
	 * @return false if no URL is set or it cannot be read
	 */
	protected boolean loadConfiguration() {
		if (configurationURL == null) {
			return false;
		}
		try {
			final InputStream in = new URL(configurationURL).openStream();
			try {
				// Loading adds to the existing properties: keys read again are overwritten and
				// older keys stay. The stream is read as ISO-8859-1.
				configuration.load(in);
			} finally {
				in.close();
			}
			return true;
		} catch (final Exception e) {
			log.warn("Cannot read configuration " + configurationURL + ": " + e);
			return false;
		}
	}
}
