package de.fendedor.ipsi.chatblocks2.model;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Defines the style of a message - most likely used to nicely present a
 * message in the GUI in a table cell renderer.
 */
public class MessageStyle implements IMessageStyle, Serializable {

	private static final long serialVersionUID = 5066673500105678459L;

	private Font font = null;

	/**
	 * Colors and name are transient, yet writeObject writes them by hand, and the font as well.
	 */
	private transient Color textColor = null;

	private transient Color backgroundColor = null;

	private static transient MessageStyle defaultMessageStyle = new MessageStyle(
			new Font("Dialog", Font.PLAIN, 12),
			Color.black,
			Color.white,
			"default");

	private transient String name = "";
	
	/**
	 * Static fields are not serialized. Both shared styles are rebuilt when the class loads, and
	 * readResolve relies on their names.
	 */
	public static transient IMessageStyle SYSTEM_STYLE = new MessageStyle(
			new Font("Dialog", Font.ITALIC, 10),
			Color.blue,
			Color.white,
			"system");
	
	public MessageStyle() {
	}
	
	/**
	 * Creates a message style directly with all its attributes.
	 * 
	 * @param _font the font.
	 * @param _textColor the color of the text.
	 * @param backgroundColor_p the color of the background.
	 * @param messageStyleName the name of the style.
	 */
	public MessageStyle(Font _font, Color _textColor, Color backgroundColor_p, String messageStyleName) {
		font = _font;
		textColor = _textColor;
		this.backgroundColor = backgroundColor_p;
		name = messageStyleName;
	}
	
	public Font getFont() {
		return font;
	}

	public Color getTextColor() {
		return textColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}
	
	public String getName() {
		return name;
	}

	
	/**
	 * Serialize this <tt>MessageStyle</tt> by writing its name and its
	 * attributes. An equal object is built from these values in readObject;
	 * afterwards the serialized object is replaced by the static object in
	 * readResolve if the names match.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
    	// There is no defaultWriteObject call, so only these values go to the stream, and
    	// readObject must read them back in exactly this order. textColor, backgroundColor and
    	// font must be non-null here, because each one is dereferenced.
    	out.writeUTF(name);
    	out.writeInt(textColor.getRGB());
    	out.writeInt(backgroundColor.getRGB());
    	out.writeObject(font.getName());
    	out.writeInt(font.getStyle());
    	out.writeInt(font.getSize());
	}

	/**
	 * Deserialize this <tt>MessageStyle</tt>. This method has to be overwritten
	 * due to the implementation of the writeObject method.
	 */
	private void readObject(ObjectInputStream in)
	   		throws IOException, java.lang.ClassNotFoundException {
    	name = in.readUTF();
    	// The text color keeps the alpha from getRGB. The background is read without alpha, so it
    	// always comes back opaque.
    	textColor = new Color(in.readInt(), true);
    	backgroundColor = new Color(in.readInt());
    	font = new Font((String) in.readObject(), in.readInt(), in.readInt());
	}
	
	/**
	 * This method is used to check if the deserialized object represents
	 * one of the static objects, i.e. the defaultMessageStyle or the SYSTEM_STYLE.
	 * 
	 * @return this or one of the static local fields.
	 */
	private Object readResolve() throws ObjectStreamException {
		// Styles are matched by name. After deserialization the shared default and SYSTEM_STYLE
		// instances are returned, so identity checks against them still hold. Any style named
		// "default" or "system" is replaced by the shared one, including its colors and font.
		if (defaultMessageStyle.getName().equals(this.getName())) {
			return defaultMessageStyle;
		} else if (SYSTEM_STYLE.getName().equals(this.getName())) {
			return SYSTEM_STYLE;
		} else {
			return this;
		}
	} 
	
	/**
	 * Returns the instance of the <tt>MessageStyle</tt> that
	 * is set as default MessageStyle.
	 * 
	 * @return the default message style.
	 */
	public static MessageStyle getDefault() {
		return defaultMessageStyle;
	}

//end of class
}
