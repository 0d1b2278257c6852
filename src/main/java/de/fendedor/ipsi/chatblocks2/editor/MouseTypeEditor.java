/*
 * Opens the type popup at the pointer when the right mouse button is pressed. The popup handler is
 * built once in the constructor, and the type model getter and setter pass through to it.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Shows the type popup when the right mouse button is pressed.
 */

public class MouseTypeEditor extends MouseAdapter {

	private TypePopupHandler popupHandler;

	/**
	 * Subclasses can override this to supply another handler; it runs from the constructor, before
	 * subclass fields are set.
	 */
	protected TypePopupHandler createTypePopupHandler(MessageModel messageModel,
			TypeModel typeModel) {
		return new TypePopupHandler(messageModel, typeModel);
	}

	public MouseTypeEditor(MessageModel messageModel,
			TypeModel typeModel) {
		popupHandler = createTypePopupHandler(messageModel, typeModel);
	}

	public void setTypeModel(TypeModel typeModel) {
		popupHandler.setTypeModel(typeModel);
	}

	public TypeModel getTypeModel() {
		return popupHandler.getTypeModel();
	}

	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			popupHandler.showPopup(e.getComponent(), e.getX(), e.getY());
		}
	}
}
