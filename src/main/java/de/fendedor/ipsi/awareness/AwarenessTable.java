/*
 * Shows users as table rows: the given list model is wrapped in a sorter, then a filter, then a
 * list-to-table adapter, and each registered IUserCellRenderer adds one column.
 * PriorityTableColumnModel keeps the columns in priority order, and each cell's value is handed as
 * an IUser to its column's renderer. Selection can be switched off by swapping in an empty
 * selection model, and copying or dragging exports the selected users as a UserListTransferable.
 * setModel rebuilds the whole wrapper chain from the current comparator and filter.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.DefaultUser;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.User;
import de.fendedor.ipsi.user.UserComparatorFactory;
import de.fendedor.ipsi.user.UserFilterFactory;
import de.fendedor.ipsi.utils.ColorUtilities;
import de.fendedor.ipsi.utils.EmptyListSelectionModel;
import de.fendedor.ipsi.utils.ListToTableModelAdapter;
import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.lists.Filter;
import de.fendedor.ipsi.utils.lists.ListFilter;
import de.fendedor.ipsi.utils.lists.ListSorter;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table showing a sorted and filtered list of users, with one column
 * per registered renderer.
 */
public class AwarenessTable extends JTable {
	protected Hashtable	columnMap = new Hashtable();
	protected Comparator userComparator;
	protected Filter userFilter = UserFilterFactory.getWithoutMeFilter();

	/**
	 * Real selection model kept while selection is disabled, restored on enabling.
	 */
	private ListSelectionModel oldSelectionModel;

	protected final EmptyColumnRemover emptyColumnRemover = new EmptyColumnRemover();

	public AwarenessTable(final ListModel listModel) {
		// JTable creates a default data model for null; supplying its own column model keeps the
		// registered columns when the data model is replaced later.
		super(null, new PriorityTableColumnModel());
		// Called before setModel: no adapter exists yet, so this only stores the comparator for
		// createTableModel.
		setUserComparator(UserComparatorFactory.getLastNameComparator());

		setModel(listModel);
		setupTableProperties();
		getModel().addTableModelListener(emptyColumnRemover);
		registerKeyBindings();
	}
	
	protected void setupTableProperties() {
		setOpaque(false);
		setTableHeader(null);
		setSelectionEnabled(true);
	}
	
	protected void registerKeyBindings() {
		//cut/copy/paste
		setTransferHandler(new UserTransferHandler());
		
		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+C reach the table while anything in its window has
		// focus; the key maps to the copy action's name, resolved through the table's action map.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),	
			TransferHandler.getCopyAction().getValue(Action.NAME));
		
