/*
 * Adapts two BaseMessageRenderer instances to list use: one paints JList cells through Renderer,
 * the other serves selection and drag rendering through SelectionRenderer, which only delegates. A
 * colors schema is stored here but reaches both renderers only through useColorSchema, so a schema
 * set later takes effect after the next useColorSchema(true) call.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DefaultListMessageRenderer implements IListMessageRenderer {
    private SelectionRenderer selectionCellRenderer;

    private Renderer cellRenderer; // Renderer für MessageListe
    private UserColorsSchema colorsSchema;

    public DefaultListMessageRenderer() {
        // Two separate instances are created so that configuring one for a list cell does not
        // change the state of the one used for selections.
        this(new BaseMessageRenderer(), new BaseMessageRenderer());
    }

    public DefaultListMessageRenderer(BaseMessageRenderer renderer, BaseMessageRenderer selectionRenderer) {
        this(new Renderer(renderer), new SelectionRenderer(selectionRenderer));
    }

    private DefaultListMessageRenderer(Renderer listCellRenderer, SelectionRenderer selectionCellRenderer) {
        this.cellRenderer = listCellRenderer;
        this.selectionCellRenderer = selectionCellRenderer;
    }

    public void setColorsSchema(UserColorsSchema colorsSchema) {
        this.colorsSchema = colorsSchema;
    }

    public UserColorsSchema getColorsSchema() {
        return this.colorsSchema;
    }

    /**
     * Jede Veränderung in der Farbauflistung soll gleich in
     * BaseMessageRenderer Ihre Auswirkungen haben !!
     */
    public void useColorSchema(boolean use) {
        // Passing null makes setStyle skip author colors, so header and text stay in the black set
        // by updateFields.
        if (use) {
            cellRenderer.messageRenderer.setColorsSchema(colorsSchema);
            selectionCellRenderer.messageRenderer.setColorsSchema(colorsSchema);
        } else {
            cellRenderer.messageRenderer.setColorsSchema(null);
            selectionCellRenderer.messageRenderer.setColorsSchema(null);
        }
    }

    public ISelectionCellRenderer getSelectionCellRenderer() {
        return selectionCellRenderer;
    }

    public ListCellRenderer getListCellRenderer() {
        return cellRenderer;
    }
    /**
     * Its setValue updates content and markers but sets no background, border or message area
     * size, unlike configureAsRenderer.
     */
    static class SelectionRenderer implements ISelectionCellRenderer {
        BaseMessageRenderer messageRenderer;

        public SelectionRenderer(BaseMessageRenderer messageRenderer) {
            this.messageRenderer = messageRenderer;
        }

        public int getPositionInMessageText(Point p) {
            return messageRenderer.getPositionInMessageText(p);
        }

        public void setValue(MessageSelection value) {
            messageRenderer.setValue(value);
        }

        public Component getRendererComponent() {
            return messageRenderer;
        }

        public Cursor getCursor(Point p) {
            return messageRenderer.getCursor(p);
        }
    }

    public static class Renderer implements ListCellRenderer {
        private BaseMessageRenderer messageRenderer;

        public Renderer(BaseMessageRenderer messageRenderer) {
            this.messageRenderer = messageRenderer;
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // The list model must hold MessageSelection values; any other value throws
            // ClassCastException here.
            MessageSelection messageSelection = (MessageSelection)value;
            MultiSelectionModel selectionModel = ReferencePanel.getSelectionModel(list);

            // When the list sits in a JViewport the viewport width is used, so text wraps to the
            // visible width rather than the list's own width.
            int cellWidth = BaseMessageRenderer.getComponentWidth(list);

            // If the list has a MultiSelectionModel, its answer replaces the isSelected flag
            // passed by JList.
            messageRenderer.configureAsRenderer(messageSelection, selectionModel, cellWidth,
                                        isSelected, cellHasFocus);

            // The same component is returned for every cell and reconfigured on each call.
            return messageRenderer;
        }
    }
}
