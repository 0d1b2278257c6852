package de.fendedor.ipsi.chatblocks2.awareness;

import de.fendedor.ipsi.user.IUser;

import java.io.Serializable;

/**
 * Awareness information consists of a chat operator, a string describing the
 * type and additional parameters.
 */
public interface IAwarenessInfo extends Serializable
{
	/**
	 * The operator is the person who caused this awareness information, or who
	 * is referenced by this information.
	 */
	public IUser getUser();

	/**
	 * returns a unique id of the user of this infos. calling getUID should be
	 * faster than calling getUser().getUID();
	 */
	public Object getUID();

	/**
	 * A String describing the type of awareness information.
	 * 
	 * Types are available for supplying specific views on awareness
	 * informations.
	 */
	public String getType();

	/**
	 * may return additional information. may be null
	 */
	public Object getParameters();

	/**
	 * returns the object this info is about, usually a message view model for
	 * reference or selection synchronisation
	 */
	public Object getObject();

	/**
	 * Tests whether two IAwarenessInfo express the same "feeling", by testing
	 * only the actual key values.
	 * 
	 * ignores the parameter, and compares user, type and object by value.
	 */
	public boolean equalKeys(IAwarenessInfo info);
}
