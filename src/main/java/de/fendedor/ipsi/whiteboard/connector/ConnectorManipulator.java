/*
 * Tracks a connector drag: the source node is fixed when the manipulator is made, and the target
 * is re-read from the pointer on every drag and on release, so after release it holds the
 * connectable stuff under the release point or null.
 */
package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.operation.Searcher;
import de.fendedor.ipsi.whiteboard.sketch.line.LineManipulator;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class ConnectorManipulator extends LineManipulator {

	private Stuff _sourceStuff;

	private Stuff _targetStuff;

	private Searcher searcher;

	public ConnectorManipulator(final Viewer viewer, final Stuff startStuff) {
		super(viewer);
		this.searcher = new Searcher(viewer);
		_sourceStuff = startStuff;
	}

	public void mouseDragged(final MouseEvent ev) {
		_targetStuff = getConnectable(searcher, ev.getPoint());
		super.mouseDragged(ev);
	}

	public void mouseReleased(final MouseEvent ev) {
		_targetStuff = getConnectable(searcher, ev.getPoint());
		super.mouseReleased(ev);
	}

	/**
	 * Shared with ConnectorTool; returns the hit stuff only if it is connectable and the searcher
	 * reports hit type 9.
	 */
	static Stuff getConnectable(final Searcher searcher, final Point p) {
		searcher.search(p);
		Stuff hitStuff = searcher.getHitSubject();
		if ((hitStuff != null) && (hitStuff.isConnectable() && (searcher.getHitType() == 9))) {
			return hitStuff;
		}
		else {
			return null;
		}
	}

	public Stuff getSourceSubject() {
		return _sourceStuff;
	}

	public Stuff getTargetSubject() {
		return _targetStuff;
	}

}
