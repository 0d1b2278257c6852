/*
 * Keeps the documents shown by one viewer component, their target view models and a referencing
 * context, and draws their markers. addDocument gets or makes a view model for a document and
 * tracks it. A new view model is registered with both the viewer and the rendering engine.
 * paintMarkers asks the engine to draw the markers of each tracked model, then draws the
 * references over them. Resize listeners are notified through a multicaster that reuses one event.
 * Subclasses resolve a screen point to a view model.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.BaseMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class AbstractMultiDocReferencingHandler {

	private BaseMarkersRenderingEngine markersRenderingEngine;
	private MultiSelectionModel selectionModel;

	private ArrayList viewModels;
	private DefaultReferencingContext referencingContext;
	private JComponent delegator;
	private ResizedMulticaster resizedMulticaster;
	private boolean referenceable = true;
	private boolean markable = true;

	/**
	 * The viewer must also be a JComponent, or the cast fails. The delegator is set first because
	 * the multicaster and the overridable createRenderingEngine both receive it, and that factory
	 * runs before any subclass field is initialised.
	 */
	public AbstractMultiDocReferencingHandler(ITargetViewer component) {
		this.delegator = (JComponent) ((Component) component);
		viewModels = new ArrayList();
		resizedMulticaster = new ResizedMulticaster(delegator);
		markersRenderingEngine = createRenderingEngine(delegator);
		referencingContext = new DefaultReferencingContext();
	}

	protected BaseMarkersRenderingEngine createRenderingEngine(Component delegator2) {
		return new BaseMarkersRenderingEngine(delegator2);
	}

	/**
	 * A document that already has a view model gets it back as is, with no further registration. A
	 * new model is registered with the viewer and the engine before its document is set.
	 */
	public ITargetViewModel createViewModel(IReferenceableDocument document) {
		// we are already installed
		if (document.getReferenceableDocViewModel() != null)
			return document.getReferenceableDocViewModel();
		DefaultTargetViewModel viewModel = createNewModel();
		viewModel.registerViewer((ITargetViewer) delegator);
		markersRenderingEngine.registerViewModel(viewModel);
		viewModel.setTargetDocument(document);
		return viewModel;
	}

	protected DefaultTargetViewModel createNewModel() {
		return new DefaultTargetViewModel();
	}

	protected JComponent getDelegator() {
		return delegator;
	}

	public void installMarkerProducer(AbstractMarkerProducer mp) {
		delegator.addMouseListener(mp);
		delegator.addMouseMotionListener(mp);
	}

	/**
	 * Caches the Class of EmptyMarker once installDefaultEmptyRenderer has looked it up by name.
	 */
	static Class emptyMarkerClass;

	public void installDefaultEmptyRenderer() {
		markersRenderingEngine.installRenderer(
				emptyMarkerClass != null 
						? emptyMarkerClass
						: (emptyMarkerClass = AbstractMultiDocReferencingHandler
								.classForName(
										"de.fendedor.ipsi.chatblocks2.model.EmptyMarker")),
				new EmptyMarkerRenderer(0, 0) {

					protected int getOffset(int orientation, Rectangle markBounds) {
						return 10;
					}
				});
	}

	public void installRenderer(Class markerClass, IMarkerRenderer refRenderer) {
		markersRenderingEngine.installRenderer(markerClass, refRenderer);
	}

	// ---------------------------------------------- Views Rendering Infos ---
	public ViewPoint getReferenceInLocation(IReference reference, int placement) {
		IMarker marker = reference.getMarker();
		// Since && binds tighter than ||, a marker is replaced when it is null, or when it is
		// empty without being an EmptyMarker; an EmptyMarker is kept as it is.
		if (marker == null || marker.isEmpty() && !(marker instanceof EmptyMarker))
			marker = EmptyMarker.EMPTY_MARKER;

		return markersRenderingEngine.getTargetLineEndPoint(
				reference.getTarget().getReferenceableDocViewModel(), marker,
				placement);
	}

	public IReferencingContext getReferencingContext() {
		return referencingContext;
	}

	public void removeDocument(IReferenceableDocument doc) {
		// ArrayList.remove drops only the first matching entry.
		viewModels.remove(doc.getReferenceableDocViewModel());
		referencingContext.remove(doc);
	}

	public void addDocument(IReferenceableDocument doc) {
		ITargetViewModel viewModel = createViewModel(doc);
		// Adding the same document twice lists its existing model twice, so its markers are drawn
		// twice.
		viewModels.add(viewModel);
		referencingContext.add(doc);
	}

	public boolean isReferenceable() {
		return referenceable;
	}

	public void setMarkable(boolean m) {
		markable = m;
	}

	public boolean isMarkable() {
		return markable;
	}

	public void setReferenceable(boolean m) {
		referenceable = m;
	}

	public abstract ITargetViewModel getViewModel(Point p);

	public MultiSelectionModel getMultiSelectionModel() {
		return selectionModel;
	}

	public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
		selectionModel = multiSelectionModel;
	}

	/**
	 * The cast needs a Graphics2D. Markers are drawn in the order the documents were added, and
	 * the references come last so they lie on top.
	 */
	public void paintMarkers(Graphics g) {
		for (int i = 0; i < viewModels.size(); i++) {
			ITargetViewModel element = (ITargetViewModel) viewModels.get(i);
			markersRenderingEngine.drawMarkers((Graphics2D) g, element);

		}
		ReferencePanel.repaintReferences(delegator, (Graphics2D) g);
	}

	protected ArrayList getViewModels() {
		return viewModels;
	}

	protected BaseMarkersRenderingEngine getMarkersRenderingEngine() {
		return markersRenderingEngine;
	}

	public void addResizeListener(ResizedListener mlistener) {
		resizedMulticaster.addListener(mlistener);
	}

	public void removeResizeListener(ResizedListener mlistener) {
		resizedMulticaster.removeListener(mlistener);
	}

	public void fireResized() {
		// One ComponentEvent with the delegator as source and id 0 is made on the first call and
		// reused afterwards.
		if (resizedMulticaster.getReusableEvent() == null) {
			resizedMulticaster.setReusableEvent(new ComponentEvent(delegator,
					0));
		}
		resizedMulticaster.fireReusableEvent();
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error that keeps the ClassNotFoundException as its
			// cause, so callers need no checked exception.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
