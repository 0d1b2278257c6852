/*
 * Serializable command that, when executed against an awareness model, adds the info it was built
 * with; subclasses reach that info through getAwarenessInfo.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

public class DefaultAddOperation implements IAwarenessOperation
{
	static final long serialVersionUID = 8757558949120143078L;

	private IAwarenessInfo awarenessInfo;

	public DefaultAddOperation(IAwarenessInfo awarenessInfo)
	{
		this.awarenessInfo = awarenessInfo;
	}

	public void execute(IAwarenessModel model)
	{
		model.add(awarenessInfo);
	}

	protected IAwarenessInfo getAwarenessInfo()
	{
		return awarenessInfo;
	}

}
