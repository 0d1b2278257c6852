/*
 * Lays out Swing components in a grid of lines and columns inside an inner GridBagLayout panel,
 * and lets a column be given a fixed preferred width. Every add path ends in the four-argument
 * add, which records the component in a growing two-dimensional array, sets the shared
 * constraints' cell and horizontal weight, and tracks the highest line used so addLine can append
 * below it. Column widths live in widths, where -1 means none, and are applied by rewriting the
 * preferred width of the first component stored in each column. That component's original
 * preferred size is kept so setWidth can restore it, and setWidth may be called before or after a
 * column has components.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import java.util.Arrays;

/** <p>Title: TablePanel</p>
  * <p>Description: A panel laying out components in lines and columns. Internally
  * uses a {@link GridBagLayout}.</p>
  *
  */

public class TablePanel extends JPanel {
  
  /**
   * One constraints object is reused for every add; GridBagLayout copies it when a component is
   * added, so changing gridx, gridy and weightx later leaves placed components alone.
   */
  private GridBagConstraints constraints;
  /**
   * Requested width per column index, -1 where none is set; grown on demand by setWidth and
   * storeComponent.
   */
  private int[] widths;
  private int lastLine = -1;
  private JPanel tablePanel;
  /**
   * Per column, the first component stored there together with its original preferred size; a
   * column width is forced through this one component.
   */
  private PreferredSizeBackup[] backupWidths;

  /**
   * Components by [line][column]; all rows share one column count, and cells never filled stay
   * null.
   */
  private Component[][] components;


  public TablePanel() {
    super ();
    setLayout(new AlignLayout(true, false));
    tablePanel = new JPanel();
    tablePanel.setAlignmentX(0f);
    tablePanel.setAlignmentY(0f);
    tablePanel.setLayout(new GridBagLayout());
    add(tablePanel);
    widths = new int[] { };
    backupWidths = new PreferredSizeBackup[] { };
    components = new Component[0][0];
    constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.EAST;
    // With HORIZONTAL fill each component stretches to the width of its column.
    constraints.fill = GridBagConstraints.HORIZONTAL;
  }


  public void add(JComponent component, int line, int column) {
    add(component, line, column, false);
  }



  /**
   * fixed gives the cell weightx 0, so it claims no share of extra horizontal space; otherwise
   * weightx 1 lets its column grow with the panel.
   */
  public void add (JComponent component, int line, int column, boolean fixed) {
    storeComponent(component, line, column);
    constraints.gridy = line;
    constraints.gridx = column;
    if (fixed)
      constraints.weightx = 0;
    else
      constraints.weightx = 1;
    tablePanel.add(component, constraints);
    lastLine = Math.max(lastLine, line);
  } // add



  public void addLine (JComponent component) {
    lastLine ++;
    add(component, lastLine, 0);
  } // addLine



  /**
   * Each boolean is passed to add as its fixed argument, so true keeps that cell from taking extra
   * space.
   */
  public void addLine (JComponent componentLeft, boolean preferredWidthLeft, JComponent componentRight, boolean preferredWidthRight) {
    lastLine ++;
    add(componentLeft, lastLine, 0, preferredWidthLeft);
    add(componentRight, lastLine, 1, preferredWidthRight);
  } // addLine



  public void addLine (JComponent componentLeft, JComponent componentRight) {
    addLine(componentLeft, false, componentRight, false);
  } // addLine



  public void addLine (JComponent component1, JComponent component2, JComponent component3) {
    addLine(component1, false, component2, false, component3, false);
  } // addLine




  public void addLine(JComponent componentLeft, boolean preferredWidthLeft, JComponent componentMiddle, boolean preferredWidthMiddle, JComponent componentRight, boolean preferredWidthRight) {
    lastLine ++;
    add(componentLeft, lastLine, 0, preferredWidthLeft);
    add(componentMiddle, lastLine, 1, preferredWidthMiddle);
    add(componentRight, lastLine, 2, preferredWidthRight);
  } // addLine


  
  /**
   * Preferred size of a component before any column width was forced on it; preferredSizeSet
   * separates an explicitly set size from a computed one.
   */
  private static class PreferredSizeBackup {

  	JComponent component;
  	Dimension preferredSize;
  	boolean preferredSizeSet;
  	
  }
  


