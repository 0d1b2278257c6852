/*
 * Checks that each room type's export turns a stored room into HTML, and that the whiteboard
 * export also writes an XML transcript file into the working folder. Each test builds a room
 * through createRoom, fills it with add and chat, which wrap each message in a MessageContainer
 * and store it in the room's ChannelStorage, and then calls export, which collects the output in a
 * string for substring checks. All rooms live in one temporary channel folder that the persistency
 * manager uses for the whole class, so each test uses its own channel ID. The meeting tests
 * register a ServerSessionModule only for their own duration.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.materialview.DefaultHTMLPage;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.concertchat.applications.screenshot.ScreenshotDocument;
import de.fendedor.ipsi.concertchat.applications.whiteboard.CompleteWhiteboardModel;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.concertchat.server.ServerSessionModule;
import de.fendedor.ipsi.concertchat.servlets.applications.DefaultApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.DefaultDescription;
import de.fendedor.ipsi.concertchat.servlets.applications.MeetingApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.MeetingDescriptor;
import de.fendedor.ipsi.concertchat.servlets.applications.ScreenshotApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.TabbedChatApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.WebPageChatApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.WhiteboardApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.WhiteboardDescription;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each room type's export writes the transcript of a stored room: its messages, and its
 * references to messages and to the room's material.
 */
public class RoomExportsTest {

	/**
	 * Sets the folder property before any test touches the persistency manager, so every channel
	 * written here lands in a new temporary directory.
	 */
	@BeforeClass
	public static void useTempChannelFolder() throws Exception {
		System.setProperty(PersistencyManager.CHANNEL_FOLDER_KEY, Files.createTempDirectory("channels").toString());
	}

	/**
	 * Shuts the manager down while the property still names the temporary folder, then clears the
	 * property so later test classes don't inherit it.
	 */
	@AfterClass
	public static void forgetChannels() {
		PersistencyManager.getPersistencyManager().shutDown();
		System.clearProperty(PersistencyManager.CHANNEL_FOLDER_KEY);
	}

	/**
	 * The second message references the first, so the export must link back to the first message's
	 * anchor and quote the marked text, while still escaping the angle brackets of the first
	 * message.
	 */
	@Test
	public void tabbedChatLinksReferencedMessages() throws Exception {
		ChannelStorage room = createRoom("tabbed", new DefaultDescription("t"), new TabbedChatApplication());
		// With a null target no ChannelReference is attached; the "<all>" text checks that the
		// export HTML-escapes message text.
		ReferencingMessage first = chat(room, "anna", "Hello <all>", null, null);
		// TextMarker(0, 5) spans the first five characters of the target, "Hello", which is the
		// text the export quotes after the link.
		chat(room, "bert", "Hi", first.getDocumentID(), new TextMarker(0, 5));

		String html = export(new TabbedChatApplication(), "tabbed");
		assertTrue(html, html.contains("Hello &lt;all&gt;"));
		// Messages are numbered from 1 in the order they were stored, so the first message's
		// anchor is Message_1.
		assertTrue(html, html.contains("<a href=\"#Message_1\">Beitrag 1</a>: Hello"));
		assertTrue(html, html.contains("<a name=\"Message_2\">2</a>"));
	}

	/**
	 * The image bytes, the ScreenshotDocument that points at them, and a chat message marking a
	 * rectangle of that document are stored under three message types; the export must show the
	 * whole image and a cut-out of the marked part.
	 */
	@Test
	public void screenshotRoomShowsTheImageAndItsMarkedPart() throws Exception {
		ChannelStorage room = createRoom("shot", new DefaultDescription("s"), new ScreenshotApplication());
		// A single byte is enough because the test only checks the image URLs the export writes,
		// never decodes the image.
		add(room, "null:screenshot", "img1", new byte[] { 1 });
		ScreenshotDocument doc = new ScreenshotDocument("doc1", "img1");
		add(room, "null:screenshotMetaInfo", "doc1", doc);
		chat(room, "anna", "Look here", "doc1", new ImageMarker(0, new Rectangle(1, 2, 3, 4)));

		String html = export(new ScreenshotApplication(), "shot");
		assertTrue(html, html.contains("Image?channelID=shot&imageID=img1&scale=-1\""));
		assertTrue(html, html.contains("Look here"));
		// The marker parameter lists the Rectangle as x, y, width, height, so Rectangle(1, 2, 3,
		// 4) becomes "1,2,3,4", and the cut-out uses scale 100 while the full image above uses
		// scale -1.
		assertTrue(html, html.contains("Image?channelID=shot&imageID=img1&scale=100&marker=1,2,3,4"));
	}

