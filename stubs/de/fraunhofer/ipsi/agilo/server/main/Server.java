// Stand-in for the framework server host (the server is not in the tree). It listens on
// 127.0.0.1 at the port of the setting fenvenix.server.port, gives each socket a connection ID,
// sends it as the first frame (a RegistrationResponse), stamps the ID on incoming messages and
// hands them to every started server module whose filter accepts them. Frames are an int length
// followed by the marshalled message. It hosts the sign-in and licence stand-ins, plus the modules
// of the module file named by the setting fenvenix.server.modules (<module name class config/>);
// its main also hosts the chat server's replication and session modules and, in the same JVM, the
// web server (Jetty) on 127.0.0.1 at the setting fenvenix.webserver.port: the static files of the
// folder fenvenix.webserver.root (default: the class path folder webapp) and the servlets, under
// /concertChat/, and the time agent stand-in at /logging/timeAgent.
package de.fraunhofer.ipsi.agilo.server.main;

import de.fendedor.ipsi.concertchat.server.ServerSessionModule;
import de.fendedor.ipsi.replication.server.modules.ServerReplicationModule;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.marshalling.DefaultMarshaller;
import de.fraunhofer.ipsi.agilo.common.marshalling.IMarshaller;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.RegistrationResponse;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.common.util.IDGenerator;
import de.fraunhofer.ipsi.agilo.server.license.ServerLicenseModule;
import de.fraunhofer.ipsi.agilo.server.login.ServerLoginModule;
import de.fraunhofer.ipsi.agilo.server.module.IServerModule;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;
import de.fraunhofer.ipsi.agilo.server.sender.ClientRegistry;
import de.fraunhofer.ipsi.fenvenix.common.util.StringHelper;
import de.fraunhofer.ipsi.fenvenix.common.util.SystemProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.ee8.servlet.DefaultServlet;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.server.ServerConnector;

public class Server {

	private static final ILogger log = LogFactory.getLogger(Server.class);

	private final IMarshaller marshaller = new DefaultMarshaller();

	private final IDGenerator ids = new IDGenerator("conn");

	private final Set sockets = ConcurrentHashMap.newKeySet();

	private final int port;

	private ServerSocket serverSocket;

	private org.eclipse.jetty.server.Server webServer;

	/**
	 * @param port the port to listen on, 0 for any free one
	 */
	public Server(final int port) {
		this.port = port;
	}

