/*
 * Stand-in for the JDIC browser listener: the callbacks BrowserToolPane implements.
 */
package org.jdesktop.jdic.browser;

import java.util.EventListener;

/**
 * Declares nine callbacks, each receiving a WebBrowserEvent; any implementing class must define
 * all nine.
 */
public interface WebBrowserListener extends EventListener {

    void downloadStarted(WebBrowserEvent event);

    void initializationCompleted(WebBrowserEvent event);

    void downloadCompleted(WebBrowserEvent event);

    void downloadProgress(WebBrowserEvent event);

    void downloadError(WebBrowserEvent event);

    void documentCompleted(WebBrowserEvent event);

    void titleChange(WebBrowserEvent event);

    void statusTextChange(WebBrowserEvent event);

    void windowClose(WebBrowserEvent event);
}