	@Test
	public void webpageRoomNamesTheReferencedPage() throws Exception {
		ChannelStorage room = createRoom("web", new DefaultDescription("w"), new WebPageChatApplication());
		DefaultHTMLPage page = new DefaultHTMLPage("http://127.0.0.1:1/task.html");
		// The page is stored under its own document ID, and the chat below references that same
		// ID, so the reference resolves to this page.
		add(room, "null:webpage", page.getDocumentID().toString(), page);
		chat(room, "anna", "See the page", page.getDocumentID(), null);

		String html = export(new WebPageChatApplication(), "web");
		assertTrue(html, html.contains("URL: <a href=\"http://127.0.0.1:1/task.html\">"));
		assertTrue(html, html.contains("See the page"));
		// A reference without a marker gets the whole-material label; the anchor counts from 0
		// (Material_0) while the visible label counts from 1 (Page 1).
		assertTrue(html, html.contains("<a href =\"#Material_0\">Page 1</a>: ganzes Material"));
	}

	/**
	 * A local HTTP server serves one fixed page for every path. The export must leave that page's
	 * content out until the LOCAL_PAGES property is set to "true"; the finally block clears the
	 * property and stops the server so no other test sees either.
	 */
	@Test
	public void webpageRoomShowsAPageOfThisMachineOnlyWhenAllowed() throws Exception {
		// Port 0 lets the system pick a free port, which the page URL reads back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "<html><body>Local task</body></html>".getBytes("UTF-8");
				// The content length is set to the body's exact byte count before the body is
				// written, as HttpExchange requires.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			ChannelStorage room = createRoom("local", new DefaultDescription("l"), new WebPageChatApplication());
			DefaultHTMLPage page = new DefaultHTMLPage("http://127.0.0.1:" + server.getAddress().getPort() + "/task.html");
			add(room, "null:webpage", page.getDocumentID().toString(), page);
			String html = export(new WebPageChatApplication(), "local");
			assertFalse(html, html.contains("Local task"));
			// The second export of the same room differs from the first only by this property, so
			// the export reads it on each call.
			System.setProperty(WebpageChatExport.LOCAL_PAGES, "true");
			html = export(new WebPageChatApplication(), "local");
			assertTrue(html, html.contains("Local task"));
		} finally {
			System.clearProperty(WebpageChatExport.LOCAL_PAGES);
			server.stop(0);
		}
	}

	/**
	 * The message marks a rectangle in whiteboard version 3. The plain whiteboard column export
	 * must link the current image (version -1) and the marked version; the room type's own export
	 * must write an HTML table row and the XML transcript.
	 */
	@Test
	public void whiteboardRoomLinksTheMarkedVersion() throws Exception {
		ChannelStorage room = createRoom("wb", new WhiteboardDescription("w", ""), new WhiteboardApplication());
		ReferencingMessage message = chat(room, "anna", "This box", "whiteboardDoc",
			new VersionedImageMarker(3, new Rectangle(5, 6, 7, 8)));

		// A null room type makes export use WhiteboardExport directly.
		String html = export(null, "wb");
		assertTrue(html, html.contains("WhiteboardImage?channelID=wb&version=-1&scale=-1\""));
		assertTrue(html, html.contains("This box"));
		assertTrue(html, html.contains("WhiteboardImage?channelID=wb&version=3&scale=100&marker=5,6,7,8"));

		// the room type's own export: an HTML table, and the XML transcript in the working folder
		html = export(new WhiteboardApplication(), "wb");
		// The relative path resolves against the process's working directory, where the export
		// writes the transcript; the file is read and deleted before any assertion, so a failing
		// check doesn't leave it behind.
		File xml = new File("chattranskript.xml");
		String transcript = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		xml.delete();
		assertTrue(html, html.contains("This box</td><td>whiteboardDoc</td>"));
		assertTrue(transcript, transcript.contains("<message ID=\"" + message.getDocumentID() + "\" author=\"anna\""));
		assertTrue(transcript, transcript.contains("<ref IDREF=\"whiteboardDoc\">"));
		assertTrue(transcript, transcript.contains("<area>5,6,7,8</area>"));
	}

	/**
	 * Creating the stored room is enough for a CompleteWhiteboardModel on it to have a referencing
	 * context; no messages are needed.
	 */
	@Test
	public void storedWhiteboardHasAReferencingContext() throws Exception {
		createRoom("wbref", new WhiteboardDescription("w", ""), new WhiteboardApplication());
		assertNotNull(new CompleteWhiteboardModel("wbref").getReferencingContext());
	}

	/**
	 * Every write to the Writer throws, and the export must pass that IOException on to the
	 * caller.
	 */
	@Test(expected = IOException.class)
	public void whiteboardExportReportsAFailedWrite() throws Exception {
		createRoom("wbfail", new WhiteboardDescription("w", ""), new WhiteboardApplication());
		// Only write fails; flush and close do nothing, so the exception can only come from
		// writing the transcript.
		Writer broken = new Writer() {
			public void write(char[] buf, int off, int len) throws IOException {
				throw new IOException("disk full");
			}
			public void flush() {
			}
			public void close() {
			}
		};
		try {
			new WhiteboardApplication().createExport().export("wbfail", broken);
		} finally {
			// Deleted in finally because the export may create the file before the failing write.
			new File("chattranskript.xml").delete();
		}
	}

	/**
	 * An agenda line with one dash is a top-level item, with two dashes a nested one, so
	 * "-Status\n--Tasks" yields two agenda messages. A chat reference to the nested item must be
	 * shown as agenda item 1.1 with the whole-message label.
	 */
	@Test
	public void meetingRoomShowsTheAgendaAndLinksAgendaItems() throws Exception {
		ServerSessionModule sessions = new ServerSessionModule();
		// The module is registered only for this test and deregistered in finally, so the registry
		// is left as it was found.
		ModuleRegistry.registerModule(ServerSessionModule.MODULE_NAME, sessions, false);
		try {
			MeetingDescriptor meeting = new MeetingDescriptor();
			meeting.setTitle("Weekly");
			meeting.setParticipants("anna, bert");
			meeting.setAgenda("-Status\n--Tasks");
			meeting.createMeeting();
			String channelID = meeting.getChannelID();
			ChannelStorage room = (ChannelStorage) PersistencyManager.getPersistencyManager().getChannelStorage(channelID);
			// One stored "meetingDocumentItem" message for each agenda line, two here.
			assertEquals(2, room.queryCompleteHistory(new String[] { "meetingDocumentItem" }).getMessages().length);
			// Index 1 is the second agenda line, the nested "Tasks" item, which the export numbers
			// 1.1.
			chat(room, "anna", "About the tasks", meeting.getAgendaMessages()[1].getDocumentID(), null);

			String html = export(new MeetingApplication(), channelID);
			assertTrue(html, html.contains("<h1 align=\"center\">Weekly</h1>"));
			assertTrue(html, html.contains("Tasks"));
			assertTrue(html, html.contains("About the tasks"));
			assertTrue(html, html.contains("\">Agenda 1.1.</a>: ganzer Beitrag"));
		} finally {
			ModuleRegistry.deregisterModule(ServerSessionModule.MODULE_NAME);
		}
	}

	/**
	 * The title's ampersand and angle brackets must reach the heading as HTML entities.
	 */
	@Test
	public void meetingTitleIsEscapedInTheHeading() throws Exception {
		ServerSessionModule sessions = new ServerSessionModule();
		ModuleRegistry.registerModule(ServerSessionModule.MODULE_NAME, sessions, false);
		try {
			MeetingDescriptor meeting = new MeetingDescriptor();
			meeting.setTitle("Q&A <intern>");
			meeting.setParticipants("anna, bert");
			meeting.setAgenda("-Status");
			meeting.createMeeting();

			String html = export(new MeetingApplication(), meeting.getChannelID());
			assertTrue(html, html.contains("<h1 align=\"center\">Q&amp;A &lt;intern&gt;</h1>"));
		} finally {
			ModuleRegistry.deregisterModule(ServerSessionModule.MODULE_NAME);
		}
	}

	/**
	 * The backend creates the room with the application property that the room type's parameters
	 * give for this description; the cast holds as long as the backend returns ChannelStorage.
	 */
	private static ChannelStorage createRoom(String channelID, IRoomDescription desc, DefaultApplication roomType) {
		return (ChannelStorage) PersistencyManager.getPersistencyManager().getPersistencyBackend()
			.createChannelStorage(channelID, desc, roomType.getParameters(desc).getProperty(DefaultApplication.APPLICATION));
	}

	/**
	 * The type string is what tells apart image data, meta-info, web pages and chat messages in
	 * these tests; the container carries the room's own channel ID.
	 */
	private static void add(ChannelStorage room, String type, String messageID, Serializable message) throws Exception {
		room.addMessage(new MessageContainer(room.getChannelID(), type, messageID, message));
	}

	/**
	 * Builds a chat message stamped with the current time. With a non-null target it gets exactly
	 * one reference, whose marker may be null to mean the whole target; the message is stored
	 * under its own document ID and returned so later messages can reference it.
	 */
	private static ReferencingMessage chat(ChannelStorage room, String author, String text, Object targetID,
		IMarker marker) throws Exception {
		ReferencingMessage message = new ReferencingMessage();
		message.setAuthorName(author);
		message.setCreationTime(new Date());
		message.setMessageText(text);
		if (targetID != null) {
			ChannelReference reference = new ChannelReference();
			reference.setSource(message);
			reference.setTargetID(targetID);
			reference.setMarker(marker);
			message.addReferenceTo(reference);
		}
		add(room, "Chatroom1", message.getDocumentID().toString(), message);
		return message;
	}

	/**
	 * The transcript of a stored room, written by the room type's export, or by the whiteboard
	 * column export for none.
	 */
	private static String export(DefaultApplication roomType, String channelID) throws Exception {
		// A StringWriter collects the whole output so it comes back as one string.
		StringWriter out = new StringWriter();
		(roomType == null ? new WhiteboardExport() : roomType.createExport()).export(channelID, out);
		return out.toString();
	}
}
