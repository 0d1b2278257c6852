package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.actions.ActionUtils;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

/** This model manages a set of selected IViews. The model allows to
 *  (de-)select a collection of IViews. */
public class MultiSelectionModel
{	public static int SINGLE_SELECTION = 0;
	public static int MULTIPLE_SELECTION = 1;

	/**
	 * Both constructors overwrite this value, and the no-argument constructor gives single
	 * selection.
	 */
	private int selectionMode = MULTIPLE_SELECTION;

	/* Provide some kind of access restriction.
	 * Speciallay, it might be useful to restrict (for some time)
	 * the way how the user can select elements in such a way,
	 * that only "deselecAll()" can be called. */	
	private boolean enabled = true;

	private List/* <IViewModel> */ selectedViewModels = null;
	private SelectionEventMulticaster eventMulticaster = new SelectionEventMulticaster();

	/** Default constructor. */
	public MultiSelectionModel() {
		// Defaults to single selection, not the field's initial multiple mode.
		this(MultiSelectionModel.SINGLE_SELECTION);
	}

	/** Ctor by givenSelectionMode. */
	public MultiSelectionModel(int selectionMode) {
		// The list is created before setSelectionMode, which throws for any value other than 0 or
		// 1.
		selectedViewModels = new ArrayList();		
		setSelectionMode(selectionMode);
	}
	
	public void setEnabled(boolean newEnabledProperty) {
		enabled = newEnabledProperty;
	}
	
	/**
	 * Same as setEnabled.
	 */
	public void setSelectable(boolean newEnabledProperty) {
		setEnabled(newEnabledProperty);
	}
	
	/** Returns an unmodifiable list of selected IViewModels. */
	public List getSelectedViewModels() {
		// A copy, so later selection changes do not affect the returned list.
		List result = new ArrayList(selectedViewModels);
		return Collections.unmodifiableList(result);
	}

	/** Return the selectionMode of this model. */
	public int getSelectionMode() {
		return selectionMode;
	}
	
	/** Whether multiple selection mode is allowed. */
	boolean allowMultipleSelectionMode = true;
	public boolean isMultipleSelectionModeAllowed() {
		return allowMultipleSelectionMode;
	}
	
	public void setAllowMultipleSelectionMode(boolean allowMultipleSelectionMode) {
		this.allowMultipleSelectionMode = allowMultipleSelectionMode;
	}


	/** Set the "selection mode". The mode is either "single selection" or "multiple selection".
	 * 	With "single selection" only one IViewModel can be selected, otherwise more than one IViewModel can be selected.
	 * 
	 * NOTE: there is no test at all if the current set of selectedViewModels is consistent with the new mode! */
	public void setSelectionMode(int newSelectionMode) {
		if (newSelectionMode == SINGLE_SELECTION || newSelectionMode == MULTIPLE_SELECTION) {
			selectionMode = newSelectionMode;
		} else {
			throw new IllegalArgumentException("Invalid selection mode"); //$NON-NLS-1$
		}
	}
	
	/** select.
	 * 	Select an IViewModel if "wantsToBeSelected" is true. Otherwise deselect it.
	 * If "wantsToBeSelected" is false and the IViewModel is not selected at the moment, than nothing happens.
	 * If the selection mode of this model is "single selection", than all other selected view models will be deselected, too. */
	public synchronized boolean select(IViewModel viewModel, boolean wantsToBeSelected) {
		// When disabled, nothing changes and false is returned. deselectAll is not guarded by this
		// flag.
		if (!enabled)
			return false;
		
		return selectIgnoreSelectableProperty(viewModel,wantsToBeSelected);
	}


	/** selectAll.	
	 * @param viewModels
	 * 			List of viewModels.
	 * @return	<code>true</code> if success, <code>false</code> else. */
	public synchronized boolean selectAll(List viewModels) {
		if (!enabled)
			return false;

		// Clears the current selection first, which fires deselect events and empties user
		// markers. Every list element must be an IViewModel. An empty list just deselects
		// everything.
		int bkpMode = getSelectionMode();
		deselectAll();
		setSelectionMode(MULTIPLE_SELECTION); // Necessary to prevent the automatic deletion of all selected elements except the last one while adding selections.
		for (int i=0;i<viewModels.size();i++) {
			IViewModel viewModel = (IViewModel)viewModels.get(i);
			// Elements are added directly without a contains check, so a duplicate in the list is
			// stored and announced twice.
			selectedViewModels.add(viewModel);
			eventMulticaster.fire(new SelectionChangeEvent(this,viewModel,true));
		}
		// Restoring single mode can leave several models selected, because setSelectionMode does
		// not check consistency.
		setSelectionMode(bkpMode);
		return true;
	}

