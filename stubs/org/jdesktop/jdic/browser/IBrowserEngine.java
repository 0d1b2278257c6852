/*
 * Stand-in for the JDIC browser engine interface: the members BrowserToolPane calls.
 */
package org.jdesktop.jdic.browser;

public interface IBrowserEngine {

    String getBrowserName();

    String getEmbeddedBinaryName();

    IWebBrowser getWebBrowser();
}
