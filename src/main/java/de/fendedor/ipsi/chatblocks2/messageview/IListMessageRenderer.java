/*
 * Provides a list cell renderer and a selection renderer that share a colour schema, stored with
 * setColorsSchema and switched on or off with useColorSchema.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import javax.swing.ListCellRenderer;

public interface IListMessageRenderer {

  UserColorsSchema getColorsSchema();

  void setColorsSchema(UserColorsSchema colorsSchema);

  void useColorSchema(boolean use);

  ISelectionCellRenderer getSelectionCellRenderer();

  ListCellRenderer getListCellRenderer();

}
