package de.fendedor.ipsi.chatblocks2.model;

import java.awt.Color;
import java.awt.Font;

/**
 * Display attributes for a message. MessageStyle matches its shared instances by getName() on
 * deserialization, so the name identifies a style.
 */
public interface IMessageStyle {
	/**
	 * Returns the font that this message should be shown with.
	 * 
	 * @return the font that this message should be shown with.
	 */
	public Font getFont();
	
	/**
	 * Returns the color that this message should be shown with.
	 * 
	 * @return the color that this message should be shown with.
	 */
	public Color getTextColor();
	
	/**
	 * Returns the color that the background of this message should have.
	 * 
	 * @return the background color of this message.
	 */
	public Color getBackgroundColor();
	
	/**
	 * Returns the name of this style instance.
	 * 
	 * @return the name of this style instance.
	 */
	public String getName();
}
