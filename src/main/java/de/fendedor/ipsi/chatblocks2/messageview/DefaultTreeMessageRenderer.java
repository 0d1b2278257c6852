/*
 * Gives a JTree a cell renderer for message nodes and a separate selection renderer, each wrapping
 * its own BaseMessageRenderer. For every row, the tree renderer reads the MessageSelection from
 * the MessageTreeNode and fetches the tree's MultiSelectionModel from ReferencePanel. It computes
 * the width left after indentation and insets and configures the wrapped BaseMessageRenderer,
 * which it returns as the cell component. A colour schema is only stored by setColorsSchema and
 * reaches both renderers when useColorSchema(true) is called.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class DefaultTreeMessageRenderer
    implements ITreeMessageRenderer {

  private DefaultListMessageRenderer.SelectionRenderer selectionCellRenderer;

  private Renderer cellRenderer;

  private UserColorsSchema colorsSchema;

  public DefaultTreeMessageRenderer() {
    // Two separate BaseMessageRenderer instances are created, so configuring a tree cell never
    // changes the state of the selection renderer.
    this(new BaseMessageRenderer(), new BaseMessageRenderer());
  }

  public DefaultTreeMessageRenderer(BaseMessageRenderer renderer,
                                               BaseMessageRenderer selectionRenderer) {
    this(
        new Renderer(renderer),
        new DefaultListMessageRenderer.SelectionRenderer(selectionRenderer));
  }

  private DefaultTreeMessageRenderer(Renderer treeCellRenderer,
                                                DefaultListMessageRenderer.SelectionRenderer
                                                selectionCellRenderer) {
    super();
    this.cellRenderer = treeCellRenderer;
    this.selectionCellRenderer = selectionCellRenderer;
  }

  public void setColorsSchema(UserColorsSchema colorsSchema) {
    this.colorsSchema = colorsSchema;
  }

  public UserColorsSchema getColorsSchema() {
    return this.colorsSchema;
  }

  /**
   * true pushes the currently stored schema and false pushes null to both renderers. A schema set
   * later is not seen by the renderers until this method is called again.
   */
  public void useColorSchema(boolean use) {
    if (use) {
      cellRenderer.renderer.setColorsSchema(colorsSchema);
      selectionCellRenderer.messageRenderer.setColorsSchema(colorsSchema);
    } else {
      cellRenderer.renderer.setColorsSchema(null);
      selectionCellRenderer.messageRenderer.setColorsSchema(null);
    }
  }

  public ISelectionCellRenderer getSelectionCellRenderer() {
    return this.selectionCellRenderer;
  }

  public TreeCellRenderer getTreeCellRenderer() {
    return this.cellRenderer;
  }

  private static class Renderer
      implements TreeCellRenderer {

    BaseMessageRenderer renderer;

    public Renderer(BaseMessageRenderer renderer) {
      super();
      this.renderer = renderer;
    }

    /**
     * value must be a MessageTreeNode, or the cast throws. The same BaseMessageRenderer is
     * reconfigured and returned for every row, so the returned component only reflects the most
     * recent call.
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {

      MessageSelection ms = ( (MessageTreeNode) value).
          getMessageSelection();
      MultiSelectionModel selectionModel = ReferencePanel.getSelectionModel(tree);
      int cellWidth = getTreeCellWidth(tree, value);
      renderer.configureAsRenderer(ms, selectionModel, cellWidth, isSelected, hasFocus);
      return renderer;

    }

    /**
     * Width left for a node: tree width minus level times TREE_LEVEL_INDENTATION minus left and
     * right insets. For example, width 400 at level 2 with insets of 3 on each side gives 400 -
     * 2*TREE_LEVEL_INDENTATION - 6.
     */
    private int getTreeCellWidth(JTree tree, Object value) {
      int w = BaseMessageRenderer.getComponentWidth(tree);
      // A reported width of 0 gives a fixed 30 instead of a negative width computed from the
      // indentation.
      if (w == 0) {
        return 30;
      }

      int indent = ( (MessageTreeNode) value).getLevel() * MessageTree.
          TREE_LEVEL_INDENTATION;

      Insets treeInsets = tree.getInsets();

      return w - indent - treeInsets.left - treeInsets.right;

    }

  }

}
