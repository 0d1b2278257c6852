/*
 * Draws ITargetViewModel entries of a list or combo box as their description text. The text colour
 * comes from the first user marker if there is one, otherwise from the first target marker, and
 * otherwise it is black. The superclass call first applies the usual selection and focus styling,
 * and setup then overrides only the text and the foreground.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Standard renderer class for displaying documents in list.
 * 
 * 
 */
public class DocumentListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);

        // A value that is not an ITargetViewModel throws ClassCastException. A null value keeps
        // whatever the superclass rendered.
        ITargetViewModel viewModel = (ITargetViewModel) value;
        if (viewModel != null) {
            setup(viewModel);
        }

        return this;
    }

    /** Renders the list element. */
    protected void setup(ITargetViewModel viewModel) {
        setText(viewModel.getDescription());
        Iterator userMarkerInfos = viewModel.getUserMarkerInfos();
        // User markers take precedence over target markers, and only the first marker's colour is
        // used even when there are several.
        if (userMarkerInfos.hasNext()) {
            MarkerInfo info = (MarkerInfo) userMarkerInfos.next();
            Color color = info.getProperties()
                    .getProperties().getMarkerColor();
            setForeground(color);
        } else {
            Iterator targetMarkerInfos = viewModel.getTargetMarkerInfos();
            if (targetMarkerInfos.hasNext()) {
                MarkerInfo info = (MarkerInfo) targetMarkerInfos.next();
                Color color = info.getProperties()
                        .getProperties().getMarkerColor();
                setForeground(color);
            } else
                setForeground(Color.black);
        }
    }
}