		//enable dragging of users
		setDragEnabled(true);
	}
	
	public void registerRenderers(Collection renderers) {
		if (renderers == null) {
			return;
		}
		Iterator rendererIterator = renderers.iterator();
		while (rendererIterator.hasNext()) {
			IUserCellRenderer renderer = (IUserCellRenderer) rendererIterator.next();
			registerRenderer(renderer, renderer.getDefaultPriority());
		}
	}
	
	public void registerRenderer(IUserCellRenderer renderer, int priority) {
		// The cast holds once the constructor has called setModel, which always installs an
		// adapter.
		ListToTableModelAdapter model = (ListToTableModelAdapter) getModel();
		//create another column
		model.setColumnCount(model.getColumnCount() + 1);
		// The column uses TableColumn's no-argument constructor, so its model index is 0: every
		// column shows the same model value, each in its own rendering.
		PriorityTableColumn column = createNewColumn(renderer, priority);
		((PriorityTableColumnModel) getColumnModel()).addColumn(column);
		columnMap.put(renderer, column);
	}

	private PriorityTableColumn createNewColumn(IUserCellRenderer renderer, int priority) {
		PriorityTableColumn column = new PriorityTableColumn(priority);
		column.setCellRenderer(createCellRenderer(renderer));
		column.setHeaderValue(renderer.getRendererName());

		int width = renderer.getRendererWidth();

		// Resizable columns start at the renderer width but may shrink to 0 or grow freely; others
		// are pinned, e.g. exactly 18 pixels for AbstractIconCellRenderer.
		if (renderer.isResizable()) {
			column.setMinWidth(0);
			column.setPreferredWidth(width);
			column.setMaxWidth(Integer.MAX_VALUE);

			column.setResizable(true);
		} else {
			column.setMinWidth(width);
			column.setPreferredWidth(width);
			column.setMaxWidth(width);

			column.setResizable(false);
		}
		
		return column;
	}
	
	protected TableCellRenderer createCellRenderer(IUserCellRenderer renderer) {
		return new AwarenessCellRenderer(renderer);
	}
	
	public void deregisterRenderers(Collection renderers) {
		if (renderers == null) {
			return;
		}
		Iterator rendererIterator = renderers.iterator();
		while (rendererIterator.hasNext()) {
			IUserCellRenderer renderer = (IUserCellRenderer) rendererIterator.next();
			deregisterRenderer(renderer);
		}
	}
	
	public void deregisterRenderer(IUserCellRenderer renderer) {
		ListToTableModelAdapter model = (ListToTableModelAdapter) getModel();
		model.setColumnCount(model.getColumnCount() - 1);
		// Removing the map entry returns the column; an unregistered renderer gives null and
		// leaves the column model unchanged.
		PriorityTableColumn column = (PriorityTableColumn) columnMap.remove(renderer);
		if (column != null) {
			((PriorityTableColumnModel) getColumnModel()).removeColumn(column);
		}
	}
	
	public Iterator getRenderers() {
		return columnMap.keySet().iterator();
	}
	
	public void setModel(final ListModel model) {
		getModel().removeTableModelListener(emptyColumnRemover);
		super.setModel(createTableModel(model));
		getModel().addTableModelListener(emptyColumnRemover);
	}
	
	protected ListToTableModelAdapter createTableModel(final ListModel model) {
		// Sorting runs on the full list before filtering; getFilterModel and getSorterModel unwrap
		// this chain from the outside in.
		return new ListToTableModelAdapter(
			new ListFilter(
			new ListSorter(model, getUserComparator()), userFilter));
	}
	
	private ListFilter getFilterModel() {
		final TableModel model = getModel();
		// Before the first setModel the table holds JTable's default model, so this and the sorter
		// lookup return null.
		if (model instanceof ListToTableModelAdapter) {
			return (ListFilter)(((ListToTableModelAdapter)model).getModel());
		}
		return null;
	}
	
	private ListSorter getSorterModel() {
		final ListFilter filter = getFilterModel();
		if (filter != null) {
			return (ListSorter)filter.getModel();
		}
		return null;
	}
	
	public ListModel getUserListModel() {
		if (getSorterModel() != null) {
			return getSorterModel().getModel();
		} else {
			return null;
		}
	}
	
	public Comparator getUserComparator() {
		return userComparator;
	}
	
	public void setUserComparator(Comparator userComparator) {
		this.userComparator = userComparator;
		// Passes the comparator to the current sorter when one exists; otherwise it only takes
		// effect in the next createTableModel.
		if (getSorterModel() != null) {
			getSorterModel().setComparator(userComparator);
		}
	}
	
	public Filter getUserFilter() {
		return userFilter;
	}
	
	public void setUserFilter(Filter filter) {
		this.userFilter = filter;
		getFilterModel().setFilter(filter);
	}
	
	public void setSelectionEnabled(boolean enabled) {
		if (enabled) {
			if (oldSelectionModel == null) {
				oldSelectionModel = createDefaultSelectionModel();
			}
			setSelectionModel(oldSelectionModel);
		} else {
			// Only a real model is saved, so disabling twice and then enabling still restores the
			// original selection model rather than an empty one.
			if (!(getSelectionModel() instanceof EmptyListSelectionModel))
				oldSelectionModel = getSelectionModel();
			setSelectionModel(new EmptyListSelectionModel());
		}			
	}
	
	public Vector getSelectedUsers() {
		Vector selectedUsers = new Vector();

		// Rows are view indices into the sorted, filtered list; view column 0, like every column
		// here, reads model column 0.
		int[] selectedRows = getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			int row = selectedRows[i];
			selectedUsers.add(getValueAt(row, 0));
		}
		return selectedUsers;
	}

	public Vector getSelectedOnlineUsers() {
		Vector selectedOnlineUsers = new Vector();

		int[] selectedRows = getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			int row = selectedRows[i];
			IUser someUser = (IUser) getValueAt(row, 0);
			if (someUser.isOnline()) {
				selectedOnlineUsers.add(someUser);
			}
		}
		return selectedOnlineUsers;
	}
	
	private class EmptyColumnRemover implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			//fixme: remove empty columns
		}
	}

	/**
	 * A TableColumn that has a priority field
	 */
	private static class PriorityTableColumn extends TableColumn {
		protected int prio;

		public PriorityTableColumn(int prio) {
			super();
			this.prio = prio;
		}

		public int getPriority() {
			return prio;
		}
	}

	/**
	 * The PriorityTableColumnModel manages PriorityTableColumns and orders
	 * them by priority
	 */
	static public class PriorityTableColumnModel extends DefaultTableColumnModel {
		protected SortedMap priorityMap;

		public PriorityTableColumnModel() {
			super();
			priorityMap = new TreeMap();
		}

		public void addColumn(PriorityTableColumn column) {
			super.addColumn(column);
			// super.addColumn appends at the end; the column is then moved to the slot its
			// priority earns.
			int currIndex = tableColumns.indexOf(column);
			int newIndex = priorityToIndex(column);
			// headMap is exclusive, so the target index counts registered priorities strictly
			// lower, e.g. with 1 and 2 present a column of priority 0 goes to index 0 and one of
			// 10 to index 2.
			moveColumn(currIndex, newIndex);
			priorityMap.put(new Integer(column.getPriority()), column);
		}

		public void removeColumn(PriorityTableColumn column) {
			priorityMap.remove(new Integer(column.getPriority()));
			super.removeColumn(column);
		}
		
		protected int priorityToIndex(PriorityTableColumn col) {
			return priorityMap.headMap(new Integer(col.getPriority())).size();
		}
	}
	
	static public class AwarenessCellRenderer implements TableCellRenderer {
		private IUserCellRenderer renderer;

		public AwarenessCellRenderer(IUserCellRenderer renderer) {
			this.renderer = renderer;
		}

		public IUserCellRenderer getRenderer() {
			return renderer;
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			// The renderer builds the component for each cell; the value comes from the adapter
			// and is cast to IUser.
			Component component = renderer.renderUser((IUser) value);
			
			((JComponent)component).setOpaque(isSelected);
			if (isSelected) {
				component.setBackground(ColorUtilities.getTransparentColor(table.getSelectionBackground(), 127));
				component.setForeground(table.getSelectionForeground());
			} else {
				component.setBackground(table.getBackground()); 
				component.setForeground(table.getForeground());
			}

			// Row heights only grow: a 20-pixel component with a row margin of 1 on a 16-pixel row
			// sets every row to 21, since setRowHeight(int) applies to all rows.
			int height = component.getPreferredSize().height + table.getRowMargin();
			int rowHeight = table.getRowHeight(row);
			if (height > rowHeight) {
				table.setRowHeight(height);
			}

			return component;
		}
	}
	
	private static class UserTransferHandler extends TransferImportHandler {

		public UserTransferHandler() {
			super();
		}

		/*
		 * @see TransferHandler#createTransferable(JComponent)
		 */
		protected Transferable createTransferable(JComponent c) {
			// The cast ties this handler to AwarenessTable; the export holds the selected users in
			// row order.
			AwarenessTable table = (AwarenessTable) c;
			Vector users = table.getSelectedUsers();
			return new UserListTransferable(users);
		}
	}

	public static void main(String[] args) {
		// Demo: an empty list in a scroll pane is shown first, then the current user and ten
		// numbered users are added, driving the panel's list listeners.
		TestFrame.initLookAndFeel();
		DefaultListModel userList = new DefaultListModel();
		AwarenessPanel panel = new AwarenessPanel(userList, "Users", true);
		TestFrame.showTestFrame(panel);
		
		DefaultUser me = new DefaultUser("Ich", "Erwin", "ich");
		User.setCurrent(me);
		userList.addElement(me);
		
		String counter;
		for (int i = 0; i < 10; i++) {
			counter = String.valueOf(i);
			userList.addElement(new DefaultUser(counter, "Heinz" + counter, counter));
		}
	}
}
