package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.whiteboard.Graphic;

import java.io.Serializable;

/**
 * Implementations must be Serializable.
 */
public interface IConnectorLayout extends Serializable {

	/**
	 * Changes the location, size and direction of the connector represented by the
	 * graphic connectorGraphic according to the position of the source and target nodes.
	 */
	public void layout(Graphic startNode, Graphic endNode, Graphic connectorGraphic);

}
