package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * abstract superclass of any mindmap node
 ***/
public abstract class NodeStuff extends TextStuff {

    /**
     * parent and potentialInsertPosition are transient. After deserialization, parent is null
     * until it is set again, and the insert position is 0.
     */
    static final long serialVersionUID = -8793795674800478551L;

    /**
     * Distances between stuff (absolute distance)
     ***/
    public static final int LAYER_DELTA = 30;
    /**
     * LAYER_DELTA is the horizontal gap between a node and its children. INTER_CHILD_DELTA is the
     * vertical gap between sibling subtrees. Both are absolute pixels.
     */
    public static final int INTER_CHILD_DELTA = 20;

    /**
     * Directions
     ***/
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * This is not a real direction; used for nodes that are not direct
     * children of the root
     */
    public static final int UNDEFINED_DIRECTION = -1;

    /**
     * Aggragation to parent or root of the tree.
     **/
    protected transient NodeStuff parent;

    /**
     * constructor
     **/
    public NodeStuff(Graphic g, String text) {
        // The text is set only after the superclass has been given the graphic.
        super(g);
        setText(text);
    }

    /**
     * return the type
     **/
    @Override
    public String getTypeIdentifier() {
        return "MINDMAP";
    }

    /**
     * Removes the subject from the (sub)-tree.
     **/
    public abstract boolean removeNode(NodeStuff toBeRemovedSubject);

    /**
     * aggregated stuff is not resizable
     **/
    @Override
    public boolean isResizable() {
        return false;
    }

    /**
     * simple resize wrapper. After resizing nodeStuff need to be layouted ;).
     **/
    @Override
    public void resize(int x1, int y1, int x2, int y2) {
        // Every resize triggers layout(), so resizing a node also rearranges the nodes that
        // layout() arranges.
        super.resize(x1, y1, x2, y2);
        layout();
    }

    /**
     * Returns the position of the node stuff in current level considering the
     * direction.
     * 
     * @param child
     *            child node to get the position for
     * @return position number
     **/
    public abstract int getPosition(NodeStuff child);

    /**
     * Adds a child to the node, in given position.
     * 
     * @param child
     *            the child node to append to this one
     * @param direction
     *            insertion to the left or to the right.
     * @param position
     *            where to insert the child relative to it's siblings.
     **/
    public abstract void addChild(NodeStuff child, int direction, int position);

    /**
     * Adds a child to the node according to the given insert location.
     * 
     * @param child
     *            the child node to append to this one
     * @param insertLoc
     *            location relative to this stuff where to insert the stuff
     * @return the position of the new node
     **/
    public abstract int addChild(NodeStuff child, int insertLoc);

    /**
     * Computes the new locations of the children. The children are arranged
     * one below the other, beside this subject in the given direction.
     * 
     * @param children
     *            the selection containing the children to layout
     * @param direction
     *            the direction to arrange the children
     * @param treeHeight
     *            the height of the tree - sum of tree heights + distance between
     *            them on the same layer
     ***/
    protected void layoutChildren(Selection children, int direction, int treeHeight) {

        /** begin position of the processed child node **/
        int childMiddleY;

        /** the horizontal center position of all children **/
        int childMiddleX;

        /** current height of the tree of a children node **/
        int subTreeHeight;

        /** for the calculation of the vertial position **/
        int y;

        /** postion and size of the own node **/
        int xMe, yMe, w, h;

        // With bounds x=100, y=200, w=80, h=40 and two children of height 40, treeHeight is 100.
        // Then y starts at 200+20-50=170. childMiddleX is 210 to the right or 70 to the left. The
        // child middles are 190 and 250, centred on the node's middle 220. Halving uses integer
        // division, so odd heights shift by one pixel.
        Rectangle bounds = getGraphic().getAbsoluteBounds();

        /* get value from own geometry */
        w = bounds.width;
        h = bounds.height;
        xMe = bounds.x;
        yMe = bounds.y;

        /* middle position of the own node */
        y = yMe + (h / 2) - (treeHeight / 2);
        childMiddleX = direction == LEFT ? xMe - LAYER_DELTA : xMe + w + LAYER_DELTA;

        /* layout all child trees sequentially */
        for (Iterator iterator = children.stuffIterator(); iterator.hasNext();) {
            ChildNodeStuff nodeStuff = (ChildNodeStuff) iterator.next();
            subTreeHeight = nodeStuff.getHeight();
            childMiddleY = y + (subTreeHeight / 2);

            /*
             * layout child node and continue to layout the tree
             * recursively...
             */
            nodeStuff.layout(childMiddleX, childMiddleY, direction);

            /* next y counter */
            y += subTreeHeight + INTER_CHILD_DELTA;
        }
    }

