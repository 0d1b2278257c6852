/*
 * Stand-in for a JDIC embedded native browser: a Swing JEditorPane in a scroll pane. It keeps a
 * history of the pages it showed (back, forward), reloads the current page on refresh, follows
 * clicked links and tells its listeners when a download starts, completes or fails. Stop does
 * nothing, as JEditorPane cannot cancel a load.
 */
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

class SwingWebBrowser implements IWebBrowser {

    private final JEditorPane editorPane = new JEditorPane();
    private final JScrollPane scrollPane = new JScrollPane(editorPane);
    private final List listeners = new ArrayList();
    private final List history = new ArrayList();
    private int current = -1;

    SwingWebBrowser() {
        editorPane.setEditable(false);
        editorPane.addPropertyChangeListener("page", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fire("downloadCompleted");
                fire("documentCompleted");
            }
        });
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    setURL(e.getURL());
                }
            }
        });
    }

    public Component asComponent() {
        return scrollPane;
    }

    public void addWebBrowserListener(WebBrowserListener listener) {
        listeners.add(listener);
    }

    public void setURL(URL url) {
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        current = history.size() - 1;
        load(url);
    }

    public URL getURL() {
        return current < 0 ? null : (URL) history.get(current);
    }

    public boolean isBackEnabled() {
        return current > 0;
    }

    public boolean isForwardEnabled() {
        return current < history.size() - 1;
    }

    public void back() {
        if (isBackEnabled()) {
            load((URL) history.get(--current));
        }
    }

    public void forward() {
        if (isForwardEnabled()) {
            load((URL) history.get(++current));
        }
    }

    public void refresh() {
        if (current >= 0) {
            // JEditorPane skips a page it already shows unless the stream property is cleared.
            editorPane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
            load(getURL());
        }
    }

    public void stop() {
    }

    private void load(URL url) {
        fire("downloadStarted");
        try {
            editorPane.setPage(url);
        } catch (IOException e) {
            editorPane.setContentType("text/plain");
            editorPane.setText("Could not load " + url + ": " + e);
            fire("downloadError");
            fire("downloadCompleted");
        }
    }

    /**
     * Only downloadStarted, downloadCompleted, documentCompleted and downloadError are ever fired
     * here, while the JDIC native browser also reports download progress, title changes and status
     * text changes, so listeners of this stub never get those callbacks.
     */
    private void fire(String kind) {
        WebBrowserEvent event = new WebBrowserEvent(this);
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            WebBrowserListener l = (WebBrowserListener) all[i];
            if (kind.equals("downloadStarted")) {
                l.downloadStarted(event);
            } else if (kind.equals("downloadCompleted")) {
                l.downloadCompleted(event);
            } else if (kind.equals("documentCompleted")) {
                l.documentCompleted(event);
            } else {
                l.downloadError(event);
            }
        }
    }
}
