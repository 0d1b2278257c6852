/*
 * A whiteboard item that joins two other items by a line. It stores the nodes' IDs, which are
 * serialized, and resolves them to transient node references in created; addedToShownWorld then
 * registers the connector with both nodes and lays it out, and removedFromShownWorld unregisters
 * it. Its geometry is recomputed from the nodes' graphics by a shared layout, and it cannot be
 * moved, resized, locked or used as a connection end itself.
 */
package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.whiteboard.AbstractTwoDimensionalStuff;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;
import de.fendedor.ipsi.whiteboard.sketch.line.LineStuff;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class ConnectorStuff extends Stuff {

	public static final long serialVersionUID = -1481911054174143844L;

	/**
	 * One instance shared by all connectors; layout() uses it to place this connector between its
	 * nodes.
	 */
	private static IConnectorLayout layout = new SimpleConnectorLayout();

	private String _startNodeSID;

	private String _endNodeSID;

	private transient AbstractTwoDimensionalStuff _startNodeStuff;

	private transient AbstractTwoDimensionalStuff _endNodeStuff;

	public ConnectorStuff(final String startNodeSID, final String endNodeSID, final Graphic graphic) {
		super(graphic);

		// If either ID is null, neither field is set and both stay null.
		if (startNodeSID == null) {
			return;
		}
		if (endNodeSID == null) {
			return;
		}
		_startNodeSID = startNodeSID;
		_endNodeSID = endNodeSID;
	}

	public Selection deleted() {
		return Selection.EMPTY_SELECTION;
	}

	public void created(StuffWorld world) {
		// Requires both IDs to name stuff in the world that is AbstractTwoDimensionalStuff; the
		// setters also copy each node's ID back into the SID fields.
		setStartNodeStuff((AbstractTwoDimensionalStuff) world.getStuff(_startNodeSID));
		setEndNodeStuff((AbstractTwoDimensionalStuff) world.getStuff(_endNodeSID));
	}

	public void addedToShownWorld() {
		// Needs created to have run first, since the node references are transient and otherwise
		// null.
		_startNodeStuff.addConnector(this);
		_endNodeStuff.addConnector(this);
		layout();
	}

	public void removedFromShownWorld() {
		_startNodeStuff.removeConnector(this);
		_endNodeStuff.removeConnector(this);
	}

	public String getTypeIdentifier() {
		return "CONNECTOR";
	}

	public String getEssentialInfo() {
		return new StringBuffer().append(_startNodeSID).append(" ").append(_endNodeSID).toString();
	}

	public String getStartSID() {
		return _startNodeSID;
	}

	public String getEndSID() {
		return _endNodeSID;
	}

	public AbstractTwoDimensionalStuff getStartNodeStuff() {
		return _startNodeStuff;
	}

	public AbstractTwoDimensionalStuff getEndNodeStuff() {
		return _endNodeStuff;
	}

	public void setStartNodeSID(String startNodeSID) {
		_startNodeSID = startNodeSID;
	}

	public void setEndNodeSID(String endNodeSID) {
		_endNodeSID = endNodeSID;
	}

	public void setStartNodeStuff(final AbstractTwoDimensionalStuff startNodeStuff) {
		_startNodeStuff = startNodeStuff;
		_startNodeSID = startNodeStuff.getID();
	}

	public void setEndNodeStuff(final AbstractTwoDimensionalStuff endNodeStuff) {
		_endNodeStuff = endNodeStuff;
		_endNodeSID = endNodeStuff.getID();
	}

	public boolean canBeLocked() {
		return false;
	}

	public boolean isMovable() {
		return false;
	}

	public boolean isResizable() {
		return false;
	}

	public boolean hitBy(final int x, final int y) {
		final Graphic graphic = getGraphic();
		final Point2D location = graphic.getLocation();
		final Dimension size = graphic.getSize();
		// The graphic's location and its location plus size are taken as the line's two ends, each
		// cast to int.
		return GeometricUtility.isPointHitLine(x, y, (int) location.getX(), (int) location.getY(), (int) (location.getX() + size.getWidth()), (int) (location.getY() + size.getHeight()));
	}

	public int hitEndpoint(final int x, final int y, final int threashold) {
		return 0;
	}

	public boolean isConnectable() {
		return false;
	}

	public Stuff createContour() {
		return new LineStuff(super.getGraphic().copy());
	}

	public Stuff copy() {
		// The copy gets only the IDs and a copied graphic; its node references stay null until
		// created resolves them.
		return new ConnectorStuff(_startNodeSID, _endNodeSID, getGraphic().copy());
	}

	public void layout() {
		layout.layout(getStartNodeStuff().getGraphic(), getEndNodeStuff().getGraphic(), getGraphic());
	}

}
