/*
 * Event carrying the changed group as source, with flags saying whether members, properties or
 * both changed; DefaultGroup sets exactly one.
 */
package de.fendedor.ipsi.user;

import java.util.EventObject;

public class GroupChangedEvent extends EventObject
{
	private boolean membersChanged = false;

	private boolean propertiesChanged = false;

	public GroupChangedEvent(Object source, boolean membersChanged, boolean propertiesChanged)
	{
		super(source);
		this.membersChanged = membersChanged;
		this.propertiesChanged = propertiesChanged;
	}

	public boolean membersChanged()
	{
		return membersChanged;
	}

	public boolean propertiesChanged()
	{
		return propertiesChanged;
	}

	public IGroup getGroup()
	{
		// The source must be an IGroup, or this cast throws.
		return (IGroup) getSource();
	}
}
