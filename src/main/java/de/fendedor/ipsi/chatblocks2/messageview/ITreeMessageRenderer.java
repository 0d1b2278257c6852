/*
 * Tree counterpart of the list renderer contract: a TreeCellRenderer plus a selection renderer
 * that share a colour schema, which can be stored and toggled.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import javax.swing.tree.TreeCellRenderer;

public interface ITreeMessageRenderer {

  UserColorsSchema getColorsSchema();

  void setColorsSchema(UserColorsSchema colorsSchema);

  void useColorSchema(boolean use);

  ISelectionCellRenderer getSelectionCellRenderer();

  TreeCellRenderer getTreeCellRenderer();

}
