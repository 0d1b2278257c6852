/*
 * Runs a real server host and several chat clients over local sockets, and checks login, joining,
 * chat, history, awareness, leaving, kick-out and the room file left on disk. isolated() builds
 * each Host or Client in a fresh class loader. Those classes differ from the ones the test sees,
 * so a cast would fail; the test drives them only through call(), which finds methods by name and
 * argument count. startHost() sets the JVM-wide system properties before the host exists and
 * returns the port it bound. Every created object goes to the front of running, so stopAll() stops
 * the clients before the host.
 */
package de.fendedor.ipsi.concertchat.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.chatblocks2.awareness.IsTypingInfo;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.FenvenixClientConnection;
import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelModule;
import de.fendedor.ipsi.concertchat.framework.kickban.KickOutAckMsg;
import de.fendedor.ipsi.concertchat.framework.kickban.KickOutMsg;
import de.fendedor.ipsi.concertchat.framework.kickban.YouAreKickedOutMsg;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.replication.server.modules.ServerReplicationModule;
import de.fendedor.ipsi.user.UserManager;
import de.fraunhofer.ipsi.agilo.client.connection.ConnectionFactory;
import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.AbstractClientModule;
import de.fraunhofer.ipsi.agilo.client.module.ClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.OrFilter;
import de.fraunhofer.ipsi.agilo.server.main.Server;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ListModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The networked chat: the server host with its replication (on MariaDB) and session modules, and
 * clients that start behind the licence gate. The server and each client run in a class loader
 * of their own, as they would in processes of their own: the client and server framework keep
 * their state in static fields.
 */
public class NetworkedChatTest {

	/**
	 * Application every room here is created and joined with; a join that names another
	 * application is answered with the reason wrongApplication.
	 */
	private static final String APP = "de.fendedor.ipsi.concertchat.applications.BaseChatPanel";

	/**
	 * Message type chat text travels under; received(), texts() and history() ignore every other
	 * type, such as awareness operations.
	 */
	private static final String TYPE = "Chatroom1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Newest first, because isolated() inserts at index 0. Right after startHost() the only entry,
	 * index 0, is the host, and later clients precede it.
	 */
	private final List running = new ArrayList();

	/** The server host with the chat server's modules, as the host stand-in's main registers them. */
	public static class Host {
		private Server server;

		/**
		 * Both modules must be registered before the Server is built. The server is given port 0,
		 * and the value start() returns is what the test uses as the port clients connect to.
		 */
		public int start() throws Exception {
			ModuleRegistry.registerModule(ServerReplicationModule.MODULE_NAME, new ServerReplicationModule(), false);
			ModuleRegistry.registerModule(ServerSessionModule.MODULE_NAME, new ServerSessionModule(), false);
			server = new Server(0);
			return server.start();
		}

		public void stop() throws Exception {
			server.stop();
		}

		/**
		 * Must run inside the host's class loader, through call(), so that it reaches the
		 * persistency manager the running server uses. The room is restricted, and hasAccess lets
		 * in only the given handle; anyone else is denied with noAccess.
		 */
		public void createRoomFor(String channelID, final String handle) {
			PersistencyManager.getPersistencyManager().getPersistencyBackend().createChannelStorage(channelID,
					new IRoomDescription() {
						public String getShortDescription() {
							return handle;
						}

						public boolean isRestricted() {
							return true;
						}

						public boolean hasAccess(String loginHandle) {
							return handle.equals(loginHandle);
						}
					}, APP);
		}
	}

	/** A chat client: login, join, chat and history through the client connection. */
	public static class Client {
		private IConnection socket;

		private FenvenixClientConnection connection;

		/**
		 * Set by join(); a second join() replaces it, so channel-level calls then act on the
		 * latest room.
		 */
		private IPersistentChannel channel;

		/**
		 * Assigned in the join observer before the outcome is queued, so it is set by the time
		 * join() reads the queue.
		 */
		private IPersistentSession session;

		/**
		 * Filled by the channel listener from the connection's threads while the test thread
		 * copies it in received(); a copy-on-write list lets both happen without locking.
		 */
		private final List received = new CopyOnWriteArrayList();

		/** The kick-out notices the server sends this client. */
		private final List kicks = new CopyOnWriteArrayList();

