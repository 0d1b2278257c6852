/*
 * Stand-in for the JDIC browser event: it only carries the browser that fired it.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {

    public WebBrowserEvent(IWebBrowser source) {
        super(source);
    }
}
