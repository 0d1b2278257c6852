package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Action for canceling message editing.
 * 
 *  
 */
class CancelMessageAction extends AbstractAction {
	public static final String ACTION_COMMAND = "CancelMsgAction";

	/**
	 * The message model this action was created for.
	 */
	private MessageModel messageModel;

	/**
	 * Constructs a CancelMessageAction with the given MessageModel.
	 * 
	 * @param model
	 *            a MessageModel.
	 */
	public CancelMessageAction(MessageModel model,boolean showText,boolean showIcon) {
        
        // The same string names the Escape binding in AbstractMessageEditor's input and action
        // maps.
        putValue(ACTION_COMMAND_KEY, ACTION_COMMAND);
        
        // With both flags false the action has no label, icon or tooltip.
        if (showText) {
            putValue(AbstractAction.NAME, ResLoader.get("action.cancel"));
        }
        if (showIcon) {
            putValue(AbstractAction.SMALL_ICON, ImageUtilities.getImageIcon(
                    ResLoader.get("action.cancel.icon"), this));
            putValue(AbstractAction.SHORT_DESCRIPTION, ResLoader
                    .get("action.cancel.tooltip"));
        }
        
		this.messageModel = model;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// to be done in gui thread!
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// editable references present: drop them first, otherwise
				// cancel editing
				if (messageModel.isEditable("reference")) {
					// Cancel works in two steps while references are editable: the first press
					// drops the references, and the next press cancels editing.
					if (!messageModel.getReferences().isEmpty()) {
						messageModel.resetMessageProperty("reference");
					} else {
						messageModel.cancelEditing();
					}
				} else {
					// cancel editing, this is the default handling
					messageModel.cancelEditing();
				}
			}
		});
	}
}
