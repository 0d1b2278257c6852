/*
 * Shows each document of an ISlides list as one card in a CardLayout, with every viewer wrapped in
 * a JScrollPane and the card named by the document ID string. setSlidesModel attaches a listener
 * so that added and removed intervals go through addSlides and removeSlides. Those two methods
 * keep three structures in step: the child components, at the same index as the slides list;
 * docToViewerTable, keyed by document ID; and the MaterialListModel of view models. The selected
 * item of the SelectMaterialListModel decides which card is shown. A selected source in the
 * MultiSelectionModel selects the first of its referenced targets that has a viewer here.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.editor.MaterialListModel;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.IViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeEvent;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeListener;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.lists.Interval;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * AbstractSlidesView is the default view for a series of outgoing
 * material. Use {@link #addDocViewerMouseListener} to extend the
 * viewers for the documents.
 * 
 * 
 */
public abstract class AbstractSlidesView extends JPanel {
    /**
     * This border is shown only while the slides list is empty; adjustBorder switches between it
     * and no border.
     */
    private static Border NO_SLIDE_BORDER = BorderFactory
            .createLineBorder(Color.black);

    private ISlides slidesModel;

    private SelectMaterialListModel selectMaterialListModel;

    private MaterialListModel materialListModel;

    private CardLayout cardLayout;

    /**
     * Maps a document ID to its ITargetViewer. addSlides fills it and removeSlides clears it, and
     * getViewModel uses it to test whether a referenced document is shown in this view.
     */
    private Hashtable docToViewerTable;

    /**
     * Mirrors structural changes of the slides list into the card components. The event's two
     * indices are passed through Interval.getValidInterval before use. contentsChanged does
     * nothing, so a document replaced in place does not get a new viewer.
     */
    private ListDataListener slidesModelObserver = new ListDataListener() {

        public void intervalAdded(ListDataEvent e) {
            Interval interval = Interval.getValidInterval(e.getIndex0(), e
                    .getIndex1());
            addSlides(interval.getIndex0(), interval.getIndex1());
        }

        public void intervalRemoved(ListDataEvent e) {
            Interval interval = Interval.getValidInterval(e.getIndex0(), e
                    .getIndex1());
            removeSlides(interval.getIndex0(), interval.getIndex1());
        }

        public void contentsChanged(ListDataEvent e) {
        }

    };

    private MultiSelectionModel selectionModel;

    /**
     * Listeners applied to every document viewer: addDocViewerMouseListener attaches them to the
     * existing viewers, and addDocumentView attaches them to viewers created later.
     */
    private List allDocViewerMouseListeners = new ArrayList();

    public AbstractSlidesView() {
        cardLayout = new CardLayout();
        materialListModel = new MaterialListModel();
        // Because this hook runs inside the superclass constructor, an override runs before the
        // subclass's own field initializers have executed.
        selectMaterialListModel = createSelectMaterialModel(materialListModel);
        docToViewerTable = new Hashtable();
        setLayout(cardLayout);
        // add listener to the selection model to update the viewers
        selectMaterialListModel.addListDataListener(new ListDataAdapter() {
            // this is treated like a dedicated "selectionChanged" method
            public void contentsChanged(ListDataEvent e) {
                // A contents-changed event whose two indices are both -1 is read as a change of
                // selection. Any other contents change is ignored here.
                if (e.getIndex0() == e.getIndex1() && e.getIndex0() == -1)
                    showSelectedItem();
            }
        });
    }

    protected SelectMaterialListModel createSelectMaterialModel(
            MaterialListModel materialListModel) {
        return new SelectMaterialListModel(materialListModel);
    }

    /**
     * Card names are document ID strings, set in addDocumentView, so showing by ID brings that
     * document's scroll pane to the front. The enclosing ReferencePanel is then repainted so that
     * its drawing follows the new card. If no view model is selected, nothing changes.
     */
    protected void showSelectedItem() {
        ITargetViewModel model = selectMaterialListModel.getSelectedViewModel();
        if (model != null) {
            cardLayout.show(this, model.getTargetDocument().getDocumentID()
                    .toString());
            ReferencePanel.getReferencePanel(this).repaint();
        }
    }

    /**
     * This relies on the child at index i being the JScrollPane that addDocumentView inserted,
     * with the viewer as its viewport view. The cast fails if any other component is added to this
     * panel.
     */
    private ITargetViewer getViewerAt(int i) {
        Component component = getComponent(i);
        JScrollPane scrollPane = (JScrollPane) component;
        Component view = scrollPane.getViewport().getView();
        return (ITargetViewer) view;
    }

    /**
     * Returns null both for a null document and for a document that has no viewer in this view;
     * the selection listener relies on that to skip targets shown elsewhere.
     */
    protected ITargetViewModel getViewModel(IReferenceableDocument doc) {
        if (doc == null)
            return null;
        ITargetViewer viewer = (ITargetViewer) docToViewerTable.get(doc
                .getDocumentID());
        if (viewer != null)
            return viewer.getViewModel((Point) null);
        else
            return null;
    }

    public ISlides getSlidesModel() {
        return slidesModel;
    }

