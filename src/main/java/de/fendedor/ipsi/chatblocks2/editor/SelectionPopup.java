/*
 * Base popup that shows a ListModel in a scrollable JList with multiple-interval selection.
 * Subclasses supply the cell renderer and evalInput. A double click while a value is selected
 * confirms and hides the popup, and preparing the popup selects the first entry.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.InputPopup;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

abstract class SelectionPopup extends InputPopup {
    protected JList list;

    public SelectionPopup(JComponent inputComponent, ListModel targetList) {
        super(inputComponent);
        prepareList(targetList);
    }

    /**
     * Runs from the constructor, before any subclass fields are set; subclasses may override it to
     * change the selection mode.
     */
    protected void prepareList(ListModel targetList) {
        list = new JList(targetList);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        GUIUtilities.addWindowsSelectionBehaviour(list);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Single clicks only change the selection; a double click needs a selected value
                // to confirm.
                if (e.getClickCount() > 1 && list.getSelectedValue() != null) {
                    evalInputAndHide();
                }
            }
        });
        list.setCellRenderer(createCellRenderer());
        list.setEnabled(true);
    }

    protected abstract ListCellRenderer createCellRenderer();

    protected JComponent createGUI() {
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(200, 100));
        return scrollPane;
    }

    public JList getSelectionList() {
        return list;
    }

    protected void preparePopup() {
        selectFirstEntry();
    }
    
    protected void selectFirstEntry() {
        // An empty model leaves the selection unchanged.
        if (getSelectionList().getModel().getSize() > 0) {
            getSelectionList().setSelectedIndex(0);
        }
    }
}
