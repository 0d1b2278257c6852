package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.view.RelativeNodeSize;
import de.fendedor.ipsi.mathexpression.mathExpr.view.View;

import java.awt.Graphics2D;

/**
 * Basisklasse aller Baum-Knoten.
 */
public abstract class TreeNode implements IRelativeNodeSize {

  public RelativeNodeSize getRelativeSize(Graphics2D g) {
    if (nodeSize == null) {
      // Computed once per node and cached in nodeSize. Later calls ignore g until nodeSize is set
      // back to null.
      return nodeSize = View.view.getRelativeNodeSize(this, g);
    } else {
      return nodeSize;
    }
  }

  /**
   * Gibt den Wert des Knotens inclusice seiner Teilbäume zurück.
   * @return der Wert des Knotens
   */
  abstract public Double getValue() throws Exception;


  public abstract void inOrderTraversal();

  public RelativeNodeSize nodeSize;
}
