package de.fendedor.ipsi.chatblocks2.messageview;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;

/**
 * A CellRendererPane that holds a single ISelectionCellRenderer and sets its bounds.
 */
public class SelectionRendererPane
    extends CellRendererPane {

  private Component rendererComponent=null;

  /**
   * Creates a SelectionRendererPane;
   */
  public SelectionRendererPane() {
    super();
  }

  /**
   * Adds only ISelectionCellRenderer to the pane.
   * @see ISelectionCellRenderer
   */
  protected void addImpl(Component component, Object constraints, int index) {
    // Null and any other component type are rejected.
    if(component instanceof ISelectionCellRenderer==false)
      throw new IllegalArgumentException("SelectionRendererPane can only handle ISelectionCellRenderers");
    // The last added renderer is the one updateLayout sizes. Re-adding a current child only
    // updates this reference.
    this.rendererComponent=component;
    if(component.getParent()==this) return;
    super.addImpl(component, constraints, index);
  }

  public void updateLayout(Rectangle bounds) {
    // Does nothing until a renderer has been added.
    if(this.rendererComponent==null) return;
    this.rendererComponent.setBounds(bounds);
    this.rendererComponent.validate();
  }

}
