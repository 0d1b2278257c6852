package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Swing action with the command "Send". Text, icon and tooltip are looked up only when requested.
 */
public class SendMessageAction extends AbstractAction {
    public static final String ACTION_COMMAND = "Send";
    private MessageModel messageModel;

    /**
     * Creates the send action with the given messageModel. The properties
     * showIcon and showText define if an icon and text are associated with the translated action.
     * The translation is looked up via ResLoader.
     * 
     * @param messageModel
     * @param showText tells if an associated text must be displayed.
     * @param showIcon tells if an associated icon and tooltip must be displayed.
     */
    public SendMessageAction(MessageModel messageModel, boolean showText, boolean showIcon) {
        super();
        // The command is always set, so handlers can identify the action even without text or
        // icon.
        putValue(ACTION_COMMAND_KEY, ACTION_COMMAND);
        if(showText) {
            putValue(NAME, ResLoader.get("action.send"));
        }
        if(showIcon) {
            putValue(SMALL_ICON, ImageUtilities.getImageIcon(ResLoader.get("action.send.icon"), this));
            putValue(SHORT_DESCRIPTION, ResLoader.get("action.send.tooltip"));
        }
        this.messageModel = messageModel;
    }

    /**
     * Sends the message of the linked messagemodel later on the event dispatch thread.
     */
    public void actionPerformed(ActionEvent e) {
        // The Thread is only passed as a Runnable and is never started. invokeLater runs it on the
        // event dispatch thread after pending events.
        SwingUtilities.invokeLater(new Thread() {
            public void run() {
                messageModel.sendMessage();
            }
        });
    }
}
