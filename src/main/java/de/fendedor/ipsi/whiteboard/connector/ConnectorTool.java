/*
 * Lets the user draw a connector between two connectable items. install must run first, since it
 * sets the viewer and searcher the other methods use. Pointer moves switch the cursor over
 * connectable stuff, a press on such stuff starts a ConnectorManipulator, and interpretManipulator
 * turns the finished drag into a create command.
 */
package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateConnectorCommand;
import de.fendedor.ipsi.whiteboard.operation.Searcher;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class ConnectorTool extends Tool {

	private Searcher _searcher;

	private Viewer viewer;

	/**
	 * Built once when the class loads, from a bundled image, with its hot spot at (15, 15).
	 */
	public static Cursor CONNECTOR_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor((ImageUtilities.getImageIcon("de/fendedor/ipsi/whiteboard/res/ConnectorCursor2.gif", ConnectorTool.class)).getImage(), new Point(15, 15), "connectorCursor");

	public ConnectorTool() {
		super(false);
	}

	public void install(Whiteboard whiteboard) {
		viewer = whiteboard.getViewer();
		_searcher = new Searcher(whiteboard.getViewer());
	}

	public Manipulator createManipulator(final MouseEvent ev, final Viewer viewer) {
		// Uses the searcher bound to the installed viewer, not the viewer parameter; returning
		// null means no drag starts.
		final Stuff connectable = ConnectorManipulator.getConnectable(_searcher, ev.getPoint());
		//If the manipulation could be started at the mouse position then return a manipulator instance.
		if (connectable != null) {
			return new ConnectorManipulator(viewer, connectable);
		}
		else {
			return null;
		}
	}

	public ToolToggleButton createToolButton() {
		return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("image.button.connector"), this), Whiteboard.loadResString("tooltip.connector.button"));
	}

	public Command interpretManipulator(final Manipulator manipulator) {
		final Graphic g = new Graphic();
		final ConnectorManipulator connectorManipulator = (ConnectorManipulator) manipulator;
		final Stuff startStuff = connectorManipulator.getSourceSubject();
		final Stuff endStuff = connectorManipulator.getTargetSubject();

		if (startStuff == null) {
			return null;
		}
		else if (endStuff == null) {
			return null;
		}
		else if (startStuff == endStuff) {
			return null;
		}
		else {
			ConnectorStuff stuff = new ConnectorStuff(startStuff.getID(), endStuff.getID(), g);
			// The connector's properties are built from the viewer's current properties, with only
			// the foreground switched to the connector colour.
			final AreaProperties p = new AreaProperties(connectorManipulator.getViewer().getCurrentProperties());
			p.setForegroundColor(ConnectorView.CONNECTOR_COLOR);
			stuff.getGraphic().setProperties(p);
			return new CreateConnectorCommand(stuff);
		}
	}

	protected Cursor createDefaultCursor() {
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}

	public void mouseMoved(MouseEvent ev) {
		// Reruns the search on every pointer move and only changes the cursor.
		final Stuff connectable = ConnectorManipulator.getConnectable(_searcher, ev.getPoint());
		if (connectable != null) {
			viewer.setCursor(CONNECTOR_CURSOR);
		}
		else {
			viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

}
