/*
 * Shared base for the selection popups' cell renderers: one JLabel is reused for every cell,
 * subclasses set its text in setUpLabel, and this class picks background and border from the
 * selection and focus state.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.utils.gui.BorderFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

abstract class SelectionCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * The three borders are read from the UIManager once, when the class loads, and are shared by
     * all renderers.
     */
    private static Border selectedFocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
    private static Border selectedNonFocusBorder = BorderFactory.createLineBorder(
            UIManager.getColor("List.selectionBackground"));
    private static Border nonSelectedNoFocusBorder = BorderFactory.createLineBorder(
            UIManager.getColor("List.background"));

    public SelectionCellRenderer() {
        setText(" ");
        setOpaque(true);
        setFont(getFont().deriveFont(Font.PLAIN));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setUpLabel(value);
        // The lead selection row counts as focused, so the keyboard cursor stays visible while
        // focus is in another component such as a popup's text field.
        cellHasFocus = cellHasFocus || (list.getLeadSelectionIndex() == index);
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            if (cellHasFocus) {
                setBorder(selectedFocusBorder);
            } else {
                setBorder(selectedNonFocusBorder);
            }
        } else {
            setBackground(Color.white);
            if (cellHasFocus) {
                setBorder(selectedFocusBorder);
            } else {
                setBorder(nonSelectedNoFocusBorder);
            }
        }
        return this;
    }

    abstract protected void setUpLabel(Object value);
}
