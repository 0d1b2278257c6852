/*
 * Moves the selected child nodes of a mind map under a new parent, or in front of a target node
 * inside the target's parent, and can put them back. checkPrecondition must run before execute or
 * undo: it looks the target up again by its serialized ID and creates the transient undo
 * collections. execute records each node's old parent, index and direction, detaches it and
 * attaches it at the new place. undo replays those records in reverse. Both finish by laying out
 * every root whose tree was touched.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.operation.AbstractSelectionCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReparentingCommand extends AbstractSelectionCommand {

	private static final long serialVersionUID = -6729334843877393536L;

	/**
	 * Nodes to move, handled in the selection's iteration order.
	 */
	private Selection toBeReparented;

	/**
	 * Serialized in place of the transient target, which checkPrecondition re-resolves from this
	 * ID.
	 */
	private String targetID;

	private transient NodeStuff target;

	/**
	 * One of NodeStuff's POTENTIAL_INSERT_LEFT, _RIGHT or _TOP values; any other value detaches
	 * the nodes without attaching them anywhere.
	 */
	private int insertPosition;

	/**
	 * Maps each moved node to its UndoInfo; filled by execute and read by undoFor.
	 */
	private transient HashMap undoInfos;

	/**
	 * Moved nodes in move order, so undo can walk them backwards.
	 */
	private transient List undoNodes;

	/**
	 * Distinct roots to re-lay out, collected by storeRoot both before and after each move.
	 */
	private transient List allRoots;

	public ReparentingCommand(Selection toBeReparented, NodeStuff target,
			int insertPosition) {
		super(toBeReparented);
		this.toBeReparented = toBeReparented;
		this.targetID = target.getID();
		this.insertPosition = insertPosition;
	}

	/**
	 * @see Command#execute(ShownWorld)
	 */
	public void execute(ShownWorld shownWorld) {
		int insertIndex = -1;
		int insertDirection = NodeStuff.UNDEFINED_DIRECTION;

		// Clearing lets a redo start from empty records instead of adding to the previous run.
		undoInfos.clear();
		undoNodes.clear();
		allRoots.clear();

		Iterator nodes = toBeReparented.stuffIterator();

		// POTENTIAL_INSERT_TOP: insert above the target, _LEFT: insert left, _RIGHT: insert right
		if (insertPosition == NodeStuff.POTENTIAL_INSERT_TOP) {
			// Computed once before the loop, lowered when a removal shifts the target left and
			// raised by one per node in case POTENTIAL_INSERT_TOP. The moved nodes
			// therefore land in selection order, all before the target.
			insertIndex = ((ChildNodeStuff) target).getParent().getPosition(
					target);
			// Only a root's children carry a direction; under any other parent insertDirection
			// stays UNDEFINED_DIRECTION.
			if (((ChildNodeStuff) target).getParent() instanceof RootNodeStuff)
				insertDirection = ((ChildNodeStuff) target).getDirection();
		} else {
			if (target instanceof RootNodeStuff) {
				// Maps POTENTIAL_INSERT_LEFT to the root's LEFT side and _RIGHT to its RIGHT side.
				insertDirection = (insertPosition == NodeStuff.POTENTIAL_INSERT_LEFT) ? NodeStuff.LEFT : NodeStuff.RIGHT;
			} else {
				insertDirection = NodeStuff.UNDEFINED_DIRECTION;
			}
		}

		while (nodes.hasNext()) {
			ChildNodeStuff childNodeStuff = (ChildNodeStuff) nodes.next();
			NodeStuff oldParent = childNodeStuff.getParent();
			// The old tree's root is recorded before detaching, while the node can still reach it.
			storeRoot(oldParent);
			// The index is read before removal, so it is the slot undo must restore.
			int formerIndex = oldParent.getPosition(childNodeStuff);

			int formerDirection = NodeStuff.UNDEFINED_DIRECTION;

			if (childNodeStuff.isDirectionDefined())
				formerDirection = childNodeStuff.getDirection();

			UndoInfo undoInfo = new UndoInfo(oldParent, formerIndex,
					formerDirection);
			undoInfos.put(childNodeStuff, undoInfo);
			undoNodes.add(childNodeStuff);

			// The node leaves its old parent before being added anywhere, so it never sits in two
			// child lists.
			oldParent.removeNode(childNodeStuff);

			childNodeStuff.setDirection(insertDirection);

			switch (insertPosition) {
			case NodeStuff.POTENTIAL_INSERT_LEFT:
				target.addChild(childNodeStuff, NodeStuff.LEFT);
				childNodeStuff.setParent(target);
				childNodeStuff.setParentID(this.targetID);
				break;
			case NodeStuff.POTENTIAL_INSERT_RIGHT:
				target.addChild(childNodeStuff, NodeStuff.RIGHT);
				childNodeStuff.setParent(target);
				childNodeStuff.setParentID(this.targetID);
				break;
			case NodeStuff.POTENTIAL_INSERT_TOP:
				ChildNodeStuff targetAsChild = (ChildNodeStuff) target;
				NodeStuff parent = targetAsChild.getParent();
				// Removing an earlier sibling shifts the target down one place. Under a root this
				// holds only on the same side, since left and right are separate lists. Example:
				// target at 3, node moved from 1 gives insertIndex 2.
				if (oldParent == parent && formerIndex < insertIndex
						&& (!(parent instanceof RootNodeStuff) || formerDirection == insertDirection))
					insertIndex--;
				parent.addChild(childNodeStuff, insertDirection, insertIndex);
				childNodeStuff.setParent(parent);
				childNodeStuff.setParentID(parent.getID());
				insertIndex++;
				break;
			}

			// Records the root of the node's new position, which differs from the old one when
			// moving between trees.
			storeRoot(childNodeStuff);
		}

		// Each affected root is laid out once, after all nodes are placed.
		layoutAll();

	}

	private void layoutAll() {
		for (int i = 0; i < allRoots.size(); i++) {
			RootNodeStuff root = (RootNodeStuff) allRoots.get(i);
			root.layout();
		}
	}

	private void storeRoot(NodeStuff stuff) {
		RootNodeStuff root = stuff.getRoot();
		if (!allRoots.contains(root)) {
			allRoots.add(root);
		}
	}

	/**
	 * @see Command#undo(ShownWorld)
	 */
	public void undo(ShownWorld shownWorld) {
		// Going in reverse restores later nodes first, so each recorded index refers to the
		// sibling list as it was when recorded.
		for (int i = undoNodes.size() - 1; i >= 0; i--) {
			ChildNodeStuff childNodeStuff = (ChildNodeStuff) undoNodes.get(i);
			undoFor(childNodeStuff);
		}

		layoutAll();
	}

	private void undoFor(ChildNodeStuff childNodeStuff) {
		UndoInfo undoInfo = (UndoInfo) undoInfos.get(childNodeStuff);
		final int formerDirection = undoInfo.formerDirection;
		final int formerIndex = undoInfo.formerIndex;
		final NodeStuff formerParent = undoInfo.formerParent;
		// Detaches from the current parent, which execute set, before re-adding at the saved index
		// and direction.
		childNodeStuff.getParent().removeNode(childNodeStuff);
		formerParent.addChild(childNodeStuff, formerDirection, formerIndex);
		childNodeStuff.setParent(formerParent);
		childNodeStuff.setParentID(formerParent.getID());
		childNodeStuff.setDirection(formerDirection);
	}

	private void init() {
		if (undoInfos == null) {
			undoInfos = new HashMap();
			undoNodes = new ArrayList();
			allRoots = new ArrayList();
		}
	}

	/**
	 * @see Command#checkPrecondition(StuffWorld)
	 */
	public boolean checkPrecondition(StuffWorld stuffWorld) {
		// The target must still exist in the world; otherwise the command is refused and the
		// collections stay as they were.
		if (super.checkPrecondition(stuffWorld)) {
			target = (NodeStuff) stuffWorld.getStuff(targetID);
			if (target != null) {
				init();
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Where a node sat before the move: old parent, index within it, and direction or
	 * UNDEFINED_DIRECTION.
	 */
	private static class UndoInfo {
		private NodeStuff formerParent;

		private int formerIndex;

		private int formerDirection;

		public UndoInfo(NodeStuff formerParent, int formerIndex,
				int formerDirection) {
			this.formerParent = formerParent;
			this.formerIndex = formerIndex;
			this.formerDirection = formerDirection;
		}
	}

	/**
	 * @see de.fendedor.ipsi.whiteboard.operation.Command#getShortDescription()
	 */
	public String getShortDescription() {
		String userName = getOperatorHandle();
		String message = Whiteboard.loadResString("command.reparenting");
		// Replaces placeholder '1' in the resource string with the operator handle.
		message = StringUtilities.replacePlaceholder(message, '1', userName);
		return message;
	}
}