    /**
     * This method returns the sum of the children's heights plus
     * INTER_CHILD_DELTA between each two of them
     ***/
    protected int getLeafsHeight(Selection children) {

        /*
         * no child, return 0 as height for the leaf
         ***/
        int childrenCount = children.size();
        // With no children the height is 0, and there are no gaps.
        if (childrenCount == 0) {
            return 0;
        }

        /*
         * Add INTER_CHILD_DELTA for all children except one, which is the last.
         * This one has no distance to the following.
         ***/
        int leafsHeight = (childrenCount - 1) * INTER_CHILD_DELTA;

        /*
         * Add the height of each child to the tree height
         ***/
        for (int i = 0; i < childrenCount; i++) {
            leafsHeight += ((ChildNodeStuff) children.get(i)).getHeight();
        }

        return leafsHeight;
    }

    /**
     * Returns the MindMap root node. This is used to access root node properties.
     *
     * @return Root Node of the Mind Map tree.
     ***/
    public abstract RootNodeStuff getRoot();

    /**
     * compute stuff location based on the direction. This is used
     * to compute the insert location for new stuff.
     **/
    public abstract Point getNextLocation(int direction);

    /**
     * the layouting method. This method arranges current node and all children.
     * The draw sequence is always as follows:
     * <ul>
     * <li>starting with the subject to be rearranged it first inspects the
     * children and computes their complete height.</li>
     * <li> According to the height of the children tree the interval on the
     * layer of the children is computed.</li>
     * <li> Then it computes the base y-position and starts creating the
     * children sub-trees. For these a method call arranges them on the left or
     * right an also its children.</li>
     * <li> Thise happens similar to the first computation up to the leafs.</li>
     * </ul>
     ***/
    public abstract void layout();

    // DRAWING
    /**
     * the potential insert position currently highlighted on this subject.
     **/
    private transient int potentialInsertPosition = POTENTIAL_INSERT_UNDEFINED;

    /**
     * highlights a potential insert position in relation to this point.
     * 
     * @return the insertion mode.
     **/
    public int hightlightPotentialInsert(Point point) {
        // A null point clears the highlight. Otherwise the subclass computes the position from the
        // point.
        if (point == null) {
            potentialInsertPosition = POTENTIAL_INSERT_UNDEFINED;
        } else {
            potentialInsertPosition = computeInsertPostion(point);
        }
        return potentialInsertPosition;
    }

    /**
     * computes the current position. Depends on the layout information.
     **/
    protected abstract int computeInsertPostion(Point point);

    /**
     * UNDEFINED is 0, the same as the default value of the transient field after deserialization.
     */
    public static final int POTENTIAL_INSERT_UNDEFINED = 0;
    public static final int POTENTIAL_INSERT_LEFT = 1;
    public static final int POTENTIAL_INSERT_RIGHT = 2;
    public static final int POTENTIAL_INSERT_TOP = 3;

    public int getPotentialInsertPosition() {
        return potentialInsertPosition;
    }

    /* Methods to provide tree navigation */

    public abstract NodeStuff getLeft();

    public abstract NodeStuff getRight();

    public abstract NodeStuff getTop();

    public abstract NodeStuff getBottom();
}
