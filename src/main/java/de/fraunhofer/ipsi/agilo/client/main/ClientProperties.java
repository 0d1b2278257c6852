/*
 * Reads the client's settings through SystemProperties, using the key names inherited from
 * IPropertyKeys, and gives each key a fixed default that is returned when the key is unset.
 * loadProperties and setProperties feed values in, so they must run before the getters if those
 * values are to take effect. getWebserverURL and getRemoteClassLoaderURL build their results from
 * other getters. getLookAndFeelConfigURL reads JVM system properties directly.
 */
package de.fraunhofer.ipsi.agilo.client.main;

import de.fraunhofer.ipsi.agilo.common.marshalling.DefaultMarshaller;
import de.fraunhofer.ipsi.fenvenix.common.util.SystemProperties;

import java.util.Iterator;
import java.util.Properties;

public class ClientProperties implements IPropertyKeys {
    protected void loadProperties(String url) {
        // Passed unresolved: SystemProperties resolves it and falls back to the class path by name.
        SystemProperties.loadProperties(url);
    }
    
    /**
     * Every key and value must be a String. A non-String key fails the cast, and a non-String
     * value makes getProperty return null, which System.setProperty rejects with a
     * NullPointerException. Each entry replaces any existing system property of the same name.
     */
    protected void setProperties(Properties props) {
        for (Iterator keyIterator = props.keySet().iterator(); keyIterator.hasNext();) {
            String key = (String) keyIterator.next();
            System.setProperty(key, props.getProperty(key));
        }
    }

    public String getPropertiesURL() {
        return SystemProperties.getProperty(FENVENIX_PROPERTIES_URL, "client.xml");
    }

	public String getServerName() {
		return SystemProperties.getProperty(FENVENIX_SERVER_NAME, null);
	}

	public int getServerPort() {
		// When the key is unset this returns -1, which is not a usable port.
		return SystemProperties.getIntProperty(FENVENIX_SERVER_PORT, -1);
	}

	public String getWebserverName() {
		return SystemProperties.getProperty(FENVENIX_WEBSERVER_NAME, null);
	}

	public int getWebserverPort() {
		return SystemProperties.getIntProperty(FENVENIX_WEBSERVER_PORT, 80);
	}

	public String getWebserverURL() {
		return new StringBuffer("http://")
			.append(getWebserverName()).append(":")
			.append(getWebserverPort()).toString();
	}

    public boolean isRemoteClassLoaderEnabled() {
        return SystemProperties.getBooleanProperty(FENVENIX_REMOTE_CLASSLOADER_ENABLED, false);
    }

    public boolean isSaveDownloadedJarsEnabled() {
        return SystemProperties.getBooleanProperty(FENVENIX_REMOTE_CLASSLOADER_SAVE_LOCALLY, true);
    }

    public String getRemoteClassLoaderURL() {
        String url = SystemProperties.getProperty(FENVENIX_REMOTE_CLASSLOADER_URL, "/cl/cl");
        return new StringBuffer(getWebserverURL()).append(url).toString();
    }

	public String getConnectionType() {
		return SystemProperties.getProperty(FENVENIX_CONNECTION_TYPE, "http");
	}

	public String getConnectionMarshaller() {
		return SystemProperties.getProperty(FENVENIX_CONNECTION_MARSHALLER, DefaultMarshaller.class.getName());
	}

	public int getConnectionLogoffTimeout() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_LOGOFF_TIMEOUT, 2000);
	}

	public int getHttpConnectionReconnectWait() {
		return SystemProperties.getIntProperty(FENVENIX_HTTP_CONNECTION_RECONNECT_WAIT, 2000);
	}

	public int getHttpConnectionPollInterval() {
		return SystemProperties.getIntProperty(FENVENIX_HTTP_CONNECTION_POLL_INTERVAL, 1000);
	}

	public int getHttpConnectionMaxRequestSize() {
		return SystemProperties.getIntProperty(FENVENIX_HTTP_CONNECTION_MAX_REQUEST_SIZE, 32768);
	}

	public String getHttpConnectionConnectURL() {
		return SystemProperties.getProperty(FENVENIX_HTTP_CONNECTION_CONNECT_URL, "/http-connection/connect");
	}

	public String getHttpConnectionMessageURL() {
		return SystemProperties.getProperty(FENVENIX_HTTP_CONNECTION_MESSAGE_URL, "/http-connection/messages");
	}

	public int getConnectionIOSleepTime() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_IOSLEEPTIME, 50);
	}

	public int getConnectionReconnectWait() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_RECONNECT_WAIT, 2000);
	}

	public int getConnectionSendInterval() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_PING_SEND_INTERVAL, 3000);
	}

	public int getConnectionPingTimeout() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_PING_TIMEOUT, 6000);
	}

	public int getConnectionInBufferSize() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_INBUFFER_SIZE, 32768);
	}

	public int getConnectionOutBufferSize() {
		return SystemProperties.getIntProperty(FENVENIX_CONNECTION_OUTBUFFER_SIZE, 32768);
	}

    public int getConnectionGCInterval() {
        return SystemProperties.getIntProperty(FENVENIX_CONNECTION_GC_INTERVAL, 0);
    }

    public String getLookAndFeelClassName() {
        return SystemProperties.getProperty(FENVENIX_LAF_CLASSNAME, null);
    }

    /**
     * Only JVM system properties count here, not SystemProperties. FENVENIX_LAF_CONFIG_URL wins;
     * otherwise the value under "fenvenix.client.laf.config-url" is returned, and null when
     * neither key is set.
     */
    public String getLookAndFeelConfigURL() {
        String configURL = System.getProperty("fenvenix.client.laf.config-url");
        return System.getProperty(FENVENIX_LAF_CONFIG_URL, configURL);
    }

}
