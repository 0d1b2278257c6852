/*
 * Serializable command that removes the infos for each object of a list in list order, one
 * removeObjectInfos call per element; an empty list does nothing.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import java.util.List;

public class DefaultRemoveObjectsOperation implements IAwarenessOperation
{
	static final long serialVersionUID = 5582381673096610558L;

	private List objects;

	public DefaultRemoveObjectsOperation(List removedObjects)
	{
		this.objects = removedObjects;
	}

	public void execute(IAwarenessModel model)
	{
		for (int i = 0; i < objects.size(); i++)
		{
			Object removed = objects.get(i);
			model.removeObjectInfos(removed);
		}
	}

}
