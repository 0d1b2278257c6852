/*
 * Two applications share a room: a SingleMaterialChat, whose editor accepts references, and a
 * NoRefMaterialChat, whose editor does not. The test checks the REFERENCE property's editability
 * on each, and that a plain message from the second reaches the first.
 */
package de.fendedor.ipsi.concertchat.applications.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.concertchat.applications.ApplicationSession;

import org.junit.Test;

public class NoRefMaterialChatTest {

    @Test
    public void firstMessageCannotTakeAReference() throws Exception {
        ApplicationSession withRefs = new ApplicationSession(new SingleMaterialChat(), "norefs", "anna");
        ApplicationSession noRefs = new ApplicationSession(new NoRefMaterialChat(), "norefs", "bert");
        try {
            MessageModel editable = ((SingleMaterialChat) withRefs.application).getMessageModel();
            MessageModel readOnly = ((NoRefMaterialChat) noRefs.application).getMessageModel();
            editable.startEditing();
            // Editing is started before asking whether a property is editable.
            readOnly.startEditing();
            assertTrue(editable.isEditable(MessageModel.REFERENCE));
            assertFalse(readOnly.isEditable(MessageModel.REFERENCE));

            noRefs.send("plain", null);
            // A message from the second session shows up in the first session's chat list.
            assertEquals("[plain]", withRefs.texts().toString());
        } finally {
            withRefs.close();
            noRefs.close();
        }
    }
}
