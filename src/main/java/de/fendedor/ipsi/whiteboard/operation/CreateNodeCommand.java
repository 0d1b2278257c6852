/*
 * Create command for mind map nodes. A child node is added only when its parent ID resolves in the
 * stuff world, while any other stuff is stamped and added without a check.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.sketch.mindmap.ChildNodeStuff;

/**
 * The command to create new nodes; a child node needs an existing parent.
 */
public class CreateNodeCommand
extends CreateCommand
{
	static final long serialVersionUID = -1832562467508371501L;
	
	public CreateNodeCommand(Stuff newNode)
	{
		super(newNode);
	}
	
	public boolean checkPrecondition(StuffWorld stuffWorld)
	{
		if (getStuff() instanceof ChildNodeStuff) {
			ChildNodeStuff newChild = (ChildNodeStuff)getStuff();
			
			String parentID = newChild.getParentID();
			Stuff parent = stuffWorld.getStuff(parentID);
			// A missing parent rejects the command before the node is stamped or added.
			if (parent == null) {
				return false;
			}
		}

		getStuff().setCreatorInfo(getOperatorID(),
								  getTimeStamp());
		stuffWorld.addStuff(getStuff());
		return true;
	}
		
	public String getShortDescription()
	{
		String userName = getOperatorHandle();
		// Unlike the base description, only the operator placeholder is filled.
		String message = Whiteboard.loadResString("command.create.node");
		message = StringUtilities.replacePlaceholder(message, '1', userName);
		return message;
	}
}
