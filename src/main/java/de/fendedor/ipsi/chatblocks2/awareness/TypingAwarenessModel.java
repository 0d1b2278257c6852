/*
 * Tracks the handle names of other users who are typing and tells change listeners when that set
 * changes. setAwarenessModel must be called first: it subscribes to isTyping add and remove events
 * and then seeds the list from infos already in the model; until then sendIsTyping and
 * sendStopsTyping do nothing. Those two send an IsTypingInfo for the local user, who is never
 * itself listed. Callers read the names through a live read-only view.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ChangeEventMulticaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A model to visualize typing awareness.
 */
public class TypingAwarenessModel
{
	private IUser user;

	private IAwarenessModel model;

	private ChangeEventMulticaster eventMulticaster = new ChangeEventMulticaster();

	// handle names of the other users currently typing
	private ArrayList typingUsers;

	/**
	 * Read-only view over typingUsers, created once, so callers see later changes without getting
	 * a new list.
	 */
	private List unmodifiableList;

	public TypingAwarenessModel()
	{
		eventMulticaster.setReusableEvent(new ChangeEvent(this));
		typingUsers = new ArrayList();
		unmodifiableList = Collections.unmodifiableList(typingUsers);
	}

	public void setAwarenessModel(IAwarenessModel awarenessModel, IUser user)
	{
		this.model = awarenessModel;
		this.user = user;
		model.addAwarenessListener(new IAwarenessListener()
		{
			public void modelChanged(AwarenessEvent event)
			{
				// CHANGED events and infos of other types are ignored.
				if (IsTypingInfo.TYPING_INFO_TYPE.equals(event.getAwarenessInfo().getType()))
				{
					if (event.getType() == AwarenessEvent.ADDED)
					{
						IUser user = event.getAwarenessInfo().getUser();
						addTypingUser(user);
					}
					else if (event.getType() == AwarenessEvent.REMOVED)
					{
						IUser user = event.getAwarenessInfo().getUser();
						removeTypingUser(user);
					}
				}
			}
		});
		// need to add all currently known infos
		Collection typingInfos = model.getInfosForType(IsTypingInfo.TYPING_INFO_TYPE);
		for (Iterator iterator = typingInfos.iterator(); iterator.hasNext();)
		{
			IAwarenessInfo info = (IAwarenessInfo) iterator.next();
			IUser typingUser = info.getUser();
			// Same filter as addTypingUser: the local user and names already in the list are
			// skipped.
			if (!typingUser.equals(this.user) && !typingUsers.contains(typingUser.getHandleName()))
			{
				typingUsers.add(typingUser.getHandleName());
			}
		}
		if (typingInfos.size() > 0)
		{
			eventMulticaster.fireReusableEvent();
		}
	}

	public void sendIsTyping()
	{
		if (model != null)
		{
			model.add(new IsTypingInfo(user));
		}
	}

	public void sendStopsTyping()
	{
		if (model != null)
		{
			// Removal matches by keys, so a fresh info for the same user removes the one added by
			// sendIsTyping.
			model.remove(new IsTypingInfo(user));
		}
	}

	public void addChangeListener(ChangeListener listener)
	{
		eventMulticaster.addListener(listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		eventMulticaster.removeListener(listener);
	}

	private void addTypingUser(IUser user)
	{
		if (!user.equals(this.user) && !typingUsers.contains(user.getHandleName()))
		{
			typingUsers.add(user.getHandleName());
			eventMulticaster.fireReusableEvent();
		}
	}

	private void removeTypingUser(IUser user)
	{
		if (typingUsers.contains(user.getHandleName()))
		{
			typingUsers.remove(user.getHandleName());
			eventMulticaster.fireReusableEvent();
		}
	}

	public List getTypingUsers()
	{
		return unmodifiableList;
	}
}
