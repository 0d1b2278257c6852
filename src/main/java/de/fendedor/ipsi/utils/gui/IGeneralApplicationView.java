package de.fendedor.ipsi.utils.gui;

import java.awt.Component;

import javax.swing.Icon;

/**
 * General application view interface.
 *
 */
public interface IGeneralApplicationView
{
    /**
     * Get the application Name.
     *
     * @return the application name
     */
    public String getApplicationName();

    /**
     * Get the application icon.
     *
     * @return the application icon
     */
    public Icon getApplicationIcon();

    /**
     * Get the rendering component.
     *
     * @return the component
     */
    public Component getComponent();

    /**
     * Called when the application finishes.
     */
    public void exit();

    /**
     * Initializes the view.
     */
    public void init();

    /**
     * Activated is called when this view is shown.
     */
    public void activated();

    /**
     * Deactivated is called when this view is no longer shown.
     */
    public void deactivated();

    /**
     * Online help URL.
     *
     * @return the string
     */
    public String getOnlineHelpURL();

    /**
     * Gets the tabComponent of this view.
     *
     * @return the tabComponent
     */
    public Component getTabComponent();
}
