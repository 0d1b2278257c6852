package de.fendedor.ipsi.chatblocks2.model;

/**
 * Implemented by messages that carry an IMessageStyle for display.
 */
public interface IStyled {
	/**
	 * Returns the style for this message.
	 * 
	 * @return the style for this message.
	 */
	public IMessageStyle getStyle();

	/**
	 * Sets the message style for this message.
	 * 
	 * @param messageStyle_p the new style for this message.
	 */
	public void setStyle(IMessageStyle messageStyle_p);
}