	/**
	 * Registers and starts the modules and accepts connections.
	 * @return the port listened on
	 */
	public int start() throws Exception {
		ModuleRegistry.registerModule(ServerLoginModule.MODULE_NAME, new ServerLoginModule(), false);
		ModuleRegistry.registerModule(ServerLicenseModule.MODULE_NAME, new ServerLicenseModule(), false);
		final String moduleFile = SystemProperties.getProperty("fenvenix.server.modules", null);
		if (moduleFile != null) {
			ModuleRegistry.registerModules(moduleFile);
		}
		ModuleRegistry.startupAllModules();
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		final Thread acceptor = new Thread("Server acceptor") {
			public void run() {
				accept();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		log.info("Server listening on 127.0.0.1:" + serverSocket.getLocalPort());
		return serverSocket.getLocalPort();
	}

	/**
	 * Starts the web server with the static files and the servlets, which are named by class so
	 * that they are loaded only when the web server starts.
	 * @return the port listened on
	 */
	public int startWebServer() throws Exception {
		webServer = new org.eclipse.jetty.server.Server();
		final ServerConnector connector = new ServerConnector(webServer);
		connector.setHost("127.0.0.1");
		connector.setPort(SystemProperties.getIntProperty("fenvenix.webserver.port", 8080));
		webServer.addConnector(connector);
		final String root = SystemProperties.getProperty("fenvenix.webserver.root", null);
		final Path rootPath = root != null ? Paths.get(root)
				: Paths.get(Server.class.getClassLoader().getResource("webapp").toURI());
		final ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.setBaseResourceAsPath(rootPath);
		// the whiteboard image cache must exist to have a real path
		Files.createDirectories(rootPath.resolve("whiteboardImageCache"));
		context.setInitParameter("whiteboard.whiteboardImageCache", "/whiteboardImageCache");
		context.addServlet("de.fendedor.ipsi.concertchat.servlets.Image", "/concertChat/Image");
		context.addServlet("de.fendedor.ipsi.concertchat.servlets.WhiteboardImage", "/concertChat/WhiteboardImage");
		context.addServlet("de.fendedor.ipsi.mathexpression.mathExpr.servlets.MathImageServlet", "/concertChat/MathImageServlet");
		context.addServlet("de.fendedor.ipsi.concertchat.servlets.RoomsExample", "/concertChat/rooms");
		context.addServlet("de.fendedor.ipsi.concertchat.servlets.RoomsExample", "/concertChat/enter");
		context.addServlet("de.fendedor.ipsi.concertchat.servlets.RoomsExample", "/concertChat/Export");
		context.addServlet("de.fendedor.ipsi.concertchat.servlets.RoomsExample", "/concertChat/meeting/*");
		context.addServlet("de.fraunhofer.ipsi.agilo.server.main.TimeAgent", "/logging/timeAgent");
		context.addServlet(DefaultServlet.class, "/");
		webServer.setHandler(context);
		webServer.start();
		log.info("Web server on http://127.0.0.1:" + connector.getLocalPort() + "/ serving " + rootPath);
		return connector.getLocalPort();
	}

	/**
	 * Closes every connection, shuts the modules down and deregisters them.
	 */
	public void stop() throws Exception {
		if (webServer != null) {
			webServer.stop();
		}
		serverSocket.close();
		for (Iterator it = sockets.iterator(); it.hasNext();) {
			((Socket) it.next()).close();
		}
		ModuleRegistry.shutdownAllModules();
		final List names = ModuleRegistry.getModuleNames();
		for (Iterator it = names.iterator(); it.hasNext();) {
			try {
				ModuleRegistry.deregisterModule((String) it.next());
			} catch (final NoSuchModuleException e) {
				// already gone
			}
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				final Thread reader = new Thread("Server connection") {
					public void run() {
						serve(socket);
					}
				};
				reader.setDaemon(true);
				reader.start();
			} catch (final IOException e) {
				if (!serverSocket.isClosed()) {
					log.error("Accept failed", e);
				}
			}
		}
	}

	private void serve(final Socket socket) {
		final String connectionID = ids.generateID();
		sockets.add(socket);
		final ClientRegistry clients = ModuleRegistry.getClientRegistry();
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			final ClientRegistry.ISender sender = new ClientRegistry.ISender() {
				public void send(final IMessage message) {
					try {
						final byte[] frame = marshaller.marshal(message);
						synchronized (out) {
							out.writeInt(frame.length);
							out.write(frame);
							out.flush();
						}
					} catch (final IOException e) {
						log.warn("Cannot send to " + connectionID + ": " + e);
					}
				}
			};
			final RegistrationResponse registration = new RegistrationResponse();
			registration.setConnectionID(connectionID);
			sender.send(registration);
			clients.addConnection(connectionID, sender);
			log.info("Connection " + connectionID + " registered from " + socket.getRemoteSocketAddress());
			while (true) {
				final byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				final IMessage message = marshaller.unmarshal(frame);
				message.setConnectionID(connectionID);
				dispatch(message);
			}
		} catch (final IOException e) {
			log.info("Connection " + connectionID + " closed");
		} finally {
			sockets.remove(socket);
			clients.removeConnection(connectionID);
			try {
				socket.close();
			} catch (final IOException e) {
				// closed anyway
			}
		}
	}

	private void dispatch(final IMessage message) {
		for (Iterator it = ModuleRegistry.getModuleNames().iterator(); it.hasNext();) {
			try {
				final IServerModule module = ModuleRegistry.lookup((String) it.next());
				if (module.isStarted() && module.getMessageFilter().accept(message)) {
					module.messageReceived(message);
				}
			} catch (final NoSuchModuleException e) {
				// deregistered meanwhile
			} catch (final RuntimeException e) {
				log.error("Module failed on " + message, e);
			}
		}
	}

	/**
	 * Settings come from the arguments (-Dkey=value), then from the settings file named by
	 * fenvenix.server.settings (default server.properties, in the working directory or on the class
	 * path), then from the arguments again, so that they win: fenvenix.server.port and
	 * ipsi.persistency.channelFolder, the folder of the channels' session files. Besides the sign-in
	 * and licence stand-ins it hosts the chat server's replication and session modules, and it starts
	 * the web server.
	 */
	public static void main(final String[] args) throws Exception {
		StringHelper.parseCommandLineArgs(args);
		SystemProperties.loadProperties(SystemProperties.getProperty("fenvenix.server.settings", "server.properties"));
		StringHelper.parseCommandLineArgs(args);
		ModuleRegistry.registerModule(ServerReplicationModule.MODULE_NAME, new ServerReplicationModule(), false);
		ModuleRegistry.registerModule(ServerSessionModule.MODULE_NAME, new ServerSessionModule(), false);
		final Server server = new Server(SystemProperties.getIntProperty("fenvenix.server.port", 7777));
		server.start();
		server.startWebServer();
		Thread.currentThread().join();
	}
}
