/*
 * Starts a replay window whose session comes only from the URL in the ipsi.player.sessionurl
 * system property, with the open action and the options menu taken out. main sets the action-show
 * property, initialises the look and feel, then opens the URL's stream in a new viewer.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.HeadlessException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

/**
 * Session viewer that retrieves his session purely from a session URL
 * configured by system property.
 * 
 * 
 */
public class SessionViewer extends ChatStreamReplayer {

	/**
	 * System property name of the URL from which the session to be
	 * displayed is to be retrieved.
	 */
	public static final String PLAYER_SESSIONURL = "ipsi.player.sessionurl";

	/**
	 * @throws HeadlessException
	 */
	public SessionViewer() throws HeadlessException {
		super();
	}

	/*
	 * remove the options menu from menu bar
	 */
	protected void addOptionsMenu(final JMenuBar menuBar) {
		// do nothing
	}

	/*
	 * remove "Open" from menu bar
	 */
	protected Action createOpenAction() {
		return null;
	}

	public static void main(final String[] args) {
		System.setProperty("ipsi.concertchat.actionshow", "" + true);
		TestFrame.initLookAndFeel();
		final String sessionURLString = SystemProperties.getProperty(
				PLAYER_SESSIONURL, null);
		try {
			final URL sessionURL = new URL(sessionURLString);
			final SessionViewer viewer = new SessionViewer();
			viewer.openSession(sessionURL.openStream());
		} catch (final Exception e) {
			Log.debug("Caught Exception: " + e, e);
			JOptionPane.showMessageDialog(null,
					"Session url not properly configured!\n"
							+ sessionURLString, "Error",
					JOptionPane.ERROR_MESSAGE);
		}

	}
}
