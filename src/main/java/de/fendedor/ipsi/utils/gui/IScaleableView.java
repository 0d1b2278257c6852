package de.fendedor.ipsi.utils.gui;

import javax.swing.event.ChangeListener;

/**
 * Interface which has to be implemented by all views which need to be scaled.
 *
 */
public interface IScaleableView
{
    /**
     * Gets the scale of this view.
     *
     * @return the scale
     */
    public double getScale();

    /**
     * Sets the scale of this view.
     *
     * @param scale
     *            the new scale
     */
    public void setScale(double scale);

    /**
     * Adds the change listener.
     *
     * @param l
     *            the l
     */
    public void addChangeListener(ChangeListener l);

    /**
     * Removes the change listener.
     *
     * @param l
     *            the l
     */
    public void removeChangeListener(ChangeListener l);
}
