package de.fendedor.ipsi.text;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Text pane whose document can cap the number of characters it holds. A max length of 0 means
 * there is no limit.
 */
public class SizedTextPane extends JTextPane {
    // The spacings below the message as well as the indent
    private static final float TEXT_LEFT_INDENT = 12;
    private static final float MESSAGE_SPACE_BELOW = 4;
    private static final float DEFAULT_INDENT = 3;

    // Some more styles
    public static String SYSTEM = "system";
    public static String TEXT = "text";
    public static String HEADER = "header";
    public static String URL = "url";

    /**
     * Create an new SizedTextPane object with unlimited number of characters.
     */

    public SizedTextPane() {
        this(0);
    }

    /**
     * Create an new SizedTextPane object with a limit of max characters.
     * 
     * @param max
     *            maximum number of characters the text pane may contain.
     */

    public SizedTextPane(int max) {
        // The document must be a LimitedDocument, because getLimitedDocument casts to it.
        // createDefaultModel returns the same type.
        super(new LimitedDocument());
        setMaxLength(max);
        initMessageStyles(this);
    }

    /**
     * def is the shared default style of the default StyleContext, so its font and indents also
     * reach other users of that context. All four styles below inherit from def and override
     * single attributes.
     */
    protected void initMessageStyles(JTextPane textPane) {
        /* 1st level is the system style */
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "SansSerif");
        StyleConstants.setLeftIndent(def, DEFAULT_INDENT);
        StyleConstants.setRightIndent(def, DEFAULT_INDENT);
        Style s = textPane.addStyle(SYSTEM, def);
        StyleConstants.setForeground(s, UIManager.getColor("controlDkShadow"));

        StyleConstants.setSpaceBelow(s, MESSAGE_SPACE_BELOW);
        StyleConstants.setItalic(s, true);

        /* 2nd level is the normal text style */
        s = textPane.addStyle(TEXT, def);
        // Replaces the inherited indent of 3 with 12, so text lines are indented further than
        // system, header and link lines.
        StyleConstants.setLeftIndent(s, TEXT_LEFT_INDENT);
        StyleConstants.setSpaceBelow(s, MESSAGE_SPACE_BELOW);

        /* 2nd level is the header style used for names. */
        s = textPane.addStyle(HEADER, def);
        StyleConstants.setForeground(s, Color.black);
        StyleConstants.setBold(s, true);

        /* 2nd Level is the style for links. */
        s = textPane.addStyle(URL, def);
        StyleConstants.setForeground(s, Color.blue);
        StyleConstants.setUnderline(s, true);
    }

    protected String paramString() {
        String paramString = super.paramString();
        // The size is shown only when a limit is set.
        if (getMaxLength() != 0) {
            return (paramString + ",size=" + getMaxLength());
        }
        return paramString;
    }

    public int getMaxLength() {
        return getLimitedDocument().getMaxLength();
    }

    protected LimitedDocument getLimitedDocument() {
        return (LimitedDocument) getDocument();
    }

    public void setMaxLength(int size) {
        // Negative sizes are clamped to 0, which turns the limit off.
        getLimitedDocument().setMaxLength(Math.max(0, size));
    }

    protected Document createDefaultModel() {
        return new LimitedDocument();
    }

    /**
     * LimitedDocument is a custom document that
     * only allow for maxLength characters. You can't enter more.
     */
    private static class LimitedDocument extends DefaultStyledDocument {
        private int maxLength;

        public int getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(int value) {
            maxLength = value;
        }

        /**
         * An insert that would pass maxLength beeps and keeps only the part that fits. With
         * maxLength 20 and 18 characters present, inserting "hello" adds "he". A full document
         * beeps and inserts nothing. Null text is ignored.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            // if max has not reached do what could be done.
            if (maxLength > 0 && getLength() + str.length() > maxLength) {
                Toolkit.getDefaultToolkit().beep();
                if (getLength() < maxLength) {
                    int n = maxLength - getLength();
                    super.insertString(offs, str.substring(0, n), a);
                }
            } else {
                super.insertString(offs, str, a);
            }
        }
    }

    public static void main(String args[]) {
        JFrame frame = new JFrame();
        SizedTextPane editor = new SizedTextPane(20);
        frame.getContentPane().add(new JScrollPane(editor));
        frame.pack();
        frame.show();
    }
}
