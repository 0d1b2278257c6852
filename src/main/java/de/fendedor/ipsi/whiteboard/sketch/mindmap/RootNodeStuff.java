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
 * Root of a mind map. Its children are kept in two lists: direction 0 is the left side and
 * direction 1 is the right side.
 */
public class RootNodeStuff extends NodeStuff {

	/** Unique identifier required for object serialization */
	protected static final long serialVersionUID = 51428671131430695L;

	/**
	 * Transient. The getters below create these lists lazily, so they are never null when accessed
	 * through them.
	 */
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
		textProperties.setBoxAlignment(6);
	}

	protected int getLeftHeight() {
		return getLeafsHeight(getLeftNodes());
	}

	protected int getRightHeight() {
		return getLeafsHeight(getRightNodes());
	}

	// 0 is the left side, 1 the right side
	public int getNextInsertDirection() {
		// A tie goes right. For example, 2 left and 2 right gives 1; 2 left and 3 right gives 0.
		if (getCountOfRightChildren() <= getCountOfLeftChildren())
			return 1;
		else
			return 0;
	}

	public int addChild(NodeStuff child, int direction) {
		if (direction == 0) {
			return addNode(getLeftNodes(), child);
		} else if (direction == 1) {
			return addNode(getRightNodes(), child);
		} else {
			// Only 0 and 1 are accepted; -1 or any other value throws.
			throw new IllegalArgumentException("Wrong direction: " + direction);
		}

	}

	public void addChild(NodeStuff child, int direction, int position) {
		if (direction == 0) {
			getLeftNodes().add(position, child);
		} else if (direction == 1) {
			getRightNodes().add(position, child);
		} else {
			throw new IllegalArgumentException("Wrong direction: " + direction);
		}

	}

	private int addNode(Selection list, NodeStuff n) {
		list.add(n);
		// Returns the index of the node just appended.
		return list.size() - 1;
	}

	public boolean removeNode(NodeStuff n) {
		// The right list is searched only when the node is not found on the left.
		return getLeftNodes().remove(n) || getRightNodes().remove(n);
	}

	public void layout() {
		layoutChildren(getLeftNodes(), 0, getLeftHeight());
		layoutChildren(getRightNodes(), 1, getRightHeight());
	}

	public Point getNextLocation(int direction) {
		Rectangle bounds = getGraphic().getAbsoluteBounds();
		// For example, bounds x=100 and width=80 give x=70 on the left and x=210 on the right.
		// With y=50, height=40 and leafsHeight=100, the next y is 50+20+50+20=140.
		int x = (direction == 0) ? bounds.x - 30 : bounds.x
				+ bounds.width + 30;
		int leafsHeight = getLeafsHeight((direction == 0) ? getLeftNodes()
				: getRightNodes());
		int y = bounds.y + (bounds.height / 2) + (leafsHeight / 2)
				+ ((leafsHeight > 0) ? 20 : 0);
		return new Point(x, y);
	}

	protected int computeInsertPostion(Point p) {
		Rectangle absoluteBounds = getGraphic().getAbsoluteBounds();
		// A point in the left half gives 1 (insert left). The centre and everything right of it
		// give 2.
		if (p.x < absoluteBounds.x + (absoluteBounds.width / 2))
			return 1;
		else
			return 2;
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

	public RootNodeStuff getRoot() {
		return this;
	}

	/**
	 * @see MutableStuff#move(int, int)
	 */
	public void move(int dx, int dy) {
		super.move(dx, dy);
		// Laying out again makes the children follow the moved root.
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
		// Adds the direct children of both sides to whatever the superclass removes.
		Selection toBeRemoved = new Selection(super.deleted());

		toBeRemoved.addAll(getLeftNodes());
		toBeRemoved.addAll(getRightNodes());

		return toBeRemoved;
	}

	public int getPosition(NodeStuff stuff) {
		// Returns -1 when the node is in neither list.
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
		// Copies the text and text properties only; the child lists are not copied.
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

	public NodeStuff getTop() {
		return null;
	}

	public NodeStuff getBottom() {
		return null;
	}
}
