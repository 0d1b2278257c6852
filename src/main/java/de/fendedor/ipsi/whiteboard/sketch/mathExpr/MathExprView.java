/*
 * Draws a formula item. MathExpr parses the text into a tree, a frame sized to the tree's own
 * extent is drawn at the item's top-left corner, and FormulaView paints the nodes from that same
 * corner. When the text fails to parse, the frame takes the item's stored bounds and an error
 * message is drawn inside it. The method always returns null.
 */
package de.fendedor.ipsi.whiteboard.sketch.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.InvalidFormulaException;
import de.fendedor.ipsi.mathexpression.mathExpr.MathExpr;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.piece.text.SimpleTextView;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collection;

public class MathExprView extends SimpleTextView {

   public Component render(Stuff stuff, Graphics2D graphics, boolean antiAliased, boolean active, Collection awarenessInfos) {
	   
      String text =((MathExprStuff)stuff).getText();
      	
      	try{
          	TreeNode root;
          	root = MathExpr.getTree(((MathExprStuff)stuff).getText());
          	Graphic graphic = stuff.getGraphic();
          	Rectangle absArea = graphic.getAbsoluteBounds();
          	// The frame follows the parsed tree's size as measured with this graphics context, not
          	// the item's stored bounds.
          	graphics.drawRect((int)absArea.getX(), (int)absArea.getY(), (int)root.getRelativeSize(graphics).getWidth(), (int)root.getRelativeSize(graphics).getHeight());
          	FormulaView.drawNode(graphics, root, absArea.getX(), absArea.getY());
      	}catch(InvalidFormulaException e){
      		Graphic graphic = stuff.getGraphic();
      		Rectangle absArea = graphic.getAbsoluteBounds();
          	graphics.drawRect((int)absArea.getX(), (int)absArea.getY(), (int)absArea.getWidth(), (int)absArea.getHeight());
          	// The message starts at the left edge, with its baseline on the frame's vertical
          	// centre.
          	graphics.drawString("Formula is wrong!", (int)absArea.getX(), (int)absArea.getCenterY());
      	}

      
      return null;
   }
   /**
    * Awareness decorations are drawn only when there is at least one entry.
    */
   protected void drawAwareness(Graphics2D graphics, Stuff stuff, Collection awarenessInfos) {
      if (!awarenessInfos.isEmpty()) super.drawAwareness(graphics, stuff, awarenessInfos);
   }  
   
}
