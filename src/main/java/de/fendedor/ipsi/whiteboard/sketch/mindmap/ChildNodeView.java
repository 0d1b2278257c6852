/*
 * Draws a mind-map node. The text view renders first, then an insert highlight chosen by the
 * node's potential insert position, then a Bezier curve from the parent to this node. Both extras
 * are painted after the text, on top of it.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.utils.ColorUtilities;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.piece.text.TextView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.util.Collection;

public class ChildNodeView extends TextView {

   public Component render(Stuff stuff, Graphics2D graphics, boolean antiAliased, boolean active, Collection awarenessInfos) {
      Component c = super.render(stuff, graphics, antiAliased, active, awarenessInfos);
      // Insert-highlight state: 1 and 2 draw opposite gradients, POTENTIAL_INSERT_TOP uses the
      // other orientation flag, and any other value draws nothing.
      int state = ((NodeStuff)stuff).getPotentialInsertPosition();

      drawPotentialInsertHighlight((NodeStuff) stuff, state, graphics);
      drawBezierConnectors(stuff, graphics);
      
      return c;
   }

   private void drawPotentialInsertHighlight(NodeStuff stuff, int state, Graphics2D graphics) {
      // Both colours have alpha 130, so the node's text stays visible beneath the gradient.
      Color startColor = new Color(0, 0 , 0, 130); 
      Color endColor = new Color(255, 255, 255, 130);
      
      switch(state) {
         case 1: 
            ColorUtilities.drawGradient(graphics, startColor, endColor, stuff.getGraphic().getBounds(), false);
            break;
         case 2: 
            ColorUtilities.drawGradient(graphics, endColor, startColor, stuff.getGraphic().getBounds(), false);
            break;
         case NodeStuff.POTENTIAL_INSERT_TOP:
            ColorUtilities.drawGradient(graphics, endColor, startColor, stuff.getGraphic().getBounds(), true);
            break;
      } 
   }

   private void drawBezierConnectors(Stuff stuff, Graphics2D graphics) {
      // Only child nodes have a parent to connect to; other node types get no curve.
      if (stuff instanceof ChildNodeStuff) {
         ChildNodeStuff child = (ChildNodeStuff) stuff;
         NodeStuff parent = child.getParent();

         Rectangle parentBounds = parent.getGraphic().getAbsoluteBounds();
         Rectangle childBounds = child.getGraphic().getAbsoluteBounds();

         int parentY, childY;
         int parentX, childX;
         int parentControlDiff, childControlDiff;
         // The curve joins the vertical centres of the two boxes.
         parentY = parentBounds.y + parentBounds.height / 2;
         childY = childBounds.y + childBounds.height / 2;

         // When the child lies right of the parent, the curve runs from the parent's right edge to
         // the child's left edge; otherwise it runs from the parent's left edge to the child's
         // right edge. Example: parent x=100, width 50, and child x=200 give end points 150 and
         // 200, with control points at 162 and 180.
         if(parentBounds.x < childBounds.x) {
            parentX = parentBounds.x + parentBounds.width;
            childX = childBounds.x;
            parentControlDiff = 12;
            childControlDiff = -20;
         } else {
            parentX = parentBounds.x;
            childX = childBounds.x + childBounds.width;
            parentControlDiff = -12;
            childControlDiff = 20;
         }
         
         CubicCurve2D.Float c2d = new CubicCurve2D.Float(); 
         // The control points share the end points' y values, so the curve leaves the parent and
         // enters the child horizontally.
         c2d.setCurve(parentX, parentY, parentX + parentControlDiff, parentY, 
               childX + childControlDiff, childY, 
               childX, 
               childY);

         graphics.draw(c2d);
      }
   }
   
   
}
