package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom;
import de.fendedor.ipsi.chatblocks2.export.model.html.HTMLMaterial;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.ResBundle;

import java.io.File;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ListModel;

/**
 * Template for chat exports. Subclasses supply the header, footer, message and reference formats.
 * This class walks the messages and numbers messages and materials.
 */
public abstract class StringGenerator {

	/** Used to store the local material folder for e.g. export. */
	private File localFolder;

	private DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

	private String title;

	private Hashtable materials = new Hashtable();

	private List orderedMaterials = new ArrayList();

	private static String RES_BUNDLE = "de.fendedor.ipsi.chatblocks2.export.res.export";

	private List messagesList = new ArrayList();

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Creates the header(the format descriptor) for the whole export document
	 */
	protected abstract String getHeader();

	/** Creates the footer for the document */
	protected abstract String getFooter();

	/** Gives a description which should be displayed in for a referencing message */
	protected abstract String getReferenceString(IReferencingDocument refDoc);

	/**
	 * Gives a description of the referencing message according to the passed
	 * descriptors
	 */
	protected abstract String createMessageDescription(String id, String type, String login, String nick, String time, String text,
			String refs);

	/** Use this method to get the index of the message within the chat */
	protected int getIndex(IChatMessage msg) {
		// Position in the combined message list of the current export, across all rooms. Returns
		// -1 for a message that is not part of it.
		return this.messagesList.indexOf(msg);
	}

	private void storeMessages(ListModel chatListModel) {
		for (int i = 0; i < chatListModel.getSize(); i++) {
			this.messagesList.add(chatListModel.getElementAt(i));
		}
	}

	public String chatRoomsToString(IChatRoom chatRooms[]) {
		// All rooms are stored before any formatting, so references into any room, including later
		// ones, already get their index.
		this.messagesList.clear();
		for (int i = 0; i < chatRooms.length; i++) {
			IChatRoom chatRoom = chatRooms[i];
			storeMessages(chatRoom.getChatListModel());
		}
		int size = chatRooms.length;
		StringBuffer transcriptBody = new StringBuffer();
		for (int index = 0; index < size; index++) {
			IChatRoom chatRoom = chatRooms[index];
			transcriptBody.append(getChatRoomHeader(chatRoom));
			transcriptBody.append(chatToStringbuffer(chatRoom.getChatListModel()));
			transcriptBody.append(getChatRoomFooter());
		}

		StringBuffer result = new StringBuffer();
		result.append(getHeader());
		result.append(transcriptBody);
		result.append(getFooter());
		return result.toString();
	}

	protected String getChatRoomHeader(IChatRoom chatRoom) {

		return "";
	}

	protected String getChatRoomFooter() {

		return "";
	}

	/**
	 * Takes a chat(which is represented through its ListModell) and exports it to
	 * a String which can be saved to a file.
	 * 
	 * @param listModel
	 *          ListModel of the List containing the chat
	 * @return String representation of the chat, in the format given by the
	 *         concrete subclass that handles this job
	 */
	public String listModelToString(ListModel listModel) {
		this.messagesList.clear();
		storeMessages(listModel);
		StringBuffer messages = chatToStringbuffer(listModel);

		StringBuffer result = new StringBuffer();
		result.append(getHeader());
		// Null marks "no room", so overriding implementations must accept null.
		result.append(getChatRoomHeader(null));
		result.append(messages);
		result.append(getChatRoomFooter());
		result.append(getFooter());
		return result.toString();
	}

	private StringBuffer chatToStringbuffer(ListModel listModel) {
		int size = listModel.getSize();
		StringBuffer messages = new StringBuffer();
		for (int index = 0; index < size; index++) {
			// Every list element has to be an IChatMessage, otherwise the cast throws.
			IChatMessage chatMessage = (IChatMessage) listModel.getElementAt(index);
			messages.append(getMessageString(chatMessage));
		}
		return messages;
	}

	/**
	 * Takes an individual message which is represented by a ChatMessage within
	 * the ListModel and returns a String which can be saved to a file. This call
	 * the functions createMessageDescription with all the parameters from the
	 * message(messageId, creationTime, ...). These parameters are filled with the
	 * methods getIDDescription(IChatMessage), getAuthorHandle, getAuthorName,
	 * getCreationTime, getMessageText, getReferenceString and getDisplayName.
	 * 
	 * You may override createMessageDescription if you want to create new
	 * message elements and getMessageText if you want to change the view of one
	 * of the elements. If you want to change the calling parameters, you can only
	 * override this method.
	 */
	protected String getMessageString(IChatMessage message) {
		String messageID = this.getIDDescription(message);
		String messageUserLoginname = this.getAuthorHandle(message);
		String messageAuthorname = this.getAuthorName(message);
		String creationTime = this.getCreationTime(message.getCreationTime());
		String messageText = this.getMessageText(message);

		String referenceDescription = "";
		if (message instanceof IReferencingDocument) {
			referenceDescription = this.getReferenceString((IReferencingDocument) message);
		}

		String messageType = message.getType().getDisplayName();
		return createMessageDescription(messageID, messageType, messageUserLoginname, messageAuthorname, creationTime, messageText,
				referenceDescription);
	}

