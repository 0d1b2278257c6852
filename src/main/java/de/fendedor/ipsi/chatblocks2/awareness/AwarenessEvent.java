/*
 * Tells awareness listeners that an info was added, removed or changed, the kind given by the
 * ADDED, REMOVED or CHANGED code in type.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import java.util.EventObject;

public class AwarenessEvent extends EventObject
{
	public static final int ADDED = 0;

	public static final int REMOVED = 1;

	public static final int CHANGED = 2;

	private IAwarenessInfo awarenessInfo;

	private int type;

	public AwarenessEvent(Object source, IAwarenessInfo awarenessInfo, int type)
	{
		super(source);
		this.awarenessInfo = awarenessInfo;
		this.type = type;
	}

	public IAwarenessInfo getAwarenessInfo()
	{
		return awarenessInfo;
	}

	public int getType()
	{
		return type;
	}
}
