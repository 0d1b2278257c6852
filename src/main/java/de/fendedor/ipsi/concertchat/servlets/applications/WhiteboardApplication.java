/*
 * Sets up DefaultApplication for the whiteboard chat with an XML export class, which is loaded by
 * name once and kept in a static field. It also adds a background image field to the parameter
 * form. The BACKGROUND key names that form field. createRoomDescription reads the same key from
 * the submitted parameters, and getParameters writes it into the room properties, so the three
 * must use the same key.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;

import java.util.Map;
import java.util.Properties;

public class WhiteboardApplication extends DefaultApplication {

	static Class whiteboardXMLExportClass;

	public WhiteboardApplication() {
		super(
			"de.fendedor.ipsi.concertchat.applications.whiteboard.WhiteboardChat",
			whiteboardXMLExportClass
				== null
				? (whiteboardXMLExportClass =
					classForName(
						"de.fendedor.ipsi.concertchat.servlets.applications.export.xml.WhiteboardXMLExport"))
				: whiteboardXMLExportClass);
	}

	public static final String BACKGROUND = "ipsi.whiteboard.background";

	/**
	 * Adds a labelled text input named BACKGROUND after the base form fields. The label text comes
	 * from the resource string loaded through loadString.
	 */
	protected void appendFurtherParameterSnippet(StringBuffer html) {
		html
			.append("<br>")
			.append(WhiteboardApplication.loadString("createroom.whiteboard.bgkimage"))
			.append(" ");
		html.append("<input name=\"").append(BACKGROUND).append('"');
		html.append(" size=\"20\" maxlength=\"80\" type=\"text\"/>");
	}

	/**
	 * The submitted background value may be missing. WhiteboardDescription turns a null URL into
	 * an empty string, so later reads never see null.
	 */
	public IRoomDescription createRoomDescription(Map parameters) {
		return new WhiteboardDescription(
				getParameter(parameters, "shortDesc"),
				getParameter(parameters, BACKGROUND));
	}

	public Properties getParameters(IRoomDescription description) {
		Properties props = super.getParameters(description);
		// The cast requires a description built by createRoomDescription; any other
		// IRoomDescription fails with a ClassCastException.
		String imageURL = ((WhiteboardDescription) description).getImageURL();
		// The background property is only written when the URL is not blank, so rooms without an
		// image carry no BACKGROUND entry.
		if (!imageURL.trim().equals(""))
			props.setProperty(BACKGROUND, imageURL);
		return props;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
