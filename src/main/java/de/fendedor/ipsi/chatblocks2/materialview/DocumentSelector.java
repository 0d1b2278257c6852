/*
 * Shows a title label beside a non-editable combo box that uses the SelectMaterialListModel
 * directly as its model, so picking an entry sets that model's selected item. The height is fixed
 * at 24 pixels, with a preferred and minimum width of 200; the maximum width of Short.MAX_VALUE
 * lets it stretch horizontally.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.utils.gui.BorderFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Document selector visualizes the current document.
 * 
 * 
 */
public class DocumentSelector extends JPanel {
    private JComboBox docField;

    private SelectMaterialListModel listModel;

    private JLabel label;

    public DocumentSelector(SelectMaterialListModel listModel, String title) {
        super(new BorderLayout());

        this.listModel = listModel;
        this.docField = new JComboBox(this.listModel);
        // The renderer expects every entry to be an ITargetViewModel; setListCellRenderer can
        // replace it.
        this.setListCellRenderer(new DocumentListCellRenderer());
        this.docField.setEditable(false);
        this.label = new JLabel(title);

        this.add(this.label, BorderLayout.WEST);
        this.add(this.docField, BorderLayout.CENTER);

        this.setOpaque(false);
        this.label.setOpaque(false);

        BorderFactory.addInnerSpaceE(this.label);

        Dimension size = new Dimension(200, 24);
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(new Dimension(Short.MAX_VALUE, 24));
    }

    /**
     * Making the box editable lets users type a value that the model receives instead of an
     * existing entry.
     */
    public void setEditable(boolean editable) {
        this.docField.setEditable(editable);
    }

    public void setTitle(String title) {
        this.label.setText(title);
    }

    public void setListCellRenderer(ListCellRenderer listCellRenderer) {
        this.docField.setRenderer(listCellRenderer);
    }

    public ListCellRenderer getListCellRenderer() {
        return this.docField.getRenderer();
    }
}
