package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.engine.SpellDictionary;

import de.fendedor.ipsi.utils.gui.PlainPopupDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * This is the central connection point for the separate objects collaborating
 * for spell-checking support. The list of state variables and their influence
 * on the spell-checking of individual text fields is explained in the following
 * table:
 * <p/>
 * <table border="1" cellpadding="3" cellspacing="0" width="100%">
 * <tr bgcolor="#ccccff">
 * <th align="left">Modifier and Type</th>
 * <th align="left">Field and Description</th>
 * </tr>
 * <tr valign="top" bgcolor="white">
 * <td>private {@link DictionaryFactory DictionaryFactory}</td>
 * <td><code>factory</code><br>
 * The factory that obtains the spellcheck dictionary (for its locale) either
 * locally or remotely.</td>
 * </tr>
 * <tr valign="top" bgcolor="white">
 * <td>private int</td>
 * <td><code>oldSelectedIndex</code><br>
 * The last selected entry in the map of dictionaries. This is used when
 * restoring the old selection after the user cancels the download dialog or
 * aborts the dictionary download.</td>
 * </tr>
 * <tr valign="top" bgcolor="white">
 * <td>private {@link DottedSpellChecker DottedSpellChecker}</td>
 * <td><code>spellChecker</code><br>
 * This is the linchpin of the whole spell-checking operation. The spell checker
 * is installed for a fixed dictionary. If the user selects another language, a
 * new spell checker is created and installed for text fields.</td>
 * </tr>
 * <tr valign="top" bgcolor="white">
 * <td>private {@link HashSet HashSet}</td>
 * <td><code>editorPanes</code><br>
 * This set holds references to all editor panes that subscribed for
 * spell-checking support. This set is instrumental in installing or uninstalling
 * the spell checker.</td>
 * </tr>
 * <tr valign="top" bgcolor="white">
 * <td>private {@link Hashtable Hashtable}</td>
 * <td><code>iconCache</code><br>
 * Map that holds the locale-specific icons. Since the icons are loaded from
 * the Classpath, it makes sense to fetch them upon instantiation and reuse
 * them.</td>
 * </tr>
 * </table>
 */
public class LanguageComboBox extends JComboBox {
    /**
     * Updates to this object are locale and directory-specific.
     */
    private DictionaryFactory factory;
    /**
     * The most recently selected entry (used for restore after cancelled downloading).
     */
    private int oldSelectedIndex;
    /**
     * Icons per locale.
     */
    private Hashtable iconCache = new Hashtable();
    /**
     * Cache an empty icon for the blank entry in the list.
     */
    private static ImageIcon EMPTY_ICON;
    /**
     * This is the main state variable. As long as it is <code>null</code>,
     * spell-checking is disabled.
     */
    private DottedSpellChecker spellChecker;
    /**
     * Collection of all JEditorPanes that subscribe for spell-checking support.
     * When the user enables the spell checker, all members of this set are
     * enabled. After a new dictionary is selected, all members are removed
     * from the old spell-checker and added to the new one.
     */
    private HashSet editorPanes = new HashSet();

    /**
     * Create a new JComboBox holding the {@link Locale Locale} objects indicated by
     * the <code>locales</code> array, preceded by a blank entry.
     *
     * @param localDict          passed to the dictionary factory
     * @param locales            array of locales that this object will make available
     */
    public LanguageComboBox(String localDict, Locale[] locales) {
        // Index 0 is a blank Locale(" "), so model indexes are shifted by one against the locales
        // array. A language of " " means "no spell checking" in the renderer and in the action
        // listener.
        super(locales);

        // Put a blank entry in the model
        ((DefaultComboBoxModel) getModel()).insertElementAt(new Locale(" "), 0);

        // create the factory that finds and downloads the dictionaries
        this.factory = new DictionaryFactory(localDict);
        // populate the icon cache for fast lookup during display
        initIconCache(locales);
        // This object is just a selection list, no editing required
        setEditable(false);
        // The tooltip text comes from the DownloadDialog bundle.
        setToolTipText(DownloadDialog.loadString("combobox.tooltip"));

        // Customise the list cell renderer so that it displays the locale-specific icon
        setRenderer(new DefaultListCellRenderer() {
            // The value passed to super is null, so the cell shows no text, only the icon, and the
            // locale name appears only as a tooltip. A locale without a cached icon gets a null
            // icon.
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                // get icon and tooltip, depending on cell value
                Locale loc = (Locale) value;
                String tooltipText = loc.getDisplayName();
                ImageIcon icon;
                // The blank entry is recognised by its language " ", not by its index.
                if (" ".equals(loc.getLanguage())) {
                    tooltipText = DownloadDialog.loadString("locale.none");
                    icon = EMPTY_ICON;
                } else
                    icon = (ImageIcon) iconCache.get(loc);

                JLabel label = (JLabel) super.getListCellRendererComponent(list, null, index, isSelected,
                        cellHasFocus);
                label.setIcon(icon);
                label.setToolTipText(tooltipText);
                return label;
            }
        });

