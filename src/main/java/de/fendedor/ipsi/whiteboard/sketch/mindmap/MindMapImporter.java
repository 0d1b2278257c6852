/*
 * Adjusts pasted mind-map nodes before they are added. For each copied child node, it looks up the
 * original node's parent in the original selection. If that parent was copied too, the node is
 * pointed at the parent's copy and ordered after it. Otherwise the node is attached under the
 * single NodeStuff in customizedSelection and given a direction that suits that target. Pasting
 * root nodes together with detached children is refused.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.system.IImportAspectHandler;
import de.fendedor.ipsi.whiteboard.system.ImportOrder;
import de.fendedor.ipsi.whiteboard.system.SelectionImportException;

import java.util.Iterator;
import java.util.Map;

public class MindMapImporter implements IImportAspectHandler {

   public void handleImport(StuffWorld stuffWorld, Selection originalSelection, Selection copySelection, Map originalToCopyMap, Map copyToOriginalMap, ImportOrder importOrder, Selection customizedSelection) throws SelectionImportException{

      NodeStuff commonParent = null;
      NodeStuff over = null;

      boolean mixedInsertion = false;
      boolean docInsertion = false;

      for (Iterator iter = copySelection.stuffIterator(); iter.hasNext();) {
         Stuff stuff = (Stuff) iter.next();

         if (stuff instanceof ChildNodeStuff) {
            ChildNodeStuff nodeStuff = (ChildNodeStuff) stuff;
            // Looked up in copyToOriginalMap, so this is the original node that the copy was made
            // from.
            ChildNodeStuff copyOfNodeStuff = (ChildNodeStuff) copyToOriginalMap.get(nodeStuff);

            String copyParentID = copyOfNodeStuff.getParentID();
            // Null when the parent was not part of the copied selection.
            NodeStuff copyParent = (NodeStuff) originalSelection.get(copyParentID);

            if (copyParent == null) {
               if (commonParent != null) {
                  if (commonParent != copyParent) {
                     throw new SelectionImportException("Attempt to import subtrees of different parents");
                  }
               } else {
                  // A detached subtree needs exactly one selected NodeStuff to hang under;
                  // otherwise the import fails.
                  if(customizedSelection.size() != 1 || !(customizedSelection.get(0) instanceof NodeStuff)) {
                     throw new SelectionImportException("Attempt to import subtrees without a root");
                  }
                  
                  over = (NodeStuff) customizedSelection.get(0);
                  commonParent = copyParent;
               }

               nodeStuff.setParentID(over.getID());
               
               // Under a root the node keeps its direction, or takes the root's next one. Under a
               // child it is reset to UNDEFINED_DIRECTION and inherits.
               if (over instanceof RootNodeStuff) {
                  if (!nodeStuff.isDirectionDefined()) {
                     nodeStuff.setDirection(((RootNodeStuff) over).getNextInsertDirection());
                  }
               } else
                  nodeStuff.setDirection(NodeStuff.UNDEFINED_DIRECTION);

               mixedInsertion = true;
            } else {
               // Maps the parent's original to its copy, so the pasted node points at the new
               // parent.
               copyParent = (NodeStuff) originalToCopyMap.get(copyParent);
               nodeStuff.setParentID(copyParent.getID());
               // Asks the import to handle the parent before the child, since the child's created
               // looks up its parent by ID.
               importOrder.before(copyParent, nodeStuff);
            }
         } else if (stuff instanceof RootNodeStuff) {
            docInsertion = true;
         }
      }

      // Root nodes and detached child nodes in the same paste are rejected together.
      if (docInsertion && mixedInsertion)
         throw new SelectionImportException("Mixed c&p not supported");
   }

}
