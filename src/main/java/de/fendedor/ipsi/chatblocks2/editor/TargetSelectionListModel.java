/*
 * Filtered list of reference targets drawn from several list models combined into one. The filter
 * accepts only referenceable view models that also match the current search text, and
 * setTextSearchString changes that text and refilters. Models added through addReverseListModel
 * are shown in reverse order through a ReverseList wrapper, which is remembered so removeListModel
 * can find it.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.utils.lists.CombinedListModel;
import de.fendedor.ipsi.utils.lists.ListFilter;
import de.fendedor.ipsi.utils.lists.ReverseList;

import java.util.HashMap;

import javax.swing.ListModel;

/**
 * A ListModel for target selection. The model implements
 * {@link #setTextSearchString(String)} to filter the model elements.
 * The filtering accepts only {@link ITargetViewModel}s which return
 * true  {@link ITargetViewModel#isReferenceable()}.
 */
public class TargetSelectionListModel extends ListFilter {

    private CombinedListModel combinedListModel;
    
    /**
     * Field initializers run before the constructor body, so this filter exists when
     * setFilterAndModel installs it.
     */
    private ViewModelFilter filter = new ViewModelFilter.GlobalTextFilter() {
    	public boolean matches(ITargetViewModel viewModel) {
    		return viewModel.isReferenceable() && super.matches(viewModel);
    	}
    };

    private HashMap reverseListModelMap;

    public TargetSelectionListModel() {
        combinedListModel = new CombinedListModel();
        reverseListModelMap = new HashMap();
        setFilterAndModel(filter, combinedListModel);
    }

    public void setTextSearchString(String searchString) {
        filter.setRestriction(searchString);
        updateModel();
    }

    public void addListModel(ListModel listModel) {
        combinedListModel.addListModel(listModel);
    }

    public void addReverseListModel(ListModel listModel) {
        ReverseList reverseList = new ReverseList(listModel);
        combinedListModel.addListModel(reverseList);
        reverseListModelMap.put(listModel, reverseList);
    }

    public void removeListModel(ListModel listModel) {
        // A model added in reverse is removed through its wrapper; any other model is removed as
        // given.
        ReverseList reverseList = (ReverseList) reverseListModelMap.remove(listModel);
        if (reverseList != null) {
            combinedListModel.removeListModel(reverseList);
        } else {
            combinedListModel.removeListModel(listModel);
        }
    }

}
