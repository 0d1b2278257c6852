/*
 * Editor contract: bind a MessageModel, report a name, expose the message text component.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import javax.swing.text.JTextComponent;

public interface IMessageEditor {

    void setModel(MessageModel model);

    String getEditorName();

    JTextComponent getMessageArea();

}
