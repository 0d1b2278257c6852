/*
 * Stand-in for the JDIC embedded browser interface: the members BrowserToolPane calls.
 */
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.net.URL;

public interface IWebBrowser {

    Component asComponent();

    void addWebBrowserListener(WebBrowserListener listener);

    void setURL(URL url);

    URL getURL();

    boolean isBackEnabled();

    boolean isForwardEnabled();

    void back();

    void forward();

    void refresh();

    void stop();
}
