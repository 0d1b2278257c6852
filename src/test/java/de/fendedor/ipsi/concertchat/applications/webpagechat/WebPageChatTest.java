/*
 * Checks that typing a page URL into the slide chooser of one web page chat adds exactly one
 * slide, and that sending a marked reference to that slide makes it appear in a second chat. A
 * local HTML file supplies the URL, so no network is needed. Both sessions name the same room,
 * "pages", which is how the second chat receives what the first sends.
 */
package de.fendedor.ipsi.concertchat.applications.webpagechat;

import static org.junit.Assert.assertEquals;

import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.concertchat.applications.ApplicationSession;

import java.io.File;
import java.io.FileWriter;

import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebPageChatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typedURLBecomesASlideThatAReferencePublishes() throws Exception {
        // The page sits in the temporary folder, which the rule deletes after the test.
        File file = folder.newFile("page.html");
        FileWriter writer = new FileWriter(file);
        writer.write("<html><body>Task one</body></html>");
        writer.close();
        String url = file.toURI().toURL().toString();

        WebPageChat chat = new WebPageChat();
        WebPageChat otherChat = new WebPageChat();
        ApplicationSession anna = new ApplicationSession(chat, "pages", "anna");
        ApplicationSession bert = new ApplicationSession(otherChat, "pages", "bert");
        try {
            WebPageToolPane pane = (WebPageToolPane) chat.getMaterialPanel();
            // The same URL is selected twice, and the size check below expects one slide, so a
            // repeated selection must not add a second slide.
            pane.getSlidesView().getSelectMaterialListModel().setSelectedItem(url);
            pane.getSlidesView().getSelectMaterialListModel().setSelectedItem(url);

            ListModel slides = pane.getSlidesView().getMaterialListModel();
            assertEquals(1, slides.getSize());
            ITargetViewModel view = (ITargetViewModel) slides.getElementAt(0);
            assertEquals(url, ((HTMLPage) view.getTargetDocument()).getURL());
            // This is the other chat's own slide model; it must still be empty before the
            // reference is sent.
            ListModel atBert = ((WebPageToolPane) otherChat.getMaterialPanel()).getSlidesModel().getSlidesModel();
            assertEquals(0, atBert.getSize());

            // The reference to the slide is what carries the page over; before this send the
            // second chat holds nothing.
            anna.send("read this", ReferenceFactory.createMarkedReference(view, null));

            assertEquals(1, atBert.getSize());
            assertEquals(url, ((HTMLPage) atBert.getElementAt(0)).getURL());
        } finally {
            // Both sessions are closed even when an assertion fails.
            anna.close();
            bert.close();
        }
    }
}
