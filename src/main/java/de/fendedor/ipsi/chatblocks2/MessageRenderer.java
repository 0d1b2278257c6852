/*
 * Provides message rendering for both lists and trees from three separate
 * OutgoingReferenceMessageCellRenderer instances, each made by an overridable factory. The list
 * and tree wrappers receive their own renderer but share the single selection renderer. Room type
 * and colour schema are passed to all three at once, so the three views stay consistent.
 */
package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.messageview.DefaultListMessageRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.DefaultTreeMessageRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.ISelectionCellRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;

import javax.swing.ListCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class MessageRenderer implements IMessageRenderer {

	private OutgoingReferenceMessageCellRenderer listRenderer;

	private OutgoingReferenceMessageCellRenderer treeRenderer;

	private OutgoingReferenceMessageCellRenderer selectionRenderer;

	private DefaultListMessageRenderer listMessageRenderer;

	private DefaultTreeMessageRenderer treeMessageRenderer;

	private UserColorsSchema colorsSchema;

	/**
	 * The factory methods run from this constructor, so subclass overrides execute before the
	 * subclass's own fields are initialized.
	 */
	public MessageRenderer() {
		super();
		this.listRenderer = createListRenderer();
		this.treeRenderer = createTreeRenderer();
		this.selectionRenderer = createSelectionRenderer();
		this.listMessageRenderer = new DefaultListMessageRenderer(this.listRenderer, this.selectionRenderer);
		this.treeMessageRenderer = new DefaultTreeMessageRenderer(this.treeRenderer, this.selectionRenderer);
	}

	/**
	 * This only stores the schema; the renderers pick it up only when useColorSchema(true) is
	 * called afterwards.
	 */
	public void setColorsSchema(UserColorsSchema colorsSchema) {
		this.colorsSchema = colorsSchema;
	}

	public UserColorsSchema getColorsSchema() {
		return this.colorsSchema;
	}

	/**
	 * true passes the stored schema, which may be null, to all three renderers; false passes null,
	 * which turns colouring off without discarding the stored schema.
	 */
	public void useColorSchema(boolean use) {
		if (use) {
			this.listRenderer.setColorsSchema(this.colorsSchema);
			this.treeRenderer.setColorsSchema(this.colorsSchema);
			this.selectionRenderer.setColorsSchema(this.colorsSchema);
		} else {
			this.listRenderer.setColorsSchema(null);
			this.treeRenderer.setColorsSchema(null);
			this.selectionRenderer.setColorsSchema(null);
		}
	}

	protected OutgoingReferenceMessageCellRenderer createTreeRenderer() {
		return new OutgoingReferenceMessageCellRenderer();
	}

	protected OutgoingReferenceMessageCellRenderer createListRenderer() {
		return new OutgoingReferenceMessageCellRenderer();
	}

	protected OutgoingReferenceMessageCellRenderer createSelectionRenderer() {
		return new OutgoingReferenceMessageCellRenderer();
	}

	public ISelectionCellRenderer getSelectionCellRenderer() {
		return this.selectionRenderer;
	}

	public TreeCellRenderer getTreeCellRenderer() {
		return this.treeMessageRenderer.getTreeCellRenderer();
	}

	public ListCellRenderer getListCellRenderer() {
		return this.listMessageRenderer.getListCellRenderer();
	}

	public void setRoomType(String roomType) {
		this.treeRenderer.setRoomType(roomType);
		this.listRenderer.setRoomType(roomType);
		this.selectionRenderer.setRoomType(roomType);
	}

}
