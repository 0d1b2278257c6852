package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.EmptyListSelectionModel;
import de.fendedor.ipsi.utils.ListToTableModelAdapter;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table used to display a List<? extends CLientHandle> with a dynamic number of columns. The
 * columns display properties of the Client handles. The table uses CellRenderers registered with
 * the table model to find out the required renderers
 */
public class PropertyTable extends JTable {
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

  public static class PriorityTableColumnModel extends DefaultTableColumnModel {
    protected SortedMap priorityMap = new TreeMap();

    public PriorityTableColumnModel() {
      super();
    }

    public void addColumn(PriorityTableColumn column) {
      super.addColumn(column);

      // super.addColumn appends, so the column is moved from the end to its sorted slot. Example:
      // priorities 1 and 5 present, adding 3 gives headMap size 1, index 1. The move comes before
      // the put so the new column does not count itself.
      int currIndex = tableColumns.indexOf(column);
      int newIndex = priorityToIndex(column);

      moveColumn(currIndex, newIndex);
      // The map holds one column per priority; an equal priority replaces the older entry, which
      // later index calculations then no longer count.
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

  protected Hashtable columnMap = new Hashtable();

  private ListSelectionModel oldSelectionModel;

  /**
   * Listener registered with the table model.
   */
  protected final EmptyColumnRemover emptyColumnRemover;

  /**
   * Constructs the table for the given list model.
   */
  public PropertyTable(ListModel listModel) {
    // Because a column model is supplied, JTable does not create columns from the table model;
    // every column comes from registerRenderer.
    super(null, new PriorityTableColumnModel());

    // Must exist before setModel, which registers it with the table model.
    emptyColumnRemover = new EmptyColumnRemover();
    setModel(listModel);

    setupTableProperties();

    getModel().addTableModelListener(emptyColumnRemover);

    registerKeyBindings();
  }

  /**
   * This method setup some table properties. It is called before the listeners are installed.
   */
  protected void setupTableProperties() {
    setTableHeader(null);

    setSelectionEnabled(true);
  }

  /**
   * List all new key bindings
   */
  protected void registerKeyBindings() {
  }

  /**
   * Registers all renderers
   * 
   * @param renderers
   */
  public void registerRenderers(Collection renderers) {
    if (renderers == null)
      return;

    Iterator rendererIterator = renderers.iterator();
    while (rendererIterator.hasNext()) {
      IPropertyCellRenderer renderer = (IPropertyCellRenderer) rendererIterator.next();
      registerRenderer(renderer, renderer.getDefaultPriority());
    }
  }

  /**
   * Registers a single renderer and adds a column for it, positioned by the given priority.
   */
  public void registerRenderer(IPropertyCellRenderer renderer, int priority) {
    // Increase the number of columns if there is a new renderer
    ListToTableModelAdapter model = (ListToTableModelAdapter) getModel();
    // The adapter's column count grows by one per registered renderer.
    model.setColumnCount(model.getColumnCount() + 1);

    // Create a new column
    PriorityTableColumn column = createNewColumn(renderer, priority);
    ((PriorityTableColumnModel) getColumnModel()).addColumn(column);

    // Keyed by renderer; registering the same renderer again overwrites the mapping, so only its
    // newest column can later be removed.
    columnMap.put(renderer, column);
  }

  private PriorityTableColumn createNewColumn(IPropertyCellRenderer renderer, int priority) {
    PriorityTableColumn column = new PriorityTableColumn(priority);
    column.setCellRenderer(createCellRenderer(renderer));
    column.setHeaderValue(renderer.getRendererName());

    int width = renderer.getRendererWidth();

    // Resizable columns may shrink to 0 or grow without bound; others are fixed at the renderer's
    // width.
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

  protected TableCellRenderer createCellRenderer(IPropertyCellRenderer renderer) {
    return new PropertyCellRenderer(renderer);
  }

  /**
   * All renderers in the collection are removed from the view.
   * 
   * @param renderers
   */
  public void deregisterRenderers(Collection renderers) {
    if (renderers == null)
      return;

    Iterator rendererIterator = renderers.iterator();
    while (rendererIterator.hasNext()) {
      IPropertyCellRenderer renderer = (IPropertyCellRenderer) rendererIterator.next();
      deregisterRenderer(renderer);
    }
  }

  public void deregisterRenderer(IPropertyCellRenderer renderer) {
    // Decrease the number of columns
    ListToTableModelAdapter model = (ListToTableModelAdapter) getModel();
    // The count is lowered before the lookup, whether or not the renderer has a column.
    model.setColumnCount(model.getColumnCount() - 1);

    // Remove the old column if there was one
    PriorityTableColumn column = (PriorityTableColumn) columnMap.remove(renderer);
    if (column != null)
      ((PriorityTableColumnModel) getColumnModel()).removeColumn(column);
  }

  public void setModel(ListModel model) {
    // Moves the listener from the current table model to the new adapter.
    getModel().removeTableModelListener(emptyColumnRemover);
    super.setModel(createTableModel(model));
    getModel().addTableModelListener(emptyColumnRemover);
  }

  protected ListToTableModelAdapter createTableModel(ListModel model) {
    return new ListToTableModelAdapter(model);
  }

  /**
   * Table model listener; it currently does nothing when the model changes.
   */
  private class EmptyColumnRemover implements TableModelListener {
    public void tableChanged(TableModelEvent e) {
    }
  }

  public void setSelectionEnabled(boolean enabled) {
    if (enabled) {
      // Reuses the model saved when selection was disabled, so the earlier selection comes back;
      // the first call creates one.
      if (oldSelectionModel == null)
        oldSelectionModel = createDefaultSelectionModel();

      setSelectionModel(oldSelectionModel);
    } else {
      // Need to disable selection

      if (!(getSelectionModel() instanceof EmptyListSelectionModel))
        oldSelectionModel = getSelectionModel();
      // Swaps in a selection model that accepts no selection.
      setSelectionModel(new EmptyListSelectionModel());
    }
  }

  public Vector getSelectedUsers() {
    Vector selectedUsers = new Vector();
    int[] selectedRows = getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++) {
      int row = selectedRows[i];
      // Reads the first displayed column of each selected row.
      selectedUsers.add(getValueAt(row, 0));
    }

    return selectedUsers;
  }

  public static class PropertyCellRenderer extends JLabel implements TableCellRenderer {
    private IPropertyCellRenderer renderer;

    public PropertyCellRenderer(IPropertyCellRenderer renderer) {
      super();

      this.renderer = renderer;
    }

    public IPropertyCellRenderer getRenderer() {
      return renderer;
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object,
     *      boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
      // The component comes from the IPropertyCellRenderer; this label is never returned, and its
      // colours are overwritten with the table's normal or selection colours.
      Component component = renderer.render(value, isSelected, hasFocus);

      Color background, foreground;

      if (isSelected) {
        background = table.getSelectionBackground();
        foreground = table.getSelectionForeground();
      } else {
        background = table.getBackground();
        foreground = table.getForeground();
      }

      component.setBackground(background);
      component.setForeground(foreground);

      return component;
    }
  }
}
