/*
 * Represents the centre node of a mind map and keeps its children in two lazily created transient
 * Selections, one per side. addChild appends to a side or inserts at an index, removeNode tries
 * the left side and then the right, and getPosition reports the index within whichever side holds
 * the node. layout places each side using its total leaf height, and move repositions the root and
 * then lays out again so the children follow. deleted returns the root's own removal set plus
 * every direct child on both sides.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Root of a mind map. Its children are kept in two lists, one for direction LEFT and one for
 * direction RIGHT.
 */
public class RootNodeStuff extends NodeStuff {

	/** Unique identifier required for object serialization */
	protected static final long serialVersionUID = 51428671131430695L;

	private transient Selection leftNodes;

	private transient Selection rightNodes;

	/**
	 * Creates a root node with the specified graphic
	 */
	public RootNodeStuff(Graphic g) {
		super(g, "Main Topic");
		TextProperties textProperties = (TextProperties) g.getProperties();
		textProperties.setFontSize(12);
		textProperties.setBold(true);
		textProperties.setTextColor(Color.BLACK);
		textProperties.setBoxAlignment(TextProperties.BOX_CENTER_CENTER);
	}

	/**
	 * Total leaf height of the left side, handed to layoutChildren for that side.
	 */
	protected int getLeftHeight() {
		return getLeafsHeight(getLeftNodes());
	}

	protected int getRightHeight() {
		return getLeafsHeight(getRightNodes());
	}

	// LEFT or RIGHT
	public int getNextInsertDirection() {
		// A tie goes right. For example, 2 left and 2 right gives RIGHT; 2 left and 3 right gives LEFT.
		if (getCountOfRightChildren() <= getCountOfLeftChildren())
			return RIGHT;
		else
			return LEFT;
	}

	/**
	 * Appends to the end of the chosen side and returns the new child's index there.
	 */
	public int addChild(NodeStuff child, int direction) {
		if (direction == LEFT) {
			return addNode(getLeftNodes(), child);
		} else if (direction == RIGHT) {
			return addNode(getRightNodes(), child);
		} else {
			// Only LEFT and RIGHT are accepted; UNDEFINED_DIRECTION or any other value throws.
			throw new IllegalArgumentException("Wrong direction: " + direction);
		}

	}

	/**
	 * Inserts at the given index on the chosen side, shifting later siblings down.
	 */
	public void addChild(NodeStuff child, int direction, int position) {
		if (direction == LEFT) {
			getLeftNodes().add(position, child);
		} else if (direction == RIGHT) {
			getRightNodes().add(position, child);
		} else {
			throw new IllegalArgumentException("Wrong direction: " + direction);
		}

	}

	private int addNode(Selection list, NodeStuff n) {
		list.add(n);
		return list.size() - 1;
	}

	public boolean removeNode(NodeStuff n) {
		// Short-circuits, so the right side is searched only when the node is not on the left.
		return getLeftNodes().remove(n) || getRightNodes().remove(n);
	}

	public void layout() {
		layoutChildren(getLeftNodes(), LEFT, getLeftHeight());
		layoutChildren(getRightNodes(), RIGHT, getRightHeight());
	}

	/**
	 * Example: bounds y 100, height 40, left leaf height 60 gives y 100 + 20 + 30 +
	 * INTER_CHILD_DELTA; with no children y is the centre, 120. x sits LAYER_DELTA beyond the
	 * chosen edge.
	 */
	public Point getNextLocation(int direction) {
		Rectangle bounds = getGraphic().getAbsoluteBounds();
		int x = (direction == LEFT) ? bounds.x - LAYER_DELTA : bounds.x
				+ bounds.width + LAYER_DELTA;
		int leafsHeight = getLeafsHeight((direction == LEFT) ? getLeftNodes()
				: getRightNodes());
		int y = bounds.y + (bounds.height / 2) + (leafsHeight / 2)
				+ ((leafsHeight > 0) ? INTER_CHILD_DELTA : 0);
		return new Point(x, y);
	}

