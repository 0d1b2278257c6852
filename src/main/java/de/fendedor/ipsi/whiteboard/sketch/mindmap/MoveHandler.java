/*
 * Turns a drag of mind map child nodes onto another node into a re-parenting. canBeApplied accepts
 * the move only when the hit stuff and every moved stuff are ChildNodeStuff, and createManipulator
 * then builds a NodeReparentingManipulator. While dragging, that manipulator tracks the node under
 * the mouse as target, records an insert position and keeps the highlight on the current target
 * only. After release, interpretManipulator reads the target and insert position and builds a
 * ReparentingCommand from them.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.operation.IMoveHandler;
import de.fendedor.ipsi.whiteboard.operation.Searcher;

import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Move handler for mind maps: moving child nodes onto another node re-parents them.
 ***/
public class MoveHandler implements IMoveHandler {

    /**
     * @return true if the re-parenting is applicable
     ***/
    @Override
    public boolean canBeApplied(Selection toBeMoved, Stuff hitStuff) {
        if (hitStuff instanceof ChildNodeStuff) {
            // An empty selection passes this loop, so it yields true whenever a ChildNodeStuff was
            // hit.
            Iterator iterator = toBeMoved.stuffIterator();
            while (iterator.hasNext()) {
                Stuff stuff = (Stuff) iterator.next();
                if (!(stuff instanceof ChildNodeStuff)) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    @Override
    public Manipulator createManipulator(Viewer viewer, Selection toBeMoved, Stuff hitStuff) {
        return new NodeReparentingManipulator(viewer, toBeMoved);
    }

    @Override
    public Command interpretManipulator(Manipulator manipulator) {
        NodeReparentingManipulator m = (NodeReparentingManipulator)manipulator;
        NodeStuff target = m.getTarget();

        // No command when nothing valid was hit or the target is itself being moved.
        // insertPosition is the value set on the last drag step that found a target.
        return (target == null || m.toBeReparented.contains(target)) ? null : new ReparentingCommand(m.toBeReparented, target, m.insertPosition);
    }
    
    private static class NodeReparentingManipulator implements Manipulator {

        private Searcher searcher;
        private NodeStuff target;
        private Selection toBeReparented;
        private int insertPosition;

        public NodeReparentingManipulator(Viewer viewer, Selection toBeReparented) {
            searcher = new Searcher(viewer);
            this.toBeReparented = toBeReparented;
        }

        @Override
        public void mousePressed(MouseEvent ev) {}


        @Override
        public void mouseDragged(MouseEvent ev) {
            NodeStuff newTarget;
            boolean repaintNeeded = false;

            searcher.search(ev.getPoint());

            Stuff hitSubject = searcher.getHitSubject();
            
            // Do not reparent nodes inside the sub-tree of the tree to be moved.
            if (hitSubject instanceof NodeStuff &&
                !isDescendentOfSelection((NodeStuff) hitSubject)) {
                newTarget = (NodeStuff) hitSubject;
                
                // Stores the insert mode on the node, for drawing, and returns it for the command.
                insertPosition = newTarget.hightlightPotentialInsert(ev.getPoint());
                repaintNeeded = true;
            } else {
                newTarget = null;
            }
            
            // Clears the old target's highlight when the target changes, including to null.
            if (newTarget != target && target != null) {
                target.hightlightPotentialInsert(null);
                repaintNeeded = true;
            }
            
            target = newTarget;
            
            if (repaintNeeded) {
                ev.getComponent().repaint();
            }
        }

        /**
         * Walks up the parents and stops at the root (false) or at a selected ancestor (true).
         * Dragging A with child B over B: B is not selected, its parent A is, so B is rejected.
         * Any non-root node is cast to ChildNodeStuff.
         */
        private boolean isDescendentOfSelection(NodeStuff target) {
            if (target instanceof RootNodeStuff) {
                return false;
            }
            
            if (toBeReparented.contains(target)) {
                return true;
            }
            
            NodeStuff parent = ((ChildNodeStuff) target).getParent();
            
            return isDescendentOfSelection(parent);
        }
        
        @Override
        public void mouseReleased(MouseEvent ev) {
            // Only the highlight is reset; target stays for interpretManipulator.
            if (target != null) {
                target.hightlightPotentialInsert(null);
            }
        }
        
        public NodeStuff getTarget() {
            return target;
        }
    }
}
