/*
 * Checks the message store of one room: global and per-type indices, the history queries anchored
 * before a message ID, and reloading the session file written while messages were added. fill()
 * stores six messages, m0 to m5, with the types chat, wb, chat, chat, wb and chat. Every query
 * asks for chat messages only, so the wb messages m1 and m4 never show in its answers.
 */
package de.fendedor.ipsi.concertchat.persistency.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelStorageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ChannelStorage storage;

	/** Messages m0..m5 of the types chat, wb, chat, chat, wb, chat. */
	private void fill() throws Exception {
		// The file goes into the temporary folder; sessionFileReloads loads it right after fill()
		// with no save call, so storing a message also writes the file.
		storage = new ChannelStorage("r1", null, "App", new File(folder.getRoot(), "r1.jno"));
		String[] types = { "chat", "wb", "chat", "chat", "wb", "chat" };
		for (int i = 0; i < types.length; i++) {
			storage.addMessage(new MessageContainer("r1", types[i], "m" + i, "text" + i));
		}
	}

	private static String ids(HistoryAnswer answer) {
		return Arrays.asList(answer.getMessageIDs()).toString();
	}

	/**
	 * The second argument limits the answer to chat messages and before names the anchor; the
	 * request ID and the type must come back in the answer unchanged.
	 */
	private HistoryAnswer query(String type, String before, String parameter) {
		HistoryRequest request = new HistoryRequest(type, "chat", before, parameter);
		request.setRequestID("7");
		HistoryAnswer answer = storage.query(request);
		assertEquals("7", answer.getRequestID());
		assertEquals(type, answer.getRequestType());
		return answer;
	}

	@Test
	public void indicesAndHistoryBeforeTheAnchor() throws Exception {
		fill();
		MessageContainer last = storage.getLastMessage();
		// The global index counts all six messages from 0, so m5 is 5; among the chat messages m0,
		// m2, m3 and m5 it is the fourth, so its type index is 3.
		assertEquals(5, last.getGlobalIndex());
		assertEquals(3, last.getTypeIndex());

		// The anchor itself is left out, while with a null anchor m5 is included.
		assertEquals("[m0, m2, m3]", ids(query(HistoryRequest.HISTORY_COMPLETE, "m5", null)));
		assertEquals("[m0, m2, m3, m5]", ids(query(HistoryRequest.HISTORY_COMPLETE, null, null)));
		// The last 2 before m5 are m2 and m3; asking for 10 gives the three that exist.
		assertEquals("[m2, m3]", ids(query(HistoryRequest.HISTORY_LAST_N, "m5", "2")));
		assertEquals("[m0, m2, m3]", ids(query(HistoryRequest.HISTORY_LAST_N, "m5", "10")));
		// The start ID is included, so m2 gives m2 and m3; m4 is a wb message and gives nothing.
		assertEquals("[m2, m3]", ids(query(HistoryRequest.HISTORY_SINCE_ID, "m5", "m2")));
		assertEquals("[]", ids(query(HistoryRequest.HISTORY_SINCE_ID, "m5", "m4")));
		// Time 0 gives everything before the anchor; a time one minute ahead gives nothing.
		assertEquals("[m0, m2, m3]", ids(query(HistoryRequest.HISTORY_SINCE_TIME, "m5", "0")));
		assertEquals("[]", ids(query(HistoryRequest.HISTORY_SINCE_TIME, "m5",
				Long.toString(System.currentTimeMillis() + 60000))));
		// Counts the three chat messages before m5.
		assertEquals(3, query(HistoryRequest.HISTORY_SIZE, "m5", null).getHistorySize()[0].getSize());
		assertEquals("[m1, m4]", ids(storage.queryCompleteHistory(new String[] { "wb" })));
		// Looking up m4 directly returns its text regardless of type.
		assertEquals("[text4]", Arrays.asList(storage.queryHistoryElement("m4").getMessages()).toString());
		// With the chat filter the same element yields no IDs, as m4 is a wb message.
		assertEquals("[]", ids(query(HistoryRequest.HISTORY_ELEMENT, "m4", null)));
	}

	@Test
	public void sessionFileReloads() throws Exception {
		fill();
		// Reads back what fill() wrote into the file.
		ChannelStorage loaded = ChannelStorage.load(new File(folder.getRoot(), "r1.jno"));
		assertEquals("r1", loaded.getChannelID());
		assertEquals("App", loaded.getApplicationClassName());
		// The description was passed as null and stays null after reloading.
		assertNull(loaded.getDescription());
		assertEquals("[m0, m2, m3, m5]", ids(loaded.queryCompleteHistory(new String[] { "chat" })));
		assertEquals(5, loaded.getLastMessage().getGlobalIndex());
	}
}
