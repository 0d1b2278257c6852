package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.user.IUser;

import java.util.Date;

/**
 * A chat message that combines the type from ITyped and the style from IStyled with an author, an
 * author name, a creation time and text. Author and author name have separate setters.
 */
public interface IChatMessage extends ITyped, IStyled {
	/**
	 * Returns the author of this message.
	 * 
	 * @return the author of this message.
	 */
	public IUser getAuthor();

	/**
	 * Sets the author of this message.
	 * 
	 * @param author_p the new author of this message.
	 */
	public void setAuthor(IUser author_p);

	/**
	 * Returns the name of the author of this message.
	 * 
	 * @return the name of the author of this message.
	 */
	public String getAuthorName();

	/**
	 * Sets the name for the author.
	 * 
	 * @param authorName_p the new name.
	 */
	public void setAuthorName(String authorName_p);
	
	/**
	 * Gets the creation time of this message.
	 * 
	 * @return creation time
	 */
	public Date getCreationTime();

	/**
	 * Sets the creation time for this message.
	 * 
	 * @param creationTime_p the new creation time.
	 */
	public void setCreationTime(Date creationTime_p);

	/**
	 * Returns the text of this message. The message may or may not contain html
	 * tags to give some additional structure to the text.
	 * 
	 * @return the text of this message.
	 */
	public String getMessageText();

	/**
	 * Sets the message text of this message.
	 * 
	 * @param messageText_p the new text.
	 */
	public void setMessageText(String messageText_p);
}