	/**
	 * Returns the String of the authorHandle of a message, if no author is
	 * available, a String with a warning is returned
	 */
	protected String getAuthorHandle(IChatMessage message) {
		IUser author = message.getAuthor();
		if (author != null) {
			return author.getHandleName();
		}
		return "login handle not available";
	}

	/** Returns the String of the text within a message. */
	protected String getMessageText(IChatMessage message) {
		return message.getMessageText();
	}

	/** Returns the String of the date when the specified message has been created */
	protected String getCreationTime(Date time) {
		// Uses the JVM's default-locale date and time format.
		return this.dateFormat.format(time);
	}

	/**
	 * Returns the String of the username which has created the message.
	 */
	protected String getAuthorName(IChatMessage message) {
		return message.getAuthorName();
	}

	/**
	 * Determines a String which can be used to identify the message, e.g. the
	 * index of the message within the chat.
	 */
	protected String getIDDescription(IChatMessage message) {
		return Integer.toString(getIndex(message));
	}

	public File getLocalFolder() {
		return this.localFolder;
	}

	public void setLocalFolder(File localFolder) {
		this.localFolder = localFolder;
	}

	/**
	 * Creates an HTMLMaterial of the local copy of the material HTMLPage. This
	 * can be used e.g. when dealing with offsets/imagemarkable wihtin the
	 * Material. However usually the getMaterialID of the HTMLMaterial is of
	 * interest.
	 */
	protected HTMLMaterial getMaterial(HTMLPage material) {
		// Cached by page URL, so each page gets one HTMLMaterial and one stable ID. The position
		// in orderedMaterials is that ID.
		HTMLMaterial htmlMaterial = (HTMLMaterial) this.materials.get(material.getURL());
		if (htmlMaterial == null) {
			try {
				htmlMaterial = new HTMLMaterial(material, getLocalFolder());
				this.materials.put(material.getURL(), htmlMaterial);
				this.orderedMaterials.add(htmlMaterial);
			} catch (MalformedURLException e) {
				// On failure null is returned and nothing is cached, so a later call tries again.
				Log.debug("HTMLMaterial creation fails", e);
			}
		}
		return htmlMaterial;
	}

	/**
	 * Determines a number(the index) which can be used to identify the passed
	 * material.
	 */
	protected int getMaterialID(HTMLMaterial material) {
		// Returns -1 for a material not registered through getMaterial.
		return this.orderedMaterials.indexOf(material);
	}

	/**
	 * Pre(re)calculates all local HTMLMaterial
	 */
	public void setMaterials(List materials) {
		// Clearing resets all IDs. The list order then fixes them: the first page gets 0.
		this.materials.clear();
		this.orderedMaterials.clear();
		if (materials == null) {
			return;
		}
		for (int i = 0; i < materials.size(); i++) {
			HTMLPage page = (HTMLPage) materials.get(i);
			getMaterial(page);
		}
	}

	public List getMaterials() {
		// Read-only view that reflects later changes to the list.
		return Collections.unmodifiableList(this.orderedMaterials);
	}

	/**
	 * Returns the part of the referenced material, given by the marker.
	 */
	protected String getMarkerText(HTMLMaterial material, IMarker marker) {
		return material.getReferencedContent(marker);
	}

	/**
	 * Returns the part of the referenced message, given by the marker. If the
	 * marker is a TextMarker, it will return the substring, otherwise the
	 * String representation of the marker is returned.
	 */
	protected String getMarkerText(IChatMessage message, IMarker marker) {
		String refDescription;
		if ((marker == null) || marker.isEmpty()) {
			refDescription = loadString("reference.wholemessage");
		} else if (marker instanceof TextMarker) {
			String messageText = message.getMessageText();
			TextMarker textMarker = (TextMarker) marker;
			// Offset and end index into the message text, with the end exclusive. Offset 2 and end
			// 5 of "hello" give "llo".
			refDescription = messageText.substring(textMarker.getOffset(), textMarker.getEnd());
		} else {
			refDescription = marker.toString();
		}
		return refDescription;
	}

	/**
	 * Replaces all "\r\n" line breaks by " | " which is useful for ASCII output
	 * of documents (like excel or SPSS)
	 */
	public static String removeLineBreaks(String text) {
		// remove line breaks
		text = text.replaceAll("\r\n", " | ");

		return text;

	}

	public static String loadString(String key) {
		return ResBundle.getString(RES_BUNDLE, key);
	}

}