		/**
		 * Order matters. The kick module must be registered before startup so that kick messages
		 * reach it. The static client connection must be set before anything runs, which is why
		 * each client needs its own class loader. Login waits until the channel module has
		 * started.
		 */
		public Client(int port, String handle) throws Exception {
			ClientModuleRegistry registry = new ClientModuleRegistry();
			socket = ConnectionFactory.createConnection("127.0.0.1", port, registry, new ClientProperties());
			connection = new FenvenixClientConnection(registry, socket) {
			};
			registry.registerModule("kicks", new AbstractClientModule() {
				protected IMessageFilter createMessageFilter() {
					// Only the acknowledgement sent to a kicker and the notice sent to the kicked
					// user pass this filter.
					return new OrFilter(new MessageTypeFilter(KickOutAckMsg.class), new MessageTypeFilter(
							YouAreKickedOutMsg.class));
				}

				public void messageReceived(IMessage message) {
					// Records e.g. "done true" for an acknowledgement and "kicked out of r2" for a
					// notice, which awaitEquals compares as printed lists.
					kicks.add(message instanceof KickOutAckMsg ? "done " + ((KickOutAckMsg) message).isDone()
							: "kicked out of " + ((YouAreKickedOutMsg) message).getChannelID());
				}
			}, socket, false);
			ClientConnection.setClientConnection(connection);
			socket.startup();
			// Waits at most 200 × 50 ms = 10 s, then proceeds to login regardless.
			for (int i = 0; i < 200 && !registry.lookup(ChannelModule.MODULE_NAME).isStarted(); i++) {
				Thread.sleep(50);
			}
			final BlockingQueue events = new LinkedBlockingQueue();
			connection.login(handle, "", true, null, new ILoginObserver() {
				public void loggedIn(LoginEvent event) {
					events.add(event);
				}
			});
			// The observer hands its event across threads through the queue; poll gives up after
			// ten seconds.
			assertTrue(((LoginEvent) events.poll(10, TimeUnit.SECONDS)).isSuccessfull());
		}

		/** @return null when joined, else the reason of the denial */
		public String join(String channelID, String application) throws Exception {
			final BlockingQueue outcome = new LinkedBlockingQueue();
			connection.joinSession(channelID, application, new ISessionJoinObserver() {
				public void sessionJoined(IPersistentSession joined, String id) {
					session = joined;
					outcome.add("");
				}

				public void sessionJoinDenied(String id, String reason) {
					outcome.add(reason);
				}
			});
			String reason = (String) outcome.poll(10, TimeUnit.SECONDS);
			if (reason.length() > 0) {
				return reason;
			}
			channel = session.getChannel();
			channel.addChannelListener(new ChannelListener() {
				public void messageReceived(MessageEvent event) {
					// Only chat-type events are kept, and their text is recorded rather than the
					// message.
					if (TYPE.equals(event.getType())) {
						received.add(((ChatMessage) event.getMessage()).getMessageText());
					}
				}
			});
			for (int i = 0; i < 200 && !channel.isJoined(); i++) {
				Thread.sleep(50);
			}
			return null;
		}

		public void send(String text) {
			ChatMessage message = new ChatMessage();
			message.setAuthor(connection.getCurrentUser());
			message.setMessageText(text);
			message.setCreationTime(new Date());
			// The message's own document ID doubles as the message ID on the channel.
			channel.sendMessage(TYPE, message.getDocumentID().toString(), message);
		}

		public void type() {
			// The info goes into the local session's awareness model; the tests show the other
			// members' models picking it up.
			session.getAwarenessModel().add(new IsTypingInfo(connection.getCurrentUser()));
		}

		/** The users that the session's awareness model shows typing. */
		public List typing() {
			List handles = new ArrayList();
			for (Iterator it = session.getAwarenessModel().getInfosForType(IsTypingInfo.TYPING_INFO_TYPE).iterator(); it
					.hasNext();) {
				// Reduces each typing info to its user's handle, in the order the awareness model
				// returns them.
				handles.add(((IAwarenessInfo) it.next()).getUser().getHandleName());
			}
			return handles;
		}

		public void kick(String handle) {
			// Carries the sender's handle, the target's handle and the current channel. The server
			// answers the sender with an acknowledgement and the target with a notice, both
			// recorded in kicks.
			connection.sendMessage(new KickOutMsg(connection.getCurrentUser().getHandleName(), handle, channel
					.getChannelID()));
		}

		public List kicks() {
			return new ArrayList(kicks);
		}

		/** The messages received since the join, the last stored one first. */
		public List received() {
			return new ArrayList(received);
		}

