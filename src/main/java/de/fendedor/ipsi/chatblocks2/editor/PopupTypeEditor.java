/*
 * Single-selection popup that lets the user choose a message type from a TypeModel. Confirming the
 * choice writes it to the MessageModel's "type" property and then sends a "type selected"
 * FlowAction to the message's flow model. bindPopupTo returns an action that offers the popup on
 * Alt+Space.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.messageflow.FlowAction;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.utils.actions.PopupAction;
import de.fendedor.ipsi.utils.actions.UnderCaretPopupAction;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

public class PopupTypeEditor extends SelectionPopup {
    private MessageModel messageModel;

    public PopupTypeEditor(JComponent inputComponent, TypeModel targetList, MessageModel messageModel) {
        super(inputComponent, targetList);
        this.messageModel = messageModel;
        installGUI();
    }

    /**
     * Called from the superclass constructor, before messageModel is assigned, so it must not use
     * that field; it narrows the base class's multiple-interval mode to single selection.
     */
    protected void prepareList(ListModel targetList) {
        super.prepareList(targetList);
        getSelectionList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    protected ListCellRenderer createCellRenderer() {
        // Create the cell renderer for the type list
        return new SelectionCellRenderer() {
            protected void setUpLabel(Object value) {
                MessageType messageType = (MessageType) value;
                setText(messageType.getDisplayName());
            }
        };
    }

    public void evalInput() {
        // Nothing happens when the type is read-only or no row is selected; the property is set
        // before the flow action fires.
        if (messageModel.isEditable("type") && !getSelectionList().isSelectionEmpty()) {
            MessageType messageType = (MessageType) getSelectionList().getSelectedValue();
            messageModel.setProperty("type", messageType);
            messageModel.getFlowModel().actionPerformed(new FlowAction("type selected"));
        }
    }

    public static PopupAction bindPopupTo(JTextComponent textComponent, final TypeModel typeModel, final MessageModel messageModel) {
        return new UnderCaretPopupAction(textComponent) {
            public Window createWindow(Frame owner) {
                return new PopupTypeEditor(textComponent, typeModel, messageModel);
            }
            protected boolean shouldShow() {
                // An empty type list suppresses the popup, just as a read-only type property does.
                return messageModel.isEditable("type") && typeModel.getSize() > 0;
            }
            protected KeyStroke getShowKeyStroke() {
                return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_DOWN_MASK);
            }
            protected String getActionCommand() {
                return "ShowPopupTypeEditor";
            }
        };
    }
}