  /**
   * Restores the column's first component to its original preferred size, then, unless width is
   * -1, overwrites only the width of that restored size, so repeated calls don't compound. The
   * width is also kept in widths for a component added to the column later. Example: on an empty
   * panel, setWidth(1, 200) grows widths to {-1, 200}.
   */
  public void setWidth (int column, int width) {
    if (column < backupWidths.length && backupWidths[column] != null) {
      PreferredSizeBackup backup = backupWidths[column];
      // Setting null when no size was set before makes the component compute its preferred size
      // again instead of keeping the forced width.
      if (backup.preferredSizeSet)
        backup.component.setPreferredSize(backup.preferredSize);
      else
      	backup.component.setPreferredSize(null);
      if (width != -1) {
      	// Read after the restore, so the height comes from the original size.
      	Dimension preferredSize = backup.component.getPreferredSize();
      	preferredSize.width = width;
        backup.component.setPreferredSize(preferredSize);
      }
    }
    if (column >= widths.length) {
      // Columns skipped by this growth get width -1.
      int[] newWidths = new int[column + 1];
      Arrays.fill(newWidths, -1);
      copy(widths, newWidths);
      widths = newWidths;
    }
    widths[column] = width;
    // revalidate lays the grid out again so the changed preferred width resizes the column.
    revalidate();
    repaint();
  } // setWidth



  /**
   * Copies the whole source into the start of a destination at least as long; the remaining slots
   * keep their fill value.
   */
  private void copy (int[] source, int[] dest) {
    if (source.length > 0)
      java.lang.System.arraycopy(source, 0, dest, 0, source.length);
  } // copy



  private void copy (Object[] source, Object[] dest) {
    if (source.length > 0)
      java.lang.System.arraycopy(source, 0, dest, 0, source.length);
  } // copy



  private void storeComponent (JComponent component, int line, int column) {
    // components[0] is read only when the array has rows, since the first test short-circuits
    // otherwise. Example: empty array, add at (2,1) gives 3 rows by 2 columns; a later add at
    // (0,3) gives max(1,3)=3 rows by max(4,2)=4 columns, old rows copied in.
    if ((line >= components.length) || (column >= components[0].length)) {
      int columnsCount;
      if (components.length == 0) {
      	columnsCount = column + 1;
      } else {
      	columnsCount = Math.max(column + 1, components[0].length);
      }
      Component[][] newComponents = new Component[Math.max(line + 1, components.length)][columnsCount];
      for (int i = 0; i < components.length; i ++) {
        Component[] columns = components[i];
        Component[] newColumns = newComponents[i];
        copy(columns, newColumns);
      }
      components = newComponents;
    }
    components[line][column] = component;
    if (widths.length <= column) {
      int[] newWidths = new int[column + 1];
      Arrays.fill(newWidths, -1);
      copy(widths, newWidths);
      widths = newWidths;
    }
    if (backupWidths.length <= column) {
      PreferredSizeBackup[] newBackup = new PreferredSizeBackup[column + 1];
      copy(backupWidths, newBackup);
      backupWidths = newBackup;
    }
    // Only the first component stored in a column gets a backup, also in a column skipped
    // before.
    if (backupWidths[column] == null) {
      PreferredSizeBackup backupSize = new PreferredSizeBackup();
      backupSize.component = component;
      backupSize.preferredSizeSet = component.isPreferredSizeSet();
      // The size is stored only if it was set explicitly; otherwise a restore passes null so the
      // size is computed again.
      backupSize.preferredSize = backupSize.preferredSizeSet ? component.getPreferredSize() : null;
      backupWidths[column] = backupSize;
      // A width requested earlier through setWidth is applied here, as main's setWidth(0, 150)
      // reaches the first component of column 0.
      if (widths[column] != -1) {
      	Dimension prefSize = component.getPreferredSize();
      	prefSize.width = widths[column];
      	component.setPreferredSize(prefSize);
      }
      if (backupWidths.length <= column) {
        setWidth(column, -1);
      }
    }
  } // storeComponent



  /**
   * Addiert flexibel elemente
   */
  public static void main (String[] args) {
    // Sets widths before any component exists, fills a triangle where line i has i+1 cells with
    // columns 0 and 1 fixed, then changes the widths afterwards.
    TestFrame frame = new TestFrame();
    TablePanel panel = new TablePanel();
    panel.setWidth(0, 150);
    panel.setWidth(1, 200);
    panel.setWidth(2, 400);
    for (int i = 0; i < 10; i ++) {
      for (int j = 0; j <= i; j ++) {
        JTextArea textField = new JTextArea(i + "," + j);
        panel.add(textField, i, j, j < 2);
      }
    }
    // -1 returns the column 2 component to its own preferred width.
    panel.setWidth(2, -1);
    panel.setWidth(1, 100);
    panel.setWidth(0, 100);

    panel.setBorder(BorderFactory.createLineBorder(Color.blue));
    frame.addTestComponent(panel);
    frame.show();
  } // main



}
