/*
 * Exposes a MaterialListModel as a combo box model that also holds one selected ITargetViewModel.
 * A listener on the wrapped list re-fires its add, remove and change events with this model as
 * source, then repairs the selection: adding while nothing is selected selects the first element,
 * and removing the selected element selects the first remaining one, or null when the list is
 * empty. Size and elements are read straight from the wrapped list at each call, so no copy is
 * kept.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.editor.MaterialListModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SelectMaterialListModel extends AbstractListModel implements ComboBoxModel { 
	private ITargetViewModel selectedViewModel; 
	private MaterialListModel materialListModel; 

	public SelectMaterialListModel(MaterialListModel materialListModel) { 
		super(); 
		this.materialListModel = materialListModel; 
		
		ListDataListener eventBridge = new ListDataListener() { 
				public void intervalAdded(ListDataEvent e) { 
					fireIntervalAdded(SelectMaterialListModel.this, e.getIndex0(), e.getIndex1()); 
					// The first element is selected, not the start of the added interval.
					if(selectedViewModel == null) 
						setSelectedItem(getElementAt(0)); 
				} 
				public void intervalRemoved(ListDataEvent e) { 
					fireIntervalRemoved(SelectMaterialListModel.this, e.getIndex0(), e.getIndex1()); 
					// The removal event is fired before the selection changes, so listeners see
					// the list shrink first and the new selection second.
					if(!SelectMaterialListModel.this.materialListModel.contains(selectedViewModel)) { 
						Object toBeSelected = null; 
						if(getSize() > 0) 
							toBeSelected = getElementAt(0);
						setSelectedItem(toBeSelected); 
					} 
				} 
				public void contentsChanged(ListDataEvent e) { 
					fireContentsChanged(SelectMaterialListModel.this, e.getIndex0(), e.getIndex1()); 
				} 
		}; 
		materialListModel.addListDataListener(eventBridge); 
	} 

	public int getSize() { 
		return materialListModel.getSize(); 
	} 

	public Object getElementAt(int index) { 
		return materialListModel.getElementAt(index); 
	} 

	public void setSelectedItem(Object toBeSelected) {
		if(toBeSelected == null || toBeSelected instanceof ITargetViewModel) { 
			// Fires only on a real change by equals, so selecting the current item again, or null
			// when nothing is selected, does nothing.
			if((selectedViewModel != null && !selectedViewModel.equals(toBeSelected)) || 
			   (selectedViewModel == null && toBeSelected != null)) { 
				selectedViewModel = (ITargetViewModel) toBeSelected; 
				// The index range -1, -1 marks a change of selection rather than of list elements.
				fireContentsChanged(this, -1, -1); 
			} 
		} else 
			handleNonViewModelValue(toBeSelected); 
	} 

	/**
	 * Hook for subclasses that accept other values; the default throws IllegalArgumentException
	 * and leaves the selection as it was.
	 */
	protected void handleNonViewModelValue(Object toBeSelected) { 
		throw new IllegalArgumentException("To be selected item must be an IReferenceableViewModel"); 
	} 

	public Object getSelectedItem() { 
		return selectedViewModel; 
	} 

	public ITargetViewModel getSelectedViewModel() { 
		return selectedViewModel; 
	} 
}