		/**
		 * Converts each user-list entry to its login handle, keeping the list model's order, e.g.
		 * [anna, bert].
		 */
		public List users() {
			ListModel model = session.getUsersInSession();
			List handles = new ArrayList();
			for (int i = 0; i < model.getSize(); i++) {
				handles.add(UserManager.getLoginHandleFor(model.getElementAt(i)));
			}
			return handles;
		}

		/** The history before the last stored message, and that message, as a joining chat model loads them. */
		public List history() throws Exception {
			// the join's answer sets the channel joined, then hands on the last stored message
			for (int i = 0; i < 200 && channel.getLastPersistentMessageEvent() == null; i++) {
				Thread.sleep(50);
			}
			// The last stored message acts as the fixpoint: the query asks for the complete
			// history of the chat type before its message ID. Appending the fixpoint's own
			// container then yields the whole chat. With three stored messages the answer holds
			// the first two and the fixpoint adds the third.
			MessageEvent fixpoint = channel.getLastPersistentMessageEvent();
			final BlockingQueue answers = new LinkedBlockingQueue();
			channel.query(new QueryListener() {
				public void answerReceived(HistoryAnswer answer) {
					answers.add(answer);
				}
			}, new HistoryRequest(HistoryRequest.HISTORY_COMPLETE, TYPE, fixpoint.getMessageID(), null));
			HistoryAnswer answer = (HistoryAnswer) answers.poll(10, TimeUnit.SECONDS);
			List containers = new ArrayList(Arrays.asList(answer.getChannelMessages()));
			containers.add(fixpoint.getMessageContainer());
			return texts(containers);
		}

		public void stop() {
			// Logging off is what removes the user from the others' user lists and typing lists in
			// the tests.
			socket.logoff(1000);
		}
	}

	/** The chat messages' texts. */
	static List texts(List containers) {
		List texts = new ArrayList();
		for (int i = 0; i < containers.size(); i++) {
			MessageContainer container = (MessageContainer) containers.get(i);
			if (TYPE.equals(container.getType())) {
				texts.add(((ChatMessage) container.getMessage()).getMessageText());
			}
		}
		return texts;
	}

