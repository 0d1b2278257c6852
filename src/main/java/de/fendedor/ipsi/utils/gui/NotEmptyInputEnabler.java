/*
 * Keeps a button enabled only while every registered text document has at least one character. One
 * DocumentListener is shared by all the documents, and any insert, removal or attribute change
 * causes all of them to be checked again. Each registration also checks at once, so the button's
 * state is correct from the start.
 */
package de.fendedor.ipsi.utils.gui;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class NotEmptyInputEnabler {
	private AbstractButton button;
	private ArrayList documents;
	private DocumentListener docListener;

	/**
	 * The enabler is not kept here. It stays reachable through the listener it adds to the
	 * document.
	 */
	public static void bind(JTextComponent textcomponent, AbstractButton button) {
		NotEmptyInputEnabler enabler = new NotEmptyInputEnabler(button);
		enabler.registerDocument(textcomponent.getDocument());
	}
	
	public NotEmptyInputEnabler(AbstractButton button) {
		this.button = button;
		documents = new ArrayList();
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				checkDocsLength();
			}

			public void insertUpdate(DocumentEvent e) {
				checkDocsLength();
			}

			public void removeUpdate(DocumentEvent e) {
				checkDocsLength();
			}
		};
	}

	/**
	 * One empty document is enough to disable the button. With no documents registered, the button
	 * is enabled.
	 */
	private void checkDocsLength() {
		for (int i = 0; i < documents.size(); i++) {
			Document document = (Document) documents.get(i);
			if (document.getLength() == 0) {
				button.setEnabled(false);
				return;
			}
		}
		button.setEnabled(true);
	}

	public void registerTextComponent(JTextComponent textComponent) {
		registerDocument(textComponent.getDocument());
	}

	public void registerDocument(Document document) {
		documents.add(document);
		document.addDocumentListener(docListener);
		checkDocsLength();
	}
}
