/*
 * Keeps, for each window, the windows touching each of its four sides, stored lazily under
 * SNAPPINGS_KEY in the window's root pane client properties. Connections are kept from both ends:
 * putting B on A's left side also puts A on B's right side, unless B is A's parent. The static
 * helpers connect, disconnect or test windows without fetching an instance first.
 * getConnectedDescendants walks the owner tree to gather every child window chained to a parent
 * through such connections.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Snappings class for a window, holding the snapped windows per side.
 */
public class Snappings {

    public static final String SNAPPINGS_KEY = "SNAPPINGS";
    /**
     * One Vector per side, indexed by the values 0 to 3 of the side constants.
     */
    Vector[] snappes = new Vector[4];
    public static final Integer LEFT_SNAPPED = new Integer(0);
    public static final Integer RIGHT_SNAPPED = new Integer(1);
    public static final Integer TOP_SNAPPED = new Integer(2);
    public static final Integer BOTTOM_SNAPPED = new Integer(3);

    private Window snappingsOwner;

    @SuppressWarnings("unchecked")
    public Snappings(Window snappingsOwner) {
        this.snappingsOwner = snappingsOwner;
        snappes[LEFT_SNAPPED.intValue()]    = new Vector();
        snappes[RIGHT_SNAPPED.intValue()]   = new Vector();
        snappes[TOP_SNAPPED.intValue()]     = new Vector();
        snappes[BOTTOM_SNAPPED.intValue()]  = new Vector();
    }

    /**
     * Null windows and sides outside 0 to 3 are ignored, and the contains checks keep adding free
     * of duplicates. The mirror entry goes on the other window's opposite side, fetched or created
     * through getSnappings. It is skipped when the other window is this owner's parent as given by
     * WindowUtilities.getParent.
     */
    @SuppressWarnings("unchecked")
    public void setConnection(Integer side, Window otherWindow, boolean isConnected) {
        if (otherWindow == null) {
            return;
        }
        int where = side.intValue();
        if (where < LEFT_SNAPPED.intValue() || where > BOTTOM_SNAPPED.intValue()) {
            return;
        }
        if (isConnected) {
            Vector sideSnappings = snappes[where];
            if (!sideSnappings.contains(otherWindow)) {
                sideSnappings.addElement(otherWindow);
            }
            if (WindowUtilities.getParent(snappingsOwner) != otherWindow) {
                Vector brothersSideSnappings = getSnappings(otherWindow).snappes[getOppositeSide(side).intValue()];
                if (!brothersSideSnappings.contains(snappingsOwner)) {
                    brothersSideSnappings.addElement(snappingsOwner);
                }
            }
        } else {
            snappes[where].removeElement(otherWindow);
            if (WindowUtilities.getParent(snappingsOwner) != otherWindow) {
                Vector brothersSideSnappings = getSnappings(otherWindow).snappes[getOppositeSide(side).intValue()];
                brothersSideSnappings.removeElement(snappingsOwner);
            }
        }
    }

    /**
     * Returns null for any other value; setConnection calls it only after checking the range.
     */
    private Integer getOppositeSide(Integer side) {
        if (LEFT_SNAPPED.equals(side)) {
            return RIGHT_SNAPPED;
        } else if (RIGHT_SNAPPED.equals(side)) {
            return LEFT_SNAPPED;
        } else if (TOP_SNAPPED.equals(side)) {
            return BOTTOM_SNAPPED;
        } else if (BOTTOM_SNAPPED.equals(side)) {
            return TOP_SNAPPED;
        } else {
            return null;
        }
    }

    /**
     * Empties only this owner's list for the side; mirror entries in the other windows stay.
     */
    public void removeConnections(Integer where) {
        int location = where.intValue();
        if (location < LEFT_SNAPPED.intValue() || location > BOTTOM_SNAPPED.intValue()) {
            return;
        }
        snappes[location].clear();
    }

    /**
     * For a window that is not a RootPaneContainer nothing can be stored, so each call returns a
     * new empty instance and its connections are not kept.
     */
    public static Snappings getSnappings(Window target) {
        Snappings snappings = (Snappings) WindowUtilities.getClientProperty(target, SNAPPINGS_KEY);
        if (snappings == null) {
            snappings = new Snappings(target);
            WindowUtilities.setClientProperty(target, SNAPPINGS_KEY, snappings);
        }
        return snappings;
    }

    /**
     * Removes the target from all four sides, mirror entries included.
     */
    public static void setDisconnected(Window snappingWindow, Window target) {
        setDisconnected(snappingWindow, LEFT_SNAPPED, target);
        setDisconnected(snappingWindow, RIGHT_SNAPPED, target);
        setDisconnected(snappingWindow, TOP_SNAPPED, target);
        setDisconnected(snappingWindow, BOTTOM_SNAPPED, target);
    }

