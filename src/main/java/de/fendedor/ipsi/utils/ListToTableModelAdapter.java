/*
 * Shows a ListModel as a table whose row count follows the list size, whose column count is set by
 * the caller (zero until then), and whose list change events are passed on as matching table row
 * events.
 */
package de.fendedor.ipsi.utils;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * Adapter which connects a {@link ListModel} to a {@link javax.swing.table.TableModel}.
 *
 */
public class ListToTableModelAdapter extends AbstractTableModel {
	private ListModel model = null;
	private int columns = 0;

	public ListToTableModelAdapter(ListModel model) {
		this.model = model;

		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				// The list's interval bounds are passed on unchanged, so list index i is always
				// table row i.
				fireTableRowsInserted(e.getIndex0(), e.getIndex1());
			}

			public void intervalRemoved(ListDataEvent e) {
				fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
			}

			public void contentsChanged(ListDataEvent e) {
				fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
			}
		});
	}

	public void setColumnCount(int columns) {
		this.columns = columns;
		fireTableStructureChanged();
	}

	public int getColumnCount() {
		return columns;
	}

	public int getRowCount() {
		if (model == null)
			return 0;

		return model.getSize();
	}

	/**
	 * The column is ignored, so every column of a row shows the same list element.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getElementAt(rowIndex);
	}

	public ListModel getModel() {
		return model;
	}
}
