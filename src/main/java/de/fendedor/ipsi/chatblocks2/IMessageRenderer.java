package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.messageview.IListMessageRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.ISelectionCellRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.ITreeMessageRenderer;

import javax.swing.ListCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Supplies the list, tree and selection renderers that message views use, so one object can serve
 * them all.
 */
public interface IMessageRenderer extends ITreeMessageRenderer, IListMessageRenderer {

	public ISelectionCellRenderer getSelectionCellRenderer();

	public TreeCellRenderer getTreeCellRenderer();

	public ListCellRenderer getListCellRenderer();

	/**
	 * Sets current room type. Room type can be used to select proper user icon
	 * based on room role (like PTML meeting participator, coach, etc.).
	 */
	public void setRoomType(String roomType);
}
