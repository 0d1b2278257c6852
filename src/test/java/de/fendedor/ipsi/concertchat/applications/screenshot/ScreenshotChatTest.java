/*
 * Checks that a screenshot stays local until a message references it. Two ScreenshotChat sessions
 * join one room; anna adds an unpublished screenshot that bert cannot see. Sending a message that
 * references the slide publishes it, and bert then receives both the document, with its title and
 * image, and the message.
 */
package de.fendedor.ipsi.concertchat.applications.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.concertchat.applications.ApplicationSession;

import java.awt.image.BufferedImage;

import javax.swing.ListModel;

import org.junit.Test;

public class ScreenshotChatTest {

    @Test
    public void screenshotIsPublishedWhenFirstReferenced() throws Exception {
        ScreenshotChat chat = new ScreenshotChat();
        ScreenshotChat otherChat = new ScreenshotChat();
        ApplicationSession anna = new ApplicationSession(chat, "shots", "anna");
        ApplicationSession bert = new ApplicationSession(otherChat, "shots", "bert");
        try {
            ScreenshotToolPane pane = (ScreenshotToolPane) chat.getMaterialPanel();
            DefaultScreenshotModel model = pane.getScreenshotModel();
            // The document and screen-data IDs are arbitrary, but distinct for this test.
            ScreenshotDocument doc = new ScreenshotDocument("DOCshot1", "SCREENDATAshot1");
            doc.setOwner("anna", anna.session.getUser());
            doc.setTitle("shot 1");
            doc.setImage(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
            model.addUnpublishedDocument(doc);
            ListModel atBert = ((ScreenshotToolPane) otherChat.getMaterialPanel()).getScreenshotModel().getSlidesModel();
            assertTrue(model.isUnpublished(doc));
            // Unpublished documents reach no other session.
            assertEquals(0, atBert.getSize());

            ITargetViewModel view = (ITargetViewModel) pane.getSlidesView().getMaterialListModel().getElementAt(0);
            // A null marker references the whole slide; send waits with flush until the message
            // and the published document have arrived.
            anna.send("see this", ReferenceFactory.createMarkedReference(view, null));

            assertFalse(model.isUnpublished(doc));
            assertEquals(1, atBert.getSize());
            ScreenshotDocument received = (ScreenshotDocument) atBert.getElementAt(0);
            assertEquals("shot 1", received.getTitle());
            // The image's width of 40 pixels survives the transfer to the other session.
            assertEquals(40, received.getImage(null).getWidth(null));
            assertEquals("[see this]", bert.texts().toString());
        } finally {
            // Both channels are detached so later tests in the same JVM do not receive their
            // messages.
            anna.close();
            bert.close();
        }
    }
}
