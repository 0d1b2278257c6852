/*
 * Static helpers for keyboard-driven node selection: test whether exactly one node is selected,
 * and move the selection to another node.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.UserSelection;
import de.fendedor.ipsi.whiteboard.Whiteboard;

import java.util.List;

public class ShortcutTool {

	public static boolean isNodeSelected(List stuffs){
		// True only for a single-element list whose element is a NodeStuff.
		if (stuffs.size() == 1 && stuffs.get(0) instanceof NodeStuff)
			return true;
		return false;
	}
	
	public static void changeNodeSelection(NodeStuff newSelectedNode, UserSelection selection, Whiteboard whiteboard){
		// A null node leaves the selection unchanged, but the viewer is repainted anyway.
		if (newSelectedNode != null){
			selection.clear();
			selection.addImpl(0, newSelectedNode);
		}
		whiteboard.getViewer().repaint();
	}
}