	/**
	 * Example: x 100, width 50 gives LEFT only for p.x below 125.
	 */
	protected int computeInsertPostion(Point p) {
		Rectangle absoluteBounds = getGraphic().getAbsoluteBounds();
		// A point in the left half gives POTENTIAL_INSERT_LEFT. The centre and everything right
		// of it give POTENTIAL_INSERT_RIGHT.
		if (p.x < absoluteBounds.x + (absoluteBounds.width / 2))
			return POTENTIAL_INSERT_LEFT;
		else
			return POTENTIAL_INSERT_RIGHT;
	}

	public int getCountOfRightChildren() {
		return getRightNodes().size();
	}

	public int getCountOfLeftChildren() {
		return getLeftNodes().size();
	}

	public ChildNodeStuff getRightChildAt(int i) {
		return (ChildNodeStuff) getRightNodes().get(i);
	}

	public ChildNodeStuff getLeftChildAt(int i) {
		return (ChildNodeStuff) getLeftNodes().get(i);
	}

	/**
	 * A root is its own root, which ends getRoot lookups walking up from children.
	 */
	public RootNodeStuff getRoot() {
		return this;
	}

	/**
	 * @see MutableStuff#move(int, int)
	 */
	public void move(int dx, int dy) {
		// Children are laid out again so they stay placed relative to the moved root.
		super.move(dx, dy);
		layout();
	}

	private Selection getLeftNodes() {
		if (leftNodes == null)
			leftNodes = new Selection();
		return leftNodes;
	}

	private Selection getRightNodes() {
		if (rightNodes == null)
			rightNodes = new Selection();
		return rightNodes;
	}

	/**
	 * @see MutableStuff#created(StuffWorld)
	 */
	public void created(StuffWorld world) {
		super.created(world);

		getGraphic().getProperties().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
					}
				});
	}

	/**
	 * @see MutableStuff#deleted()
	 */
	public Selection deleted() {
		Selection toBeRemoved = new Selection(super.deleted());

		// Direct children of both sides join the set to remove together with the root.
		toBeRemoved.addAll(getLeftNodes());
		toBeRemoved.addAll(getRightNodes());

		return toBeRemoved;
	}

	/**
	 * Returns the index on whichever side holds the node, or -1 when neither side does.
	 */
	public int getPosition(NodeStuff stuff) {
		if (getLeftNodes().indexOf(stuff) == -1) {
			return getRightNodes().indexOf(stuff);
		} else {
			return getLeftNodes().indexOf(stuff);
		}
	}

	/**
	 * @see de.fendedor.ipsi.whiteboard.Stuff#copy()
	 */
	public Stuff copy() {
		// Copies the text and its formatting but no children, so the copy starts with empty sides.
		// The copied font style overrides the bold set in the constructor.
		RootNodeStuff rootNodeStuff = new RootNodeStuff(getGraphic().copy());
		TextProperties myProperties = (TextProperties) getGraphic().getProperties();
		TextProperties copyProperties = (TextProperties) rootNodeStuff
				.getGraphic().getProperties();
		copyProperties.setFontSize(myProperties.getFontSize());
		copyProperties.setFontStyle(myProperties.getFontStyle());
		copyProperties.setTextColor(myProperties.getTextColor());
		copyProperties.setBoxAlignment(myProperties.getBoxAlignment());
		rootNodeStuff.setText(getText());
		return rootNodeStuff;
	}

	public NodeStuff getLeft() {
		// Reads the field directly, so null is returned without creating the list; otherwise the
		// first child on the left.
		if (leftNodes == null || leftNodes.size() == 0)
			return (null);
		else
			return ((NodeStuff) leftNodes.get(0));
	}

	public NodeStuff getRight() {
		if (rightNodes == null || rightNodes.size() == 0)
			return (null);
		else
			return ((NodeStuff) rightNodes.get(0));
	}

	/**
	 * Always null for a root, as is getBottom.
	 */
	public NodeStuff getTop() {
		return null;
	}

	public NodeStuff getBottom() {
		return null;
	}
}
