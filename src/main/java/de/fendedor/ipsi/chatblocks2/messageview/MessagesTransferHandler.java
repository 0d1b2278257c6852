/*
 * Supports copying selected messages out of a MessageTextList: only the copy action is offered,
 * and createTransferable packages the list's selected plain text, HTML text and target IDs into a
 * MessageTransferable. That transferable leaves flavor handling to TextTransferable and also
 * exposes the target IDs, with the first one serving as the single target ID.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.dnd.IReferenceableTransferable;
import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.utils.gui.TextTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class MessagesTransferHandler extends TransferImportHandler {

    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        // The cast throws ClassCastException if this handler is installed on any component other
        // than a MessageTextList.
        MessageTextList messageTextList = (MessageTextList) c;
        return new MessageTransferable(messageTextList.getSelectedPlainText(),
                             messageTextList.getSelectedHTMLText(),
                             messageTextList.getSelectedTargetIDs());
    }


    public static class MessageTransferable extends TextTransferable
        implements IReferenceableTransferable {

        private List targetIDs;

        public MessageTransferable(String plainText, String htmlText, List targetIDs) {
            super(plainText, htmlText);
            this.targetIDs = targetIDs;
        }

        //---------------------------------- Transferable interface ----

        public DataFlavor[] getTransferDataFlavors() {
            return super.getTransferDataFlavors();
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return super.isDataFlavorSupported(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            return super.getTransferData(flavor);
        }

        //---------------------------------- ReferenceableTransferable interface ----

        public Object getTargetID() {
            // An empty list yields null; targetIDs must be non-null here, because size() is called
            // on it.
            if (targetIDs.size() > 0) {
                return targetIDs.get(0);
            }
            else {
                return null;
            }
        }

        public List getTargetIDs() {
            // Returns the same list passed to the constructor, so both references see any change.
            return this.targetIDs;
        }

    }

}
