/*
 * Stand-in for the JDIC browser engine manager (the native IE/Mozilla embedding is not rebuilt).
 * Only the members BrowserToolPane calls. The one engine it knows is a plain Swing engine whose
 * browser is a JEditorPane (SwingWebBrowser); the names IE and MOZILLA select that same engine.
 */
package org.jdesktop.jdic.browser;

public class BrowserEngineManager {

    public static final String IE = "Internet Explorer";
    public static final String MOZILLA = "Mozilla";

    private static BrowserEngineManager instance;

    private IBrowserEngine activeEngine = new IBrowserEngine() {
        public String getBrowserName() {
            return "Swing HTML";
        }

        public String getEmbeddedBinaryName() {
            return "javax.swing.JEditorPane";
        }

        public IWebBrowser getWebBrowser() {
            return new SwingWebBrowser();
        }
    };

    private BrowserEngineManager() {
    }

    public static synchronized BrowserEngineManager instance() {
        if (instance == null) {
            instance = new BrowserEngineManager();
        }
        return instance;
    }

    public IBrowserEngine getActiveEngine() {
        return activeEngine;
    }

    /**
     * The name is ignored and any string, even an unknown one, returns the same Swing engine,
     * while JDIC switches the active engine to the one named.
     */
    public IBrowserEngine setActiveEngine(String engineName) {
        return activeEngine;
    }
}
