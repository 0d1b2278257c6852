/*
 * Reuses the stored info of the add command but removes it instead, which the model matches by key
 * values.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

public class DefaultRemoveOperation extends DefaultAddOperation
{
	static final long serialVersionUID = 1832440184223841416L;

	public DefaultRemoveOperation(IAwarenessInfo awarenessInfo)
	{
		super(awarenessInfo);
	}

	public void execute(IAwarenessModel model)
	{
		model.remove(getAwarenessInfo());
	}
}
