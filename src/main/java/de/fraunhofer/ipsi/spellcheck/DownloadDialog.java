package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.engine.SpellDictionary;

import de.fendedor.ipsi.utils.BrowserControl;
import de.fendedor.ipsi.utils.ResBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A Dialog that shows information about a dictionary that is about to be
 * downloaded.
 */
public class DownloadDialog extends JDialog implements IDownloadListener {
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    private JEditorPane infoArea;
    private JLabel progressLabel;
    private JProgressBar progressBar;

    /**
     * Non-modal (last argument false), so setVisible returns at once while the download runs. The
     * size is fixed at 500x320 and the dialog is centred over the owner.
     */
    public DownloadDialog(Frame owner) throws HeadlessException {
        super(owner, loadString("dialog.title"), false);
        createGUI();
        setSize(500, 320);
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Layout: the info pane fills the centre. The progress label, the progress bar and the
     * right-aligned buttons are stacked in the south.
     */
    private void createGUI() {
        contentPane = new JPanel(new BorderLayout(6, 6));
        contentPane.setBorder(new EmptyBorder(6, 6, 6, 6));
        setContentPane(contentPane);

        // Instantiate the buttons
        buttonOK = new JButton(loadString("button.ok"));
        buttonCancel = new JButton(loadString("button.cancel"));

        // Place buttons on a right-aligned panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        buttonPanel.add(buttonOK);
        buttonPanel.add(Box.createHorizontalStrut(6));
        buttonPanel.add(buttonCancel);

        // Must run after both buttons and the content pane exist, because it registers listeners
        // on all three.
        addButtonLogic();

        // info area
        infoArea = new JEditorPane();
        infoArea.setEditorKit(new HTMLEditorKit());
        // Uses the look-and-feel's "control" colour so the read-only HTML pane blends with the
        // dialog background.
        infoArea.setBackground(UIManager.getColor("control"));
        infoArea.setEditable(false);
        infoArea.addHyperlinkListener(new MyHyperlinkListener());
        contentPane.add(new JScrollPane(infoArea), BorderLayout.CENTER);

        // Progress bar
        JPanel progressPanel = new JPanel(new BorderLayout(6, 3));
        // A single space instead of empty text keeps the label's height reserved until the
        // download text is set.
        progressLabel = new JLabel(" ");
        progressPanel.add(progressLabel, BorderLayout.NORTH);
        // The range 0..100 matches the percentage computed in progressChanged.
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressPanel.add(progressBar, BorderLayout.SOUTH);

        // panel holding buttons and progress bar
        JPanel compoundSouthPanel = new JPanel(new BorderLayout(6, 6));
        compoundSouthPanel.add(progressPanel, BorderLayout.NORTH);
        compoundSouthPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPane.add(compoundSouthPanel, BorderLayout.SOUTH);
    }

    private void addButtonLogic() {
        // Register the actions for the buttons
        getRootPane().setDefaultButton(buttonOK);
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        });

        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        // Install a window listener that cancels this dialog when its
        // close box is clicked
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });

        // Install a keyboard handler (cancel on ESC key)

        contentPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * User pressed <code>OK</code> button - start the download process
     */
    protected void onOK() {
        // Disabling OK prevents a second start. This method starts nothing itself; overriding
        // subclasses start the download after calling super.
        buttonOK.setEnabled(false);
        progressLabel.setText(loadString("label.text.downloading"));
        progressBar.setStringPainted(true);
    }

    /**
     * User pressed <code>Cancel</code> button - dispose the dialog
     */
    protected void onCancel() {
        // Only disposes the dialog. Nothing in this method touches a download that is already
        // running.
        System.out.println("User cancelled download");
        dispose();
    }

    /**
     * Display the download dialog and register a listener
     *
     * @param factory The factory that will do the download work
     */
    public void showDownloadDialog(DictionaryFactory factory, DictionaryInfo info) {
        setDictionaryInfo(info);
        // The dialog registers itself so the factory's progressChanged calls drive the progress
        // bar.
        factory.addDownloadListener(this);
        setVisible(true);
    }

    /**
     * Fill the info text with a message describing the dictionary.
     */
    private void setDictionaryInfo(DictionaryInfo info) {
        Locale locale = info.getLocale();
        String licenseName = info.getLicenseName();
        String licenseURL = info.getLicenseURL();
        long fileSize = info.getFileSize();
        String infoText;

        // A null or empty license name selects the text without license arguments. Otherwise
        // "info.text" also receives the license name and URL as {2} and {3}.
        if (info.getLicenseName() == null || "".equals(info.getLicenseName()))
            infoText = formatInfoNoLicense(locale, fileSize);
        else
            infoText = formatInfoLicense(locale, fileSize, licenseName, licenseURL);
        infoArea.setText(infoText);
    }

    private String formatInfoNoLicense(Locale locale, long fileSize) {
        // Bytes to megabytes, e.g. 2621440 / 1048576 = 2.5.
        float fileSizeMB = fileSize / (1024f * 1024f);
        String plainString = loadString("info.text.noLicense");

        MessageFormat format = new MessageFormat(plainString);
        double[] fileSizeLimites;
        String fileSizeParts[];

        // Set argument format for size
        fileSizeLimites = new double[]{-1, 0};
        fileSizeParts = new String[]{"", " ({1,number,#.##} MB)"};
        ChoiceFormat fileSizeFormat = new ChoiceFormat(fileSizeLimites, fileSizeParts);
        format.setFormatByArgumentIndex(1, fileSizeFormat);

        // Format the whole info message
        return format.format(new Object[]{locale.getDisplayName(), new Float(fileSizeMB)});
    }

    /**
     * Instantiates the text format with some parameters. This method can be
     * overridden by sub-classes to customise the info text.
     */
    protected String formatInfoLicense(Locale locale, long fileSize, String licenseName, String licenseURL) {
        // Same megabyte conversion as formatInfoNoLicense. The arguments are {0} locale name, {1}
        // size, {2} license name and {3} license URL.
        float fileSizeKB = fileSize / (1024f * 1024f);
        String plainString = loadString("info.text");

        MessageFormat format = new MessageFormat(plainString);
        double[] fileSizeLimites;
        String fileSizeParts[];

        // Set argument format for size
        fileSizeLimites = new double[]{-1, 0};
        fileSizeParts = new String[]{"", " ({1,number,#.##} MB)"};
        ChoiceFormat fileSizeFormat = new ChoiceFormat(fileSizeLimites, fileSizeParts);
        format.setFormatByArgumentIndex(1, fileSizeFormat);

        // Format the whole info message
        return format.format(new Object[]{locale.getDisplayName(),
                new Float(fileSizeKB), licenseName, licenseURL});
    }

    /**
     * Show a progress bar during dictionary download
     *
     * @param bytesTotal Total size of download dictionary
     * @param bytesRead Part of download finished
     */
    public void progressChanged(long bytesTotal, long bytesRead) {
        // Fraction of the download as a percentage, e.g. 512 of 2048 bytes gives 25.0 and the bar
        // shows 25.
        float percent = ((float) bytesRead / (float) bytesTotal) * 100f;
        progressBar.setValue(Math.round(percent));
        // Repaints synchronously rather than queueing a repaint, so the bar updates even if the
        // event queue is not processed between calls.
        progressBar.paintImmediately(0, 0, progressBar.getWidth(), progressBar.getHeight());
    }

    /**
     * Does nothing; the dialog is not closed from here.
     *
     * @param locale The dictionary's Locale
     * @param dictionary The downloaded dictionary
     */
    public void downloadFinished(Locale locale, SpellDictionary dictionary) {
    }

    /**
     * Load a resource from the resource bundle of this component.
     */
    static String loadString(String key) {
        // All GUI strings come from this one bundle. LanguageComboBox uses it too.
        return ResBundle.getString("de.fraunhofer.ipsi.spellcheck.res.gui", key);
    }

    /*****************************************************************
     * Hyperlink listener Class
     *****************************************************************/
    private class MyHyperlinkListener implements HyperlinkListener {
        /**
         * Activating a link opens it in the system browser, entering a link shows its URL as a
         * tooltip, and any other event clears the tooltip.
         */
        public void hyperlinkUpdate(HyperlinkEvent e) {
            HyperlinkEvent.EventType event = e.getEventType();
            URL url = e.getURL();

            // Events without a URL are ignored entirely and leave the tooltip unchanged.
            if (url == null)
                return;

            if (HyperlinkEvent.EventType.ACTIVATED.equals(event)) {
                System.out.println("Opening browser to display URL " + url);
                BrowserControl.openURL(url.toExternalForm());
            } else if (HyperlinkEvent.EventType.ENTERED.equals(event)) {
                infoArea.setToolTipText(url.toExternalForm());
            } else
                infoArea.setToolTipText(null);
        }
    }

}
