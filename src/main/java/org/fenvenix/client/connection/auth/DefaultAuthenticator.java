/*
 * Supplies stored user names and passwords to Java's networking layer when a host asks for
 * authentication. Credentials live in one static map keyed by host and port, filled by addAuthInfo
 * directly or from proxy system properties. enable installs a new instance as the JVM-wide default
 * authenticator, so that getPasswordAuthentication looks up the requesting host and port; disable
 * removes it.
 */
package org.fenvenix.client.connection.auth;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;

public class DefaultAuthenticator extends Authenticator {

    private final static ILogger log =
        LogFactory.getLogger(DefaultAuthenticator.class);
    
    /**
     * Shared by all instances; each key is the host text followed by the port digits, so "proxy"
     * and 8080 give "proxy8080".
     */
    private static HashMap authInfos = new HashMap();
    
    public static void setProxyAuthFromProperties() {
        String proxyHost = System.getProperty("proxyHost");
        String proxyPort = System.getProperty("proxyPort");
        if (proxyHost != null) {
            // proxyPort must be set whenever proxyHost is, or parseInt throws
            // NumberFormatException.
            int port = Integer.parseInt(proxyPort);
            String proxyUsername = System.getProperty("proxyUserName");
            String proxyPassword = System.getProperty("proxyPassword");
            addAuthInfo(proxyHost, port, proxyUsername, proxyPassword);
            log.debug("Added proxy authentication for proxy " + proxyHost + ":" + port);
            // Once the credentials are stored, both properties are overwritten with placeholder
            // text.
            System.setProperty("proxyUserName", "xxx");
            System.setProperty("proxyPassword", "xxx");
        }
    }
    
    public static void addAuthInfo(String host, int port, String userName, String password) {
        AuthInfo info = new AuthInfo(userName, password);
        authInfos.put(host + port, info);
    }
    
    public static void enable() {
        Authenticator.setDefault(new DefaultAuthenticator());
    }
    
    public static void disable() {
        Authenticator.setDefault(null);
    }
    
    protected PasswordAuthentication getPasswordAuthentication() {
        String url = getRequestingProtocol() + "://" + getRequestingHost() + ":" + getRequestingPort();
        log.debug("Authentication requested (type '" + getRequestingScheme() + "') [Prompt: " + getRequestingPrompt() + "]: " + url);
        // Uses the same key form as addAuthInfo; on a miss, authUnknown returns null, which tells
        // the networking layer that no credentials are available.
        AuthInfo authInfo = (AuthInfo) authInfos.get(getRequestingHost() + getRequestingPort());
        if (authInfo == null) {
            return authUnknown();
        } else {
            return new PasswordAuthentication(authInfo.getUserName(), authInfo.getPassword());
        }
    }

    private PasswordAuthentication authUnknown() {
        // no stored credentials for this host and port
        return null;
    }
    
}
