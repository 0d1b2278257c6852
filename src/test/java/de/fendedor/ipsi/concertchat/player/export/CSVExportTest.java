/*
 * Writes a session file the way the server stores a room, runs the export over it and checks the
 * HTML table written next to it. The export helper serializes a room ID, an application class
 * name, a null and the MessageContainer array, in that order. It then reads back the file named
 * after the session file with ".html" appended. Each test builds its own containers and inspects
 * the rows of that page.
 */
package de.fendedor.ipsi.concertchat.player.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.awareness.DefaultAddOperation;
import de.fendedor.ipsi.chatblocks2.awareness.IsTypingInfo;
import de.fendedor.ipsi.chatblocks2.model.DefaultReference;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.user.GuestUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets only author, text and creation time; the time is in milliseconds, so the two chat
     * messages below are one second apart.
     */
    private static ReferencingMessage message(String author, String text, long time) {
        ReferencingMessage message = new ReferencingMessage();
        message.setAuthorName(author);
        message.setMessageText(text);
        message.setCreationTime(new Date(time));
        return message;
    }

    /** Writes the messages as the session file r1.jno, exports it and returns the HTML beside it. */
    private String export(MessageContainer[] messages) throws Exception {
        // The rule makes a fresh temporary folder for every test, so both tests can use the same
        // file name.
        File file = folder.newFile("r1.jno");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject("r1");
        out.writeObject("de.fendedor.ipsi.concertchat.applications.BaseChatPanel");
        out.writeObject(null);
        out.writeObject(messages);
        out.close();

        // The constructor alone performs the export; its output is expected next to the input
        // file.
        new CSVExport(file);

        return new String(Files.readAllBytes(new File(folder.getRoot(), "r1.jno.html").toPath()), "UTF-8");
    }

    @Test
    public void writesOneRowPerMessageBesideTheSessionFile() throws Exception {
        ReferencingMessage first = message("anna", "hello", 1000);
        ReferencingMessage answer = message("bert", "hi anna", 2000);
        answer.addReferenceTo(new DefaultReference(answer, first));
        MessageContainer[] messages = {
            new MessageContainer("r1", "Chatroom1", "1", first),
            new MessageContainer("r1", "awareness", "2", new DefaultAddOperation(new IsTypingInfo(new GuestUser("bert", "bert")))),
            new MessageContainer("r1", "Chatroom1", "3", answer)};
        String html = export(messages);
        // Splitting on "<tr>" yields the text before the first row plus one piece per row. Four
        // pieces therefore mean exactly three rows, and the awareness operation gets a row of its
        // own.
        String[] rows = html.split("<tr>");
        assertEquals(4, rows.length);
        // The first message refers to nothing, so its reference cell is empty; the reply's cell
        // instead holds "#" followed by the first message's document ID.
        assertTrue(rows[1], rows[1].startsWith("<td>0</td><td>0</td><td>anna</td><td>chat</td><td>" + first.getDocumentID() + "</td><td></td>"));
        assertTrue(rows[1], rows[1].contains("<td>hello</td>"));
        // The typing operation is listed under the guest user's name, with START:isTyping where
        // chat messages have chat.
        assertTrue(rows[2], rows[2].contains("<td>bert</td><td>START:isTyping</td>"));
        assertTrue(rows[3], rows[3].contains("<td>bert</td><td>chat</td><td>" + answer.getDocumentID() + "</td><td>#" + first.getDocumentID() + "</td>"));
        assertTrue(rows[3], rows[3].endsWith("<td>hi anna</td></tr>\n</table></body></html>"));
    }

    @Test
    public void messageTextIsEscapedInItsCell() throws Exception {
        MessageContainer[] messages = {
            new MessageContainer("r1", "Chatroom1", "1", message("anna", "a < b & c", 1000))};
        String html = export(messages);
        assertTrue(html, html.contains("<td>a &lt; b &amp; c</td>"));
    }
}
