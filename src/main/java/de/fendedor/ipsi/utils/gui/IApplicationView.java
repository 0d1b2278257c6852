package de.fendedor.ipsi.utils.gui;

import javax.swing.Action;

/**
 * Interface for a main application view.
 *
 */
public interface IApplicationView extends IGeneralApplicationView
{
    /**
     * Set the application model.
     *
     * @param model
     *            the new application model
     */
    public void setApplicationModel(Object model);

    /**
     * Adds a tool action.
     *
     * @param toolAction
     *            the tool action
     */
    public void addTool(Action toolAction);
}
