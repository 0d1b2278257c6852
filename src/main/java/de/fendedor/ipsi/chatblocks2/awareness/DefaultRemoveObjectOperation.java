/*
 * Serializable command that removes from a model every info about one object, passing the stored
 * object to removeObjectInfos.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

public class DefaultRemoveObjectOperation implements IAwarenessOperation
{
	static final long serialVersionUID = -5746428996831404466L;

	private Object object;

	public DefaultRemoveObjectOperation(Object object)
	{
		this.object = object;
	}

	public void execute(IAwarenessModel model)
	{
		model.removeObjectInfos(object);
	}

}