	/** Creates the object in a class loader of its own over the test's class path. */
	private Object isolated(Class type, Object[] args) throws Exception {
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			urls[i] = new File(entries[i]).toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class isolatedType = loader.loadClass(type.getName());
		Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			// An Integer argument is matched against an int parameter, as in Client's constructor;
			// any other argument must match its parameter's type exactly.
			types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
		}
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The context loader is switched only while the constructor runs and restored in finally,
		// even when the constructor throws.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			Object instance = isolatedType.getConstructor(types).newInstance(args);
			running.add(0, instance);
			return instance;
		} catch (InvocationTargetException e) {
			// Unwrapping lets the test fail with the constructor's own exception, e.g. a failed
			// login assertion.
			throw (Exception) e.getCause();
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/** Calls a method of an isolated object, with its class loader as the context class loader. */
	private static Object call(Object target, String name, Object... args) throws Exception {
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(target.getClass().getClassLoader());
		try {
			Method[] methods = target.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				// The first public method with the name and argument count wins; argument types
				// are not compared, so overloads of equal arity would be ambiguous.
				if (methods[i].getName().equals(name) && methods[i].getParameterCount() == args.length) {
					return methods[i].invoke(target, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	private Object client(int port, String handle, String channelID) throws Exception {
		Object client = isolated(Client.class, new Object[] { Integer.valueOf(port), handle });
		// A null result means the join succeeded; any denial reason fails the test here.
		assertEquals(null, call(client, "join", channelID, APP));
		return client;
	}

	private static void awaitEquals(String expected, Object client, String method) throws Exception {
		// Compares the printed list, e.g. "[anna, bert]", polling up to 10 s. The final assertion
		// then reports the last value seen if the wait ran out.
		for (int i = 0; i < 200 && !expected.equals(call(client, method).toString()); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, call(client, method).toString());
	}

	private int startHost() throws Exception {
		// System properties are shared by all class loaders, so the isolated host reads these;
		// they must be set before it is built.
		System.setProperty("fenvenix.connection.type", "socket");
		System.setProperty(PersistencyManager.CHANNEL_FOLDER_KEY, folder.getRoot().getPath());
		Object host = isolated(Host.class, new Object[0]);
		return ((Integer) call(host, "start")).intValue();
	}

	@After
	public void stopAll() throws Exception {
		// Newest first, so clients log off before the host stops.
		for (Iterator it = running.iterator(); it.hasNext();) {
			call(it.next(), "stop");
		}
		System.clearProperty("fenvenix.connection.type");
		System.clearProperty(PersistencyManager.CHANNEL_FOLDER_KEY);
	}

	@Test
	public void twoUsersChatAndTheHistoryOutlivesTheServer() throws Exception {
		int port = startHost();
		Object anna = client(port, "anna", "r1");
		Object bert = client(port, "bert", "r1");
		awaitEquals("[anna, bert]", anna, "users");
		awaitEquals("[anna, bert]", bert, "users");

		call(anna, "send", "hello bert");
		awaitEquals("[hello bert]", bert, "received");
		call(bert, "send", "hi anna");
		awaitEquals("[hello bert, hi anna]", anna, "received");
		call(anna, "send", "how are you?");
		String chat = "[hello bert, hi anna, how are you?]";
		awaitEquals(chat, anna, "received");
		awaitEquals(chat, bert, "received");

		Object carl = client(port, "carl", "r1");
		// A client that joins after the chat still gets all three messages, through the history
		// query plus the last stored message.
		assertEquals(chat, call(carl, "history").toString());
		assertEquals("wrongApplication", call(isolated(Client.class, new Object[] { Integer.valueOf(port), "dora" }),
				"join", "r1", "de.fendedor.ipsi.concertchat.applications.whiteboard.WhiteboardChat"));

		// Stopped by hand and then forgotten, so the @After method does not stop the same objects
		// a second time.
		stopAll();
		running.clear();
		// The room file holds the room ID, the application, one more object that is skipped, and
		// then the MessageContainer array.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder.getRoot(), "r1.jno")));
		assertEquals("r1", in.readObject());
		assertEquals(APP, in.readObject());
		in.readObject();
		assertEquals(chat, texts(Arrays.asList((MessageContainer[]) in.readObject())).toString());
		in.close();

		// A new host in a new class loader reads the same folder; its history must equal the chat
		// from before the restart.
		port = startHost();
		assertEquals(chat, call(client(port, "erik", "r1"), "history").toString());
	}

	@Test
	public void sessionAccessAwarenessLeavingAndKickOut() throws Exception {
		int port = startHost();
		call(running.get(0), "createRoomFor", "m1", "anna");
		Object anna = client(port, "anna", "m1");
		// The room only admits its owner's handle, so another user's join is refused.
		assertEquals("noAccess", call(isolated(Client.class, new Object[] { Integer.valueOf(port), "dora" }),
				"join", "m1", APP));
		// The same client joins a second room; from here on its channel and session belong to r2.
		assertEquals(null, call(anna, "join", "r2", APP));
		call(anna, "type");
		awaitEquals("[anna]", anna, "typing");
		Object bert = client(port, "bert", "r2");
		// Checked without polling: the earlier typing info must already be in the session when
		// join() returns.
		assertEquals("[anna]", call(bert, "typing").toString());

		Object carl = client(port, "carl", "r2");
		call(carl, "type");
		awaitEquals("[anna, carl]", anna, "typing");
		awaitEquals("[anna, bert, carl]", anna, "users");
		call(carl, "stop");
		// Logging off drops the user from the user list and also withdraws that user's typing
		// info.
		awaitEquals("[anna, bert]", anna, "users");
		awaitEquals("[anna]", anna, "typing");

		call(anna, "kick", "bert");
		awaitEquals("[kicked out of r2]", bert, "kicks");
		awaitEquals("[done true]", anna, "kicks");
		awaitEquals("[anna]", anna, "users");
		call(anna, "kick", "bert");
		// The second kick targets a user no longer in the room, so its acknowledgement reports
		// false.
		awaitEquals("[done true, done false]", anna, "kicks");
	}

	@Test
	public void aRoomWhoseFileCannotBeReadDeniesTheJoinAndKeepsTheFile() throws Exception {
		File file = new File(folder.getRoot(), "r9.jno");
		byte[] content = "not a room".getBytes("UTF-8");
		Files.write(file.toPath(), content);
		int port = startHost();
		// The file holds text that cannot be read as a room, so the join must be refused. The
		// bytes must also survive unchanged.
		assertNotNull(call(isolated(Client.class, new Object[] { Integer.valueOf(port), "anna" }), "join", "r9", APP));
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}
}
