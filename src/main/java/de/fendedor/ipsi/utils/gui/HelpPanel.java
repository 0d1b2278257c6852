package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.ResBundle;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Panel for scrollable HTML content.
 *
 */
public class HelpPanel extends JScrollPane
{
    /** The editor pane. */
    private JEditorPane editorPane = createEditorPane();

    /**
     * Instantiates a new help panel.
     *
     * @param bundle
     *            the bundle
     * @param url
     *            the url
     */
    public HelpPanel(String bundle, String url)
    {
        this(ResBundle.getString(bundle, url));
    }

    /**
     * Instantiates a new help panel.
     */
    protected HelpPanel()
    {
        // setEditable(false) alone would still allow focus and text selection; disabling the pane
        // prevents both.
        editorPane.setEditable(false);
        editorPane.setEnabled(false);

        setViewportView(editorPane);
        // Preferred and minimum sizes are both 250x200, so layouts that honour minimum sizes never
        // shrink the panel below that.
        Dimension preferredSize = new Dimension(250, 200);
        setPreferredSize(preferredSize);
        setMinimumSize(preferredSize);
    }

    /**
     * Instantiates a new help panel.
     *
     * @param url
     *            the url
     */
    public HelpPanel(String url)
    {
        editorPane.setEditable(false);
        editorPane.setEnabled(false);

        // The protected constructor loads no page and leaves loading to a later showPage call.
        showPage(url);

        setViewportView(editorPane);
        Dimension preferredSize = new Dimension(250, 200);
        setPreferredSize(preferredSize);
        setMinimumSize(preferredSize);
    }

    /**
     * Creates the editor pane.
     *
     * @return the j editor pane
     */
    protected JEditorPane createEditorPane()
    {
        // This is called from a field initializer, before a subclass's fields and constructor body
        // run, so overrides must not rely on subclass state.
        return new JEditorPane();
    }

    /**
     * Resets the HTML Page that the editor pane displays.
     *
     * @param url
     *            to the html page.
     */
    public void showPage(String url)
    {
        try
        {
            // url is first resolved as a classpath resource, relative to this class's package
            // unless it starts with a slash. A missing resource gives null, which setPage rejects
            // with IOException.
            URL helpURL = (helpPanelClass == null ? helpPanelClass = loadClass("de.fendedor.ipsi.utils.gui.HelpPanel") : helpPanelClass).getResource(url);
            editorPane.setPage(helpURL);
        } catch (IOException ex)
        {
            try
            {
                // The fallback treats url as a full URL. If this also fails, the pane keeps its
                // previous content and the error is only logged at debug level.
                editorPane.setPage(url);
            } catch (IOException ex1)
            {
                Log.debug("", ex1);
            }
        }
    }

    /**
     * Gets the editor pane.
     *
     * @return the editor pane
     */
    public JEditorPane getEditorPane()
    {
        return editorPane;
    }


    // Cache for classes.
    static Class helpPanelClass;


    /**
     * Load class.
     *
     * @param className
     *            the class name
     *
     * @return the class
     */
    static Class loadClass(java.lang.String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException x)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }
}
