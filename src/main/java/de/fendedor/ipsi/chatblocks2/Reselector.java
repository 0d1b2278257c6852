package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Remembers the current selection of a MultiSelectionModel and restores it when
 * doReselection is called. This method is run inside a later runnable by
 * runLater.
 */
public class Reselector
{
	MultiSelectionModel selectionModel;
	List toBeSelectedModels;

	public Reselector(MultiSelectionModel selectionModel)
	{
		this.selectionModel = selectionModel;
		// The list read here, at construction, is what doReselection later hands to selectAll.
		toBeSelectedModels = selectionModel.getSelectedViewModels();
	}

	public void runLater()
	{
		// invokeLater runs only after the events already queued on the event dispatch thread, so
		// changes from those events are overridden by this reselection.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				doReselection();
			}
		});
	}

	private void doReselection()
	{
		selectionModel.selectAll(toBeSelectedModels);
	}

}
