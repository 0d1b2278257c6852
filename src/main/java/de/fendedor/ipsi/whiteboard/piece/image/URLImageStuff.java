/*
 * Image piece whose icon can be rebuilt from a URL string: reconstructIcon loads an ImageIcon from
 * that location, or returns null when the string is not a valid URL.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.piece.icon.AbstractImageStuff;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class URLImageStuff extends AbstractImageStuff {
	private String urlString;
	
	public URLImageStuff(Graphic graphic, ImageIcon icon) {
		super(graphic, icon);
	}

	protected ImageIcon reconstructIcon() {
		try {
			URL location=new URL(urlString);
			return new ImageIcon(location);
		} catch (MalformedURLException e) {
			Log.debug("This is not an url:"+urlString, e);
			return null;
		}
	}

	public String getURL() {
		return urlString;
	}
	
	public void setURL(String url) {
		urlString=url;
	}
}
