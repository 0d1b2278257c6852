/*
 * Names the system property keys that configure the client: server and webserver addresses, the
 * remote class loader, connection timing and buffer sizes, HTTP connection paths and the look and
 * feel. ClientProperties implements this interface so it can use the names unqualified, and pairs
 * most of them with a default in its getters.
 */
package de.fraunhofer.ipsi.agilo.client.main;

public interface IPropertyKeys {
	/**
	 * Its value names the configuration to load; ClientProperties returns client.xml when it is
	 * unset.
	 */
	public static final String FENVENIX_PROPERTIES_URL = "fenvenix.client.properties";
	public static final String FENVENIX_SERVER_NAME = "fenvenix.server.name";
	public static final String FENVENIX_SERVER_PORT = "fenvenix.server.port";
	public static final String FENVENIX_WEBSERVER_NAME = "fenvenix.webserver.name";
	public static final String FENVENIX_WEBSERVER_PORT = "fenvenix.webserver.port";
    public static final String FENVENIX_REMOTE_CLASSLOADER_ENABLED = "fenvenix.client.remoteClassLoader.enabled";
    /**
     * Holds a path rather than a full URL, because ClientProperties appends it to the webserver
     * URL.
     */
    public static final String FENVENIX_REMOTE_CLASSLOADER_URL = "fenvenix.client.remoteClassLoader.url";
    public static final String FENVENIX_REMOTE_CLASSLOADER_SAVE_LOCALLY = "fenvenix.client.remoteClassLoader.saveLocally";
	public static final String FENVENIX_CONNECTION_TYPE = "fenvenix.connection.type";
	/**
	 * Holds a class name as a string; the default is the fully qualified name of
	 * DefaultMarshaller.
	 */
	public static final String FENVENIX_CONNECTION_MARSHALLER = "fenvenix.connection.marshaller";
	public static final String FENVENIX_CONNECTION_LOGOFF_TIMEOUT = "fenvenix.connection.logoffTimeout";
	public static final String FENVENIX_HTTP_CONNECTION_RECONNECT_WAIT = "fenvenix.connection.http.reconnectWait";
	public static final String FENVENIX_HTTP_CONNECTION_POLL_INTERVAL = "fenvenix.connection.http.pollInterval";
	public static final String FENVENIX_HTTP_CONNECTION_MAX_REQUEST_SIZE = "fenvenix.connection.http.maxRequestSize";
	public static final String FENVENIX_HTTP_CONNECTION_CONNECT_URL = "fenvenix.connection.http.connectURL";
	public static final String FENVENIX_HTTP_CONNECTION_MESSAGE_URL = "fenvenix.connection.http.messageURL";
	public static final String FENVENIX_CONNECTION_IOSLEEPTIME = "fenvenix.connection.ioSleepTime";
	public static final String FENVENIX_CONNECTION_RECONNECT_WAIT = "fenvenix.connection.reconnectWait";
	public static final String FENVENIX_CONNECTION_INBUFFER_SIZE = "fenvenix.connection.inBufferSize";
	public static final String FENVENIX_CONNECTION_OUTBUFFER_SIZE = "fenvenix.connection.outBufferSize";
	public static final String FENVENIX_CONNECTION_PING_SEND_INTERVAL = "fenvenix.connection.ping.sendInterval";
	public static final String FENVENIX_CONNECTION_PING_TIMEOUT = "fenvenix.connection.ping.timeout";
	public static final String FENVENIX_CONNECTION_GC_INTERVAL = "fenvenix.connection.gcInterval";
    public static final String FENVENIX_LAF_CLASSNAME = "fenvenix.client.laf.className";
    /**
     * This camel-case key differs from "fenvenix.client.laf.config-url". ClientProperties reads
     * the hyphenated one only as the fallback when this key is unset.
     */
    public static final String FENVENIX_LAF_CONFIG_URL = "fenvenix.client.laf.configURL";
    public static final String PROXY_USERNAME = "proxyUserName";
    public static final String PROXY_PASSWORD = "proxyPassword";
}
