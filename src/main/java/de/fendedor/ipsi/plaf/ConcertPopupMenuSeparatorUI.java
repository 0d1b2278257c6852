package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate, Popup menu separator.
 */
public class ConcertPopupMenuSeparatorUI extends ConcertSeparatorUI {

    /**
     * @param c Component that will have the UI delegate.
     * @return new UI delegate
     */
    public static ComponentUI createUI(JComponent c) {
        // Returns a new instance for each separator. Found by reflection through the
        // "PopupMenuSeparatorUI" entry.
        return new ConcertPopupMenuSeparatorUI();
    }
}
