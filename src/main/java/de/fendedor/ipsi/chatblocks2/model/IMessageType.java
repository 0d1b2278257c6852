package de.fendedor.ipsi.chatblocks2.model;

import javax.swing.Icon;

/**
 * Describes a message type by its icon, logical name and display name. The constants below are
 * names that share the "messagetype." prefix. JOIN, LEAVE and REJECT are described as meta
 * messages.
 */
public interface IMessageType {

	public final static String EXPLANATION = "messagetype.explanation";
	
	public final static String QUESTION = "messagetype.question";

	public final static String ANSWER = "messagetype.answer";

	public final static String COMMENT = "messagetype.comment";

	public final static String DEFAULT = "messagetype.default";

	public final static String META = "messagetype.meta";
	
	/**
	 * A JOIN meta message send by a new user of a chat room.
	 */
	public final static String JOIN = "messagetype.join";

	/**
	 * A LEAVE meta message send by a user that wants to leave the chat room.
	 */
	public final static String LEAVE = "messagetype.leave";

	/**
	 * A REJECT meta message that rejects a request.
	 */
	public final static String REJECT = "messagetype.reject";
	
	/**
	 * Returns the icon that describes the type as associated with this instance.
	 * 
	 * @return the icon associated with the type this instance is describing.
	 */
	public Icon getIcon();
	
	/**
	 * Returns the internal logical name of this type.
	 * 
	 * @return the internal logical name for this type.
	 */
	public String getLogicalName();

    /**
     * Returns the name to be displayed when the user selects the typ in the GUI.
     * 
     * @return name to be displayed when the user selects the typ in the GUI.
     */
    public String getDisplayName();
	
}
