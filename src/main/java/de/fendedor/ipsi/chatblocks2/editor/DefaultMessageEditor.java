/*
 * Supplies the base editor with a SizedTextPane as its message area and exposes that pane's
 * maximum length; both length accessors cast the area back to SizedTextPane, which holds only
 * while createMessageArea is not overridden.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.text.SizedTextPane;

import javax.swing.text.JTextComponent;

/**
 * Default implementation of a MessageEditor based on a SizedTextPane.
 */
public class DefaultMessageEditor extends AbstractMessageEditor {

	public DefaultMessageEditor() {
		this(false);
	}
    
	public DefaultMessageEditor(boolean buttonIconsVisible) {
		super(buttonIconsVisible);
	}

	public DefaultMessageEditor(MessageModel model) {
		super(model);
	}

	public DefaultMessageEditor(MessageModel model, boolean buttonIconsVisible) {
		super(model, buttonIconsVisible);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.fendedor.ipsi.chatblocks2.editor.AbstractMessageEditor#createMessageArea()
	 */
	protected JTextComponent createMessageArea() {
		// Runs from the base constructor, before any subclass fields are initialised, so it must
		// not read instance state.
		return new SizedTextPane();
	}

	public void setMessageMaxLength(int len) {
		((SizedTextPane) getMessageArea()).setMaxLength(len);
	}

	public int getMessageMaxLength() {
		return ((SizedTextPane) getMessageArea()).getMaxLength();
	}

}
