package de.fendedor.ipsi.utils.gui;

import java.awt.Component;

/**
 * Interface for property cell renderers.
 *
 */
public interface IPropertyCellRenderer
{

    /**
     * Render this carrying the property value.
     *
     * @param value
     *            the value
     * @param isSelected
     *            the is selected
     * @param hasFocus
     *            the has focus
     * @return the component
     */
    Component render(Object value, boolean isSelected, boolean hasFocus);

    /**
     * Gets the renderer name.
     *
     * @return the renderer name
     */
    String getRendererName();

    /**
     * Gets the renderer width.
     *
     * @return the renderer width
     */
    int getRendererWidth();

    /**
     * Gets the default priority.
     *
     * @return the default priority
     */
    int getDefaultPriority();

    /**
     * Determines whether this cell renderer works resizable, means it resizes itself when the column is resized or not.
     *
     * @return is cell renderer resizable.
     */
    boolean isResizable();

    /**
     * Is autohide enabled.
     *
     * @return true, if checks if is auto hide enabled
     */
    boolean isAutoHideEnabled();
}
