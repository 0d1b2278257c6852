package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A class to realize the referencing by simple left mouse button click.
 */
public class LeftClickMouseReferenceEditor extends MouseReferenceEditor {

    /**
     * The ITargetViewModel, determinated in mousePressed() call. This
     * reference is used to find if an real reference should be created.
     */
    private ITargetViewModel startTargetViewModel = null;

    /**
     * Referencing is triggered by a plain left click, so right-click mode is switched off from the
     * start.
     */
    public LeftClickMouseReferenceEditor(MessageModel model) {
        super(model);
        setRightClick(false);
    }

    /**
     * Source document of the last swallowed click. The first click on a different source document
     * only records it; a further click there can create a reference.
     */
    private IReferenceableDocument lastDocument = null;
    
    private boolean isMultiSelectionClick = false;
    
    /**
     * Records the multi-selection state here because createReferences reads it later, after the
     * superclass check.
     */
    protected boolean checkEditCondition(MouseEvent e) {
        isMultiSelectionClick = MultiSelectionModel.isMultiSelection(e);
        return super.checkEditCondition(e);
    }
    
    /**
     * Method to locate the start target view model from which source view model
     * further a reference will be built.
     * 
     * @param e the mouse event.
     */
    public void mousePressed(MouseEvent e) {
        // Remembers the view model under the press; it stays null when no document viewer is
        // found.
        ITargetViewer docViewer = getDocViewer(e.getComponent());
        if(docViewer == null)
            startTargetViewModel = null;
        else
            startTargetViewModel = docViewer.getViewModel(e.getPoint());
    }

    /**
     * Method to create the new references, if the current view model in tagged.
     * 
     * @param docViewer the target document viewer.
     * @param p the view dependent position where the reference should be applied.
     * 
     * @return list with ONE new reference, if the target view model is
     * tagged, otherwise empty list.
     */
    protected List createReferences(ITargetViewer docViewer, Point p) {
        ITargetViewModel targetModel = docViewer.getViewModel(p);
        MultiSelectionModel sModel = ReferencePanel.getSelectionModel(docViewer);
        
        // If the release lands outside the pressed model, or on a non-referenceable one, the
        // pressed model is used instead. Without a usable pressed model, all state is cleared and
        // nothing is created.
        if(targetModel == null || 
           !targetModel.isReferenceable() ||
           targetModel != startTargetViewModel
        ) {
            if(startTargetViewModel != null && startTargetViewModel.isReferenceable()) {
                targetModel = startTargetViewModel;
            } else {
                startTargetViewModel = null;
                lastDocument = null;
                return Collections.EMPTY_LIST; 
            }
        }
        // Cleared so that each press is used for at most one release.
        startTargetViewModel = null;
        
        // A first click on a new source document creates nothing, unless the model has a non-empty
        // marker or the click is a multi-selection.
        if( targetModel instanceof ISourceViewModel && 
                        ( ((ISourceViewModel)targetModel).getSourceDocument() != lastDocument  &&
                              !hasNonEmptyMarker(targetModel) && // hat kein marker
                              !isMultiSelectionClick)) {         // und keine multi selection
            lastDocument = ((ISourceViewModel)targetModel).getSourceDocument();
            return Collections.EMPTY_LIST;
        }
        
        lastDocument = targetModel.getTargetDocument();
        // A reference is only created for a model that is selected in the viewer's selection
        // model.
        if(targetModel != null && targetModel.isReferenceable() &&
           sModel.isSelected(targetModel)
        ) {
            // Only the first user marker is used; with no marker the reference is created with a
            // null marker.
            IMarker marker = null;
            Iterator infos = targetModel.getUserMarkerInfos();
            if(infos.hasNext()) {
                MarkerInfo info = (MarkerInfo) infos.next();
                marker = info.getMarker();
            }
            
            IReference newRef = ReferenceFactory.createMarkedReference(targetModel,marker);
            // The factory may return null, which yields the empty list.
            if(newRef != null) {
                ArrayList ret = new ArrayList();
                ret.add(newRef); 
                return ret;
            }
        }
        
        return Collections.EMPTY_LIST;
    }

    /**
     * Method to check if the given ITargetViewModel has at least one marker with
     * a non empty String. 
     * 
     * @param targetModel the ITargetViewModel to check.
     */
    private boolean hasNonEmptyMarker(ITargetViewModel targetModel) {
        // Markers whose isEmpty() is true do not count.
        Iterator userMarker = targetModel.getUserMarkerInfos();
        while (userMarker.hasNext()) {
            MarkerInfo info = (MarkerInfo) userMarker.next();
            if(! info.getMarker().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to process the new created references. Resets the last
     * referenced document.
     * 
     * @param allReferences list with all new references.
     * @param e the mouse event.
     */
    protected void newReferencesCreated(List allReferences, MouseEvent e) {
        super.newReferencesCreated(allReferences, e);
        // After references are created, the next new source document again needs its first click.
        lastDocument = null;
    }

}