        // oldSelectedIndex changes only when a dictionary is installed or checking is disabled.
        // When a cancel or failure restores that index, the listener fires again and returns at
        // the equality check.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hidePopup();
                final Locale locale = (Locale) getSelectedItem();
                // Ignore reselection of the current entry
                if (getSelectedIndex() == oldSelectedIndex) {
                    return;
                }
                System.out.println("Requested to use locale: " + locale);
                if (" ".equals(locale.getLanguage()))
                    spellCheckDisabled();
                else
                    getDictionary(locale);
            }
        });

        // Starts on the blank entry. oldSelectedIndex is still 0, so the listener returns early
        // and checking stays disabled.
        setSelectedIndex(0);
    }

    /**
     * Enable icon lookup through a map. Place all icons for the locales present
     * in this map. The icons are named like <code>de.gif</code>,
     * <code>en_US.gif</code>. If no icon exists, no entry is placed in the
     * cache.
     */
    private void initIconCache(Locale[] locales) {
        // Icon files are named after Locale.toString(), e.g. "en_US" gives en_US.gif. A locale
        // without a file gets no cache entry.
        String pkg = "/de/fraunhofer/ipsi/spellcheck/res/";
        for (int i = 0; i < locales.length; i++) {
            Locale locale = locales[i];
            URL location = getClass().getResource(pkg + locale.toString() + ".gif");
            if (location != null) {
                ImageIcon icon = new ImageIcon(location);
                iconCache.put(locale, icon);
            }
        }

        // The icon for a blank entry
        EMPTY_ICON = new ImageIcon(getClass().getResource(pkg + "empty.gif"));
    }

    /**
     * Get a dictionary and install a spell-checker for it. If no local
     * dictionary for this locale exists, show a dialog to download a dictionary.
     * Where locales such as <code>en_US</code> are selected but only a less
     * specific dictionary (like <code>en</code>) is available, this dictionary
     * is selected instead.
     *
     * @param locale The language and country for which to get a dictionary
     */
    private void getDictionary(Locale locale) {
        // favour local dictionary over download necessity
        SpellDictionary dict = factory.getDictionaryLocally(locale);
        // A local dictionary wins, and no dialog is shown.
        if (dict != null) {
            dictionarySelected(locale, dict);
            return;
        }

        // there is no local dictionary for this locale
        DictionaryInfo info = factory.getRemoteDictionaryInfo(locale);
        // Lookup order: local exact match, then remote exact match, then the same steps for the
        // language alone (en_US becomes en). The recursion goes one level at most, because the new
        // locale has no country.
        if (info != null) {
            // show download dialog
            showDownloadDialog(info);
        } else if (locale.getCountry() != null && !"".equals(locale.getCountry())) {
            // try more general locale
            Locale loc = new Locale(locale.getLanguage());
            getDictionary(loc);
        } else {
            // this indicates that we need to show some error dialog
            dictionaryNotAvailable(locale);
        }
    }

    /**
     * Show the download dialog for the dictionary that the user wants to
     * download.
     *
     * @param info The dictionary info as defined by the dictionary download
     *             factory.
     * @see de.fraunhofer.ipsi.spellcheck.DictionaryInfo
     */
    private void showDownloadDialog(final DictionaryInfo info) {
        Frame frame = getOwnerFrame();
        // The dialog's hooks are overridden here: Cancel restores the selection held before this
        // request, and OK starts the asynchronous download for the info's locale.
        final DownloadDialog dlg = new DownloadDialog(frame) {
            protected void onCancel() {
                super.onCancel();
                setSelectedIndex(oldSelectedIndex);
            }

            protected void onOK() {
                super.onOK();
                factory.downloadDictionaryAsync(info.getLocale());
            }
        };

        // Install a listener for the download: when it is called with the
        // requested dictionary, the dialog disappears and the spell checker is installed
        factory.addDownloadListener(new IDownloadListener() {
            public void progressChanged(long bytesTotal, long bytesRead) {
                // nothing to do
            }

            public void downloadFinished(Locale locale, SpellDictionary dictionary) {
                if (info.getLocale().equals(locale)) {
                    if (dictionary != null) {
                        dlg.setVisible(false);
                        // The index stored here is the entry the user picked, even when a less
                        // specific dictionary was found.
                        dictionarySelected(locale, dictionary);
                    }
                }
            }
        });

        // show the download dialog
        dlg.showDownloadDialog(factory, info);
    }

    /**
     * Adds the specified <code>JEditorPane</code> to the connected spell
     * checker. This method as well as {@link #removeSpellCheckSupport removeSpellCheckSupport}
     * can be called before or after the dictionary is set.
     *
     * @param editorPane the editor pane to be added.
     */
    public void addSpellCheckSupport(JEditorPane editorPane) {
        // The pane is kept in a set, so adding it twice leaves one entry. Checking starts now if a
        // checker exists, otherwise when a dictionary is bound.
        editorPanes.add(editorPane);
        if (spellChecker != null) {
            // add that text field to an existing spell checker
            spellChecker.startAutoSpellCheck(editorPane);
        }
    }

    /**
     * Removes the specified <code>JEditorPane</code> from the spell checker.
     *
     * @param editorPane - The editor pane to be removed
     */
    public void removeSpellCheckSupport(JEditorPane editorPane) {
        // Checking stops on the pane before it leaves the set.
        if (spellChecker != null) {
            spellChecker.stopAutoSpellCheck(editorPane);
        }
        editorPanes.remove(editorPane);
    }

    /* Action Listener Callback Methods
    * ---------------------------------------------------------------------- */

    /**
     * Dictionary with the given <code>locale</code> was selected.
     *
     * @param locale The Locale (language and country) for which the dictionary was
     *               selected.
     * @param dict   The dictionary found for the given locale
     */
    protected void dictionarySelected(Locale locale, SpellDictionary dict) {
        System.out.println("Dictionary selected: " + locale);
        // This index is recorded so that a later cancel or failure restores this entry.
        oldSelectedIndex = getSelectedIndex();
        rebindSpellChecker(dict);
    }

    /*
    * Spell Check Engine Methods
    * ---------------------------------------------------------------------- */

    /**
     * Bind the given dictionary to a new DottedSpellChecker instance. All text
     * fields that subscribe to auto-spell functionality are rebound to the new
     * spell checker.
     *
     * @param dict The dictionary to bind to a new spell-checker instance.
     */
    private void rebindSpellChecker(SpellDictionary dict) {
        // The old checker must be stopped on every pane before the field is replaced, since its
        // reference is lost afterwards.
        unbindSpellChecker();

        // create a new autospell checker (using DottedSpellChecker)
        spellChecker = new DottedSpellChecker(dict);
        // register all installed JEditorPanes
        bindSpellChecker();
    }

    /**
     * Make sure there is no spell checker associated with any of the JEditorPanes.
     */
    private void unbindSpellChecker() {
        // unbind current spell checker, if created before
        if (spellChecker != null) {
            // remove autospell from all installed JEditorPanes
            for (Iterator paneIt = editorPanes.iterator(); paneIt.hasNext(); ) {
                JEditorPane pane = (JEditorPane) paneIt.next();
                spellChecker.stopAutoSpellCheck(pane);
            }
        }
    }

    /**
     * Add the current spell checker to all installed JEditorPanes
     */
    private void bindSpellChecker() {
        // The assertion only runs when assertions are enabled.
        assert spellChecker != null;
        // add autospell to all installed JEditorPanes
        for (Iterator paneIt = editorPanes.iterator(); paneIt.hasNext(); ) {
            JEditorPane pane = (JEditorPane) paneIt.next();
            spellChecker.startAutoSpellCheck(pane);
        }
    }

    /**
     * User selected an empty place holder dictionary selection: disable the spell checker. This is a
     * default action handler that can be sub-classed in order to react differently to this user selection.
     *
     */
    protected void spellCheckDisabled() {
        System.out.println("Spell-checking disabled");
        // Index 0 is the blank entry.
        oldSelectedIndex = 0;
        unbindSpellChecker();
        spellChecker = null;
    }

    /**
     * No local or remote dictionary available for <code>locale</code>.
     * This is a default action handler that can be sub-classed in order
     * to react differently to this situation.
     *
     * @param locale The Locale for which no dictionary is available.
     */
    protected void dictionaryNotAvailable(Locale locale) {
        System.out.println("oldSelectedIndex = " + oldSelectedIndex);
        String name = locale.getDisplayName();
        String s = DownloadDialog.loadString("dictionary.not-available");
        // replace '{0}' with the locale's name
        String s2 = MessageFormat.format(s, name);
        PlainPopupDialog dlg = new PlainPopupDialog(getOwnerFrame(), "Hinweis", 4, false, false);
        dlg.setText(s2);
        dlg.show();
        // The selection held before this request is restored, which re-fires the action listener
        // harmlessly.
        setSelectedIndex(oldSelectedIndex);
    }

    /**
     * Traverse containment hierarchy upwards until the enclosing Frame is
     * found. Java's lacking support for modal dialogs that require a frame is
     * abused by providing some owner frame, no matter how accidental this
     * choice might be. A dialog is non-modal anyway in this configuration.
     *
     * @return The next enclosing Frame.
     */
    private Frame getOwnerFrame() {
        // Returns null when the combo box is not inside a Frame.
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }
}
