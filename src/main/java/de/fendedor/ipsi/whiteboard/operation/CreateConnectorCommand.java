/*
 * Create command for a connector that refuses to add it unless both its start and end stuffs exist
 * in the stuff world. The world that was checked is kept so the short description can name both
 * ends.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.AbstractTwoDimensionalStuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.connector.ConnectorStuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

/**
 * The command to create new connectors between two existing stuffs.
 */

public class CreateConnectorCommand
extends CreateCommand
{
	protected static final long serialVersionUID = -5900279203873860407L;
	
	// is only interesting for a useful short description of the command
	private StuffWorld _world;
	
	public CreateConnectorCommand(ConnectorStuff connectorStuff)
	{
		super(connectorStuff);
	}
	
	public boolean checkPrecondition(StuffWorld stuffWorld)
	{
		_world = stuffWorld;

		ConnectorStuff connector =
			(ConnectorStuff)getStuff();

		String startID = connector.getStartSID();
		// The cast assumes the start ID names a two-dimensional stuff; a null result rejects the
		// connector before anything is added.
		AbstractTwoDimensionalStuff start =
			(AbstractTwoDimensionalStuff)
				stuffWorld.getStuff(startID);
		
		if (start == null) {
			return false;
		}
		
		String endID = connector.getEndSID();
		AbstractTwoDimensionalStuff end =
			(AbstractTwoDimensionalStuff)
				stuffWorld.getStuff(endID);
		
		if (end == null) {
			return false;
		}

		// Stamping and adding happen only after both ends are found, so a rejected connector
		// leaves the world unchanged.
		connector.setCreatorInfo(getOperatorID(),
								 getTimeStamp());
		stuffWorld.addStuff(connector);
		return true;
	}
	
	public String getShortDescription()
	{
		String userName = getOperatorHandle();
		String message = Whiteboard.loadResString("command.create.connector");
		message = StringUtilities.replacePlaceholder(message, '1', userName);
		// Placeholders 2 and 3 receive names for the start and end stuffs.
		message = StringUtilities.replacePlaceholder(message, '2',
									 getStuffNames(_world.getStuff(((ConnectorStuff)getStuff()).getStartSID())));
		message = StringUtilities.replacePlaceholder(message, '3',
									 getStuffNames(_world.getStuff(((ConnectorStuff)getStuff()).getEndSID())));
		return message;
	}
}