    public static void setDisconnected(Window snappingWindow, Integer location, Window target) {
        getSnappings(snappingWindow).setConnection(location, target, false);
    }

    public static void setConnected(Window snappingWindow, Integer location, Window target) {
        getSnappings(snappingWindow).setConnection(location, target, true);
    }

    public static void clearSnappings(Window snappingWindow, Integer location) {
        getSnappings(snappingWindow).removeConnections(location);
    }

    public static boolean isConnectedTo(Window baseFrame, Window comparedFrame) {
        return (isConnectedTo(baseFrame, comparedFrame, LEFT_SNAPPED) ||
                isConnectedTo(baseFrame, comparedFrame, RIGHT_SNAPPED) ||
                isConnectedTo(baseFrame, comparedFrame, TOP_SNAPPED) ||
                isConnectedTo(baseFrame, comparedFrame, BOTTOM_SNAPPED));
    }

    /**
     * A null side means any side; only baseFrame's own lists are checked.
     */
    public static boolean isConnectedTo(Window baseFrame, Window comparedFrame, Integer side) {
        if (side == null) {
            return isConnectedTo(baseFrame, comparedFrame);
        }
        return getSnappings(baseFrame).snappes[side.intValue()].contains(comparedFrame);
    }

    public static boolean isConnectedToOneOf(Window baseFrame, Collection comparedFrames) {
        for (Iterator windowsIterator = comparedFrames.iterator(); windowsIterator.hasNext(); ) {
            Window window = (Window) windowsIterator.next();
            if (isConnectedTo(baseFrame, window)) {
                return true;
            }
        }
        return false;
    }

    public static Collection getConnectedDescendants(Window parent) {
        return getConnectedDescendants(parent, null);
    }

    /**
     * Collects children connected to the parent, either directly on the given side (any side when
     * null) or through a chain of connected siblings. It then adds each such child's own connected
     * descendants on any side. When there are no children, it returns the children collection
     * itself.
     */
    @SuppressWarnings("unchecked")
    public static Collection getConnectedDescendants(Window parent, Integer side) {
        Collection allChildren = WindowUtilities.getChildren(parent);
        if (allChildren.size() == 0) {
            return allChildren;
        }
        Collection allSnappedChildren = getConnectedChildren(allChildren, parent, side);
        Vector allSnappedDescendents = new Vector(allSnappedChildren);
        for (Iterator snappedChildIterator = allSnappedChildren.iterator(); snappedChildIterator.hasNext(); ) {
            Window snappedChild = (Window) snappedChildIterator.next();
            allSnappedDescendents.addAll(getConnectedDescendants(snappedChild, null));
        }
        return allSnappedDescendents;
    }

    @SuppressWarnings("unchecked")
    private static Collection getConnectedChildren(Collection allChildren, Window parent, Integer side) {
        Vector snappedChildren = new Vector();
        Vector notDirectlySnappedChildren = new Vector(allChildren);
        computeChildConnections(allChildren, parent, snappedChildren, notDirectlySnappedChildren, side);
        addIndirectConnectedChild(0, snappedChildren, notDirectlySnappedChildren);
        return snappedChildren;
    }

    /**
     * A child counts as direct when its own list names the parent on the side; the contains check
     * keeps duplicates out.
     */
    @SuppressWarnings("unchecked")
    private static void computeChildConnections(Collection allChildren, Window parent, Vector snappedChildren, Vector notDirectlySnappedChildren, Integer side) {
        for (Iterator childrenIterator = allChildren.iterator(); childrenIterator.hasNext(); ) {
            Window child = (Window) childrenIterator.next();
            if (isConnectedTo(child, parent, side)) {
                if (!snappedChildren.contains(child)) {
                    snappedChildren.add(child);
                    notDirectlySnappedChildren.remove(child);
                }
            }
        }
    }

    /**
     * Scans the remaining children from index. A child touching any already snapped child joins,
     * and the scan restarts at 0, because it may link children passed earlier. E.g. with remaining
     * [C, B] and A snapped, where B touches A and C touches B: C fails, B joins, the scan
     * restarts, and C joins. Recursion depth grows with the number of children.
     */
    @SuppressWarnings("unchecked")
    private static void addIndirectConnectedChild(int index, Vector snappedChildren, Vector remainingChildren) {
        if (index >= remainingChildren.size()) {
            return;
        }
        Window child = (Window) remainingChildren.elementAt(index);
        if (isConnectedToOneOf(child, snappedChildren)) {
            snappedChildren.add(child);
            remainingChildren.remove(child);
            addIndirectConnectedChild(0, snappedChildren, remainingChildren);
        } else {
            addIndirectConnectedChild(index + 1, snappedChildren, remainingChildren);
        }
    }

}
