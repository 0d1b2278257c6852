package de.fendedor.ipsi.chatblocks2.awareness;

import de.fendedor.ipsi.user.IUser;

import java.util.Collection;

/**
 * Holds awareness infos that can be looked up by user, type or object. Changes are reported to
 * registered IAwarenessListeners as AwarenessEvents.
 */
public interface IAwarenessModel
{
	public void addAwarenessListener(IAwarenessListener listener);

	public void removeAwarenessListener(IAwarenessListener listener);

	/**
	 * adds and removes awareness informations.
	 */
	public void sendAwarenessOperation(IAwarenessOperation operation);

	/**
	 * the following methods may be called from outside, but usually are called
	 * by the operations sent with sendAwarenessOperation.
	 */

	/**
	 * trys to add the supplied information to the model. If a equalKeys entry
	 * exists, the information may be ignored
	 */
	public void add(IAwarenessInfo info);

	/**
	 * removes an info by its keys.
	 * 
	 * only the values of the keys need to be equal.
	 */
	public void remove(IAwarenessInfo key);

	/**
	 * removes all infos for one user.
	 */
	public void removeUserInfos(IUser user);

	/**
	 * Removes the infos whose getObject() is the given object, whatever their user or type.
	 */
	public void removeObjectInfos(Object object);

	public Collection getInfosForUser(IUser user);

	public Collection getInfosForType(String type);

	public Collection getInfosForObject(Object object);
}
