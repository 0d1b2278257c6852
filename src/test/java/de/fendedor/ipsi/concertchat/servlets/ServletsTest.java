/*
 * Starts one server host with its web server for the whole class and checks the servlets over HTTP
 * under /concertChat/. Rooms and messages are written directly into storage through the same
 * persistency manager the servlets read. Each test then fetches an image or page and inspects it.
 * get() insists on status 200 and a JPEG body before decoding it.
 */
package de.fendedor.ipsi.concertchat.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.concertchat.servlets.applications.DefaultDescription;
import de.fendedor.ipsi.concertchat.servlets.applications.WhiteboardApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.WhiteboardDescription;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;
import de.fraunhofer.ipsi.agilo.server.main.Server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlets, in the web server of the server host.
 */
public class ServletsTest {

	private static Server server;

	/**
	 * The web server's actual port; its own port property is set to 0 and startWebServer() returns
	 * the port in use.
	 */
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Both properties must be in place before the Server is created, so that storage goes into
		// a fresh temporary folder.
		System.setProperty(PersistencyManager.CHANNEL_FOLDER_KEY, Files.createTempDirectory("channels").toString());
		System.setProperty("fenvenix.webserver.port", "0");
		server = new Server(0);
		server.start();
		port = server.startWebServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		// The persistency manager is a singleton outside the server, so it is shut down
		// separately.
		PersistencyManager.getPersistencyManager().shutDown();
		System.clearProperty(PersistencyManager.CHANNEL_FOLDER_KEY);
		System.clearProperty("fenvenix.webserver.port");
	}

	@Test
	public void whiteboardImageRendersAStoredVersion() throws Exception {
		ChannelStorage room = (ChannelStorage) PersistencyManager.getPersistencyManager().getPersistencyBackend()
			.createChannelStorage("wb", new WhiteboardDescription("w", ""), "WhiteboardChat");
		OutlineProperties outline = new OutlineProperties();
		outline.setForegroundColor(Color.BLACK);
		outline.setWidth(3);
		Graphic graphic = new Graphic();
		graphic.setProperties(outline);
		graphic.setPoint1(10, 10);
		graphic.setPoint2(110, 60);
		// A black rectangle with a three-pixel outline from (10, 10) to (110, 60), stored as the
		// room's only command.
		CreateCommand command = new CreateCommand(new RectangleStuff(graphic));
		command.setOperatorID("anna");
		room.addMessage(new MessageContainer("wb", "whiteboardDoc", "c1", command));

		// Version 0 is drawn before any command and must have no dark pixel; version 1 includes
		// the rectangle.
		BufferedImage empty = get("WhiteboardImage?channelID=wb&version=0&scale=-1");
		BufferedImage drawn = get("WhiteboardImage?channelID=wb&version=1&scale=-1");
		assertFalse(hasDarkPixel(empty));
		assertTrue(hasDarkPixel(drawn));
	}

	@Test
	public void imageScalesAStoredScreenshot() throws Exception {
		ChannelStorage room = (ChannelStorage) PersistencyManager.getPersistencyManager().getPersistencyBackend()
			.createChannelStorage("shot", new DefaultDescription("s"), "ScreenshotChat");
		room.addMessage(new MessageContainer("shot", "null:screenshot", "img1",
			ImageUtilities.bufferedImageToByteArray(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), 1.0f)));

		// The stored image is 200 × 100; scaling it to a width of 100 keeps the aspect ratio,
		// giving 100 × 50.
		BufferedImage scaled = get("Image?channelID=shot&imageID=img1&scale=100");
		assertEquals(100, scaled.getWidth());
		assertEquals(50, scaled.getHeight());
	}

	@Test
	public void exampleCreatesARoomFromTheFormAndShowsItsStartProperties() throws Exception {
		HttpURLConnection post = open("rooms");
		// Redirects are not followed, so the 302 and its Location header can be read directly.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.getOutputStream().write(("roomType=WhiteboardApplication&shortDesc=Plans&"
			+ WhiteboardApplication.BACKGROUND + "=http%3A%2F%2Fhost%2Fbg.png").getBytes("UTF-8"));
		assertEquals(302, post.getResponseCode());
		String location = post.getHeaderField("Location");

		// Only the last path segment of the redirect target is used, since open() adds the host,
		// port and context itself.
		HttpURLConnection enter = open(location.substring(location.lastIndexOf('/') + 1));
		String page = new String(enter.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("Raum betreten: Plans</a>"));
		assertTrue(page, page.contains("-Dapplication=de.fendedor.ipsi.concertchat.applications.whiteboard.WhiteboardChat"));
		assertTrue(page, page.contains("-D" + WhiteboardApplication.BACKGROUND + "=http://host/bg.png"));
	}

	@Test
	public void mathImageDrawsAGoodFormulaAndReportsABadOne() throws Exception {
		BufferedImage good = get("MathImageServlet?mathExpr=sqrt(x%5E2)");
		BufferedImage bad = get("MathImageServlet?mathExpr=sqrt(x");
		assertTrue(hasDarkPixel(good));
		// A well-formed formula must not come back as the error image's exact size.
		assertFalse(good.getWidth() == 120 && good.getHeight() == 24);
		// the error image of font size 12: "Formula is wrong!"
		assertEquals(120, bad.getWidth());
		assertEquals(24, bad.getHeight());
	}

	@Test
	public void mathImageFallsBackToTheDefaultSizeForFontSizeZero() throws Exception {
		BufferedImage zero = get("MathImageServlet?mathExpr=a%2Bb&fontSize=0");
		BufferedImage plain = get("MathImageServlet?mathExpr=a%2Bb");
		assertTrue(hasDarkPixel(zero));
		// A font size of 0 must draw at the same size as leaving the parameter out.
		assertEquals(plain.getWidth(), zero.getWidth());
		assertEquals(plain.getHeight(), zero.getHeight());
	}

	private static HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/concertChat/" + path).openConnection();
	}

	private static BufferedImage get(String path) throws Exception {
		HttpURLConnection connection = open(path);
		assertEquals(200, connection.getResponseCode());
		assertEquals("image/jpeg", connection.getContentType());
		return ImageIO.read(connection.getInputStream());
	}

	/**
	 * Only the blue channel, the lowest byte, is tested; any pixel below 128 there counts, so the
	 * black outline with value 0 is found.
	 */
	private static boolean hasDarkPixel(BufferedImage image) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) & 0xff) < 128) {
					return true;
				}
			}
		}
		return false;
	}
}
