package de.fendedor.ipsi.chatblocks2.referencing;

import java.util.EventObject;

/**
 * Fired by a MultiSelectionModel, which is also the source. It carries the affected view model and
 * its new selection state.
 */
public class SelectionChangeEvent extends EventObject {
	
	private boolean isNowSelected = false;
	private IViewModel viewModel;
	
	/**
	 * Returns if the corresponding model is now selected: true stands for selected, false stands for non-selected
	 * 
	 * @return true/false indicating the new selection state
	 */
	public boolean isSelected(){
		return isNowSelected;
	}

	/**
	 * Returns the corresponding <code>IViewModel</code> which was changed its selection state
	 * 
	 * @return corresponding <code>IViewModel</code>
	 */
	public IViewModel getViewModel(){
		return viewModel;
	}

	public SelectionChangeEvent(MultiSelectionModel source, IViewModel viewModel, boolean nowSelected) {
		super(source);
		this.viewModel = viewModel;
		this.isNowSelected = nowSelected;
	}
}
