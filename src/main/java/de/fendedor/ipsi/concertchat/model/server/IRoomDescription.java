/*
 * Serializable because ChannelStorage writes it into the session file. ServerSessionModule calls
 * hasAccess with a login handle only when isRestricted returns true.
 */
package de.fendedor.ipsi.concertchat.model.server;

import java.io.Serializable;

/**
 * Description of a chat room, kept with the room's channel storage and written as the third
 * object of its .jno file. A restricted room admits only the users it grants access to.
 */
public interface IRoomDescription extends Serializable {

	/**
	 * The text a room list shows for the room.
	 */
	public String getShortDescription();

	public boolean isRestricted();

	public boolean hasAccess(String loginHandle);
}