	/** This method is provided to let ITargetViews synchronize the set of selected views [and models]
	 * 	with the underlying assignedViewModels. */
	public synchronized boolean selectIgnoreSelectableProperty(IViewModel viewModel, boolean wantsToBeSelected) {
		// Ignores the enabled flag. Reselecting an already selected model fires no event. In
		// single mode it drops all other selections and empties its user markers; in multiple mode
		// nothing changes.
		if (wantsToBeSelected) { // Select viewmodel
			if (selectedViewModels.contains(viewModel)) {
				// deselect all other selections, if selection mode is "single"
				if (getSelectionMode() == SINGLE_SELECTION) {
					deselectAllExcept(viewModel);
					// tidy up the current (user added) markers of the view model
					if (viewModel instanceof ITargetViewModel) {						
						clearUserMarkers((ITargetViewModel) viewModel);
					}
				}
				return true;
			}
			
			// In single mode the old selection is removed before adding, so at most one model
			// stays selected.
			if (getSelectionMode()==SINGLE_SELECTION) {
				deselectAll();
			} 
			selectedViewModels.add(viewModel);
			// Fired after the add, so listeners already see the model in the list.
			eventMulticaster.fire(new SelectionChangeEvent(this,viewModel,wantsToBeSelected));
			
		} else { // Deselect viewmodel
			// contains(viewModel) --> requires correct implementation of equals in a viewModel 
			if (!selectedViewModels.contains(viewModel))
				return true;
			deselect(viewModel);
		}
		return true;
	}
	
	private void deselectAllExcept(IViewModel viewModel){
		// Walks backwards so that removals do not shift indices still to be visited. Every entry
		// must be an IViewModel.
		for (int i=selectedViewModels.size()-1;i>-1;i--) {
			IViewModel entry = (IViewModel)selectedViewModels.get(i);
			if (!entry.equals(viewModel))
				deselect(entry);
		}
	}

	/**
	 * Not synchronized and not guarded by the enabled flag. Fires one deselect event per entry,
	 * from last to first.
	 */
	public void deselectAll() {
		// remove backwards, so removing does not shift the remaining indices.
		for (int i=selectedViewModels.size()-1;i>-1;i--) {
			IViewModel entry= (IViewModel)selectedViewModels.get(i);
			deselect(entry);
		}
	}
	
	/**
	 * Order is remove, notify, then clear user markers, so listeners still see the markers. Only
	 * the first equal entry is removed.
	 */
	private void deselect(IViewModel viewModel) {
		selectedViewModels.remove(viewModel);
		eventMulticaster.fire(new SelectionChangeEvent(this,viewModel,false));
		// tidy up current (user added) markers of deselected ITargetViewModel
		if (viewModel instanceof ITargetViewModel) {
			clearUserMarkers((ITargetViewModel)viewModel);
		}
	}

	/** Remove all user markers of the given view model via its iterator. */
	private void clearUserMarkers(ITargetViewModel viewModel) {
		Iterator iterator = viewModel.getUserMarkerInfos();
		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
	}
	
	/** isSelected.
	 * @param viewModel
	 * @return	<code>true</code> if the given IViewModel is at the moment in the set of selected IViewModels. <code>false</code> else. */
	public boolean isSelected(ITargetViewModel viewModel) {
		// null gives false without searching the list.
		if (viewModel==null) return false;
		return (selectedViewModels.contains(viewModel));
	}
	
	/** Return the number of selected view models. */
	public int getSize(){
		return selectedViewModels.size();
	}

	/** Add a ChangeListener to the model. The notification of the ChangeListener 
	 *  is performed each time, the model changes. As long as a mode is set 
	 * "single selection", this is equivalent to a change of the selection 
	 * in the way, that the selected view is deselected / another view is selected.  */
	public void addChangeListener( SelectionChangeListener listener ) {
		eventMulticaster.addSelectionChangeListener(listener);
	}
	
	/** Remove the ChangeListener from the model's listener-list. */
	public void removeChangeListener( SelectionChangeListener listener ) {
		eventMulticaster.removeSelectionChangeListener(listener);
	}
	
	/** Helper Class which manages to notify registered listeners of this model.*/
	static class SelectionEventMulticaster extends AbstractEventMulticaster{
		public void addSelectionChangeListener(SelectionChangeListener listener) {
			addListener(listener);
		}
		public void removeSelectionChangeListener(SelectionChangeListener listener) {
			removeListener(listener);
		}
	
		protected void notifyListener(Object listener, EventObject event) {
			((SelectionChangeListener)listener).stateChanged((SelectionChangeEvent)event);
		}
	}


	/**
	 * True when the event carries the Ctrl modifier.
	 */
	public static boolean isMultiSelection(InputEvent e) {
		return ActionUtils.containsModifier(e,InputEvent.CTRL_DOWN_MASK);
	}
}