    /**
     * The old model is detached before the new one is attached: its listener is removed and all of
     * its slides are torn down. For an empty list the range is 0..-1, so the loops do nothing.
     * Passing null leaves the view without slides and without a listener.
     */
    public void setSlidesModel(ISlides slidesModel) {
        if (this.slidesModel != null) {
            this.slidesModel.getSlidesModel().removeListDataListener(
                    slidesModelObserver);
            removeSlides(0, this.slidesModel.getSlidesModel().getSize() - 1);
        }
        this.slidesModel = slidesModel;
        if (this.slidesModel != null) {
            this.slidesModel.getSlidesModel().addListDataListener(
                    slidesModelObserver);
            addSlides(0, this.slidesModel.getSlidesModel().getSize() - 1);
        }
    }

    /**
     * Works on the inclusive range index0..index1. Each document gets a viewer that is registered
     * by ID, inserted at the same child index and appended to the material list. Every document
     * the slides model reports as unpublished is selected in turn, so the last one wins; for
     * example, adding 0..2 where 1 and 2 are unpublished leaves 2 selected.
     */
    protected void addSlides(int index0, int index1) {
        for (int i = index0; i <= index1; i++) {
            IReferenceableDocument doc = (IReferenceableDocument) slidesModel
                    .getSlidesModel().getElementAt(i);
            ITargetViewer viewer = createDocViewer(doc);
            // create and add view for the document
            docToViewerTable.put(doc.getDocumentID(), viewer);
            addDocumentView(doc, viewer, i);
            ITargetViewModel viewModel = viewer.getViewModel((Point) null);
            materialListModel.addMaterial(viewModel);
            if (slidesModel.isUnpublished(doc))
                selectMaterialListModel.setSelectedItem(viewModel);
        }
        adjustBorder();
    }

    private void adjustBorder() {
        if (slidesModel.getSlidesModel().getSize() > 0) {
            setBorder(null);
        } else {
            setBorder(NO_SLIDE_BORDER);
        }
    }

    /**
     * The returned viewer must also be a JComponent, because addDocumentView casts it to one.
     */
    protected abstract ITargetViewer createDocViewer(IReferenceableDocument doc);

    /**
     * Only the first model is accepted and later calls are ignored. This matters because
     * HTMLSlidesPane forwards the model from every editor pane it creates, and without this check
     * the listener would be registered once per viewer. Deselection events are skipped. The
     * references of the selected source are walked in order, and the loop stops at the first
     * target that has a viewer here.
     */
    public void setMultiSelectionModel(MultiSelectionModel m) {
        if (selectionModel == null) {
            selectionModel = m;
            selectionModel.addChangeListener(new SelectionChangeListener() {
                public void stateChanged(SelectionChangeEvent event) {
                    if (!event.isSelected())
                        return;
                    IViewModel selected = event.getViewModel();
                    if (selected instanceof ISourceViewModel) {
                        IReferencingDocument document = ((ISourceViewModel) selected)
                                .getSourceDocument();
                        Iterator refsIt = document.referencesTo();
                        while (refsIt.hasNext()) {
                            IReference ref = (IReference) refsIt.next();
                            IReferenceableDocument element = ref.getTarget();

                            ITargetViewModel viewModel = getViewModel(element);
                            if (viewModel != null) {
                                getSelectMaterialListModel().setSelectedItem(
                                        viewModel);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds a document view component for the specified document at the specified
     * index in the view container.
     * 
     * @param document
     *            the material document
     * @param view
     *            the component for the view
     * @param index
     *            the index of the document view
     */
    protected void addDocumentView(IReferenceableDocument document,
            ITargetViewer view, int index) {
        JComponent viewComponent = (JComponent) view;
        JScrollPane scrollPane = new JScrollPane(viewComponent);
        // Inserting at the slide's index keeps the child order equal to the slides order, which
        // getViewerAt and removeSlides depend on; the name ties the card to showSelectedItem.
        add(scrollPane, document.getDocumentID().toString(), index);

        for (int i = 0; i < allDocViewerMouseListeners.size(); i++) {
            MouseListener mouseListener = (MouseListener) allDocViewerMouseListeners
                    .get(i);
            viewComponent.addMouseListener(mouseListener);
        }
    }

    /**
     * The range is inclusive, and index1 may be -1 for an empty list, in which case nothing is
     * removed. The view model is read from the viewer before its component is removed, because
     * that model supplies the ID for the table lookup.
     */
    private void removeSlides(int index0, int index1) {
        // iterate backwards so that removing a component does not shift the
        // indices still to be visited
        for (int i = index1; i >= index0; i--) {
            ITargetViewer viewer = getViewerAt(i);
            ITargetViewModel viewModel = viewer.getViewModel(new Point());

            // remove document content container from the view
            remove(i);
            // remove from document table and material list model
            docToViewerTable.remove(viewModel.getTargetDocument().getDocumentID());
            materialListModel.removeMaterial(viewModel);
        }
        adjustBorder();
    }

    public MaterialListModel getMaterialListModel() {
        return materialListModel;
    }

    public SelectMaterialListModel getSelectMaterialListModel() {
        return selectMaterialListModel;
    }

    /**
     * A listener that is already registered is ignored. Otherwise it is attached to the viewer
     * inside each existing scroll pane, not to the pane itself, so all viewers get the same
     * listeners.
     */
    public void addDocViewerMouseListener(MouseListener mouseListener) {
        if (allDocViewerMouseListeners.contains(mouseListener))
            return;
        allDocViewerMouseListeners.add(mouseListener);
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = (Component) getViewerAt(i);
            component.addMouseListener(mouseListener);
        }
    }
}
