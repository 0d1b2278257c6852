/*
 * A text area whose document can cap its total length. Inserts that would go past maxLength are
 * cut to the space that is left, with a beep and a message on an optional status label. A
 * maxLength of 0 means no cap. A key listener clears that message when an action key, Backspace or
 * Delete is pressed.
 */
package de.fendedor.ipsi.text;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class SizedTextArea extends JTextArea {
    private JLabel statusBar;
    private int maxLength;

    public SizedTextArea() {
        this("", 0, 0, 0);
    }

    public SizedTextArea(int size) {
        this("", 0, 0, size);
    }

    public SizedTextArea(String text) {
        this(text, 0, 0, 0);
    }

    public SizedTextArea(String text, int size) {
        this(text, 0, 0, size);
    }

    public SizedTextArea(String text, int rows, int columns) {
        this(text, rows, columns, 0);
    }

    public SizedTextArea(String text, int rows, int columns, int size) {
        // The superclass constructor installs the document and inserts text while maxLength is
        // still 0, so the initial text is never cut; the cap applies only from setMaxLength
        // onward.
        super(text, rows, columns);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                // A single space replaces the message when the user navigates or deletes.
                if (ke.isActionKey() || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE || ke.getKeyCode() == KeyEvent.VK_DELETE) {
                    setStatusMessage(" ");
                }
            }
        });
        setMaxLength(size);
    }

    private JLabel getStatusBar() {
        return statusBar;
    }

    public void setStatusBar(JLabel statusBar) {
        this.statusBar = statusBar;
    }

    protected String paramString() {
        String str = super.paramString();
        // The size entry appears only when a cap is active.
        if (getMaxLength() != 0) {
            str = str + ",size=" + getMaxLength();
        }
        return str;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        // Negative values are stored as 0, which turns the cap off.
        this.maxLength = Math.max(0, maxLength);
    }

    protected Document createDefaultModel() {
        // The superclass constructor calls this, so every SizedTextArea starts with the limiting
        // document.
        return new LimitedDocument();
    }

    private class LimitedDocument extends PlainDocument {
        public void insertString(int offs, String string, AttributeSet attributeSet) throws BadLocationException {
            if (string == null) {
                return;
            }

            // Example: with a cap of 10 and 8 characters present, inserting abcd gives 12, which
            // is over 10, so the message and beep fire and pre is 2, which inserts ab.
            if (getMaxLength() > 0 && (getLength() + string.length()) > getMaxLength()) {
                setStatusMessage(" Maximallge eines Beitrags ist erreicht.");
                Toolkit.getDefaultToolkit().beep();
                // When the document is already full, nothing is inserted and only the message and
                // beep happen.
                if (getLength() < getMaxLength()) {
                    int pre = getMaxLength() - getLength();
                    super.insertString(offs, string.substring(0, pre), attributeSet);
                }
            } else {
                super.insertString(offs, string, attributeSet);
            }
        }
    }

    private void setStatusMessage(String message) {
        // Without a status label the message is dropped.
        if (getStatusBar() != null)
            getStatusBar().setText(message);
    }

}
