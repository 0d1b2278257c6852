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
import de.fendedor.ipsi.chatblocks2.referencing.marker.DefaultMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * This class implements the referencing behaviour for a JComponent
 * implementing the interface {@link de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer}.
 * It uses the {@link de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel} as a
 * ViewModel and the {@link de.fendedor.ipsi.chatblocks2.referencing.marker.DefaultMarkersRenderingEngine}
 * for rendering the markers.<br>
 * the marker producer must be installed
 * by hand with the method installMarkerProducer()
 *
 */
public class DefaultReferencingHandler
{
	private DefaultMarkersRenderingEngine markersRenderingEngine;
	private MultiSelectionModel selectionModel;
	private DefaultTargetViewModel viewModel;
	private DefaultReferencingContext referencingContext;
	private JComponent delegator; // JComponent implementing ITargetViewer
	private ResizedMulticaster resizedMulticaster;

	public DefaultReferencingHandler(ITargetViewer delegator){
		// The viewer must also be a JComponent, otherwise this cast throws ClassCastException.
		this.delegator = (JComponent) delegator;
		resizedMulticaster = new ResizedMulticaster(this.delegator);
		referencingContext = new DefaultReferencingContext();
		// createViewModel is overridable and called from the constructor, so a subclass override
		// runs before the subclass's own fields are initialised. The view model must exist before
		// the rendering engine that uses it.
		viewModel = createViewModel();
		viewModel.registerViewer(delegator);
		markersRenderingEngine = new DefaultMarkersRenderingEngine(this.delegator, viewModel);
	}

	public DefaultReferencingHandler(ITargetViewer delegator, DefaultTargetViewModel viewModel){
		this.delegator = (JComponent) delegator;
		this.viewModel = viewModel;
		resizedMulticaster = new ResizedMulticaster(this.delegator);
		referencingContext = new DefaultReferencingContext();
		// A passed-in view model is registered with this viewer as well, and may already serve
		// other viewers.
		this.viewModel.registerViewer(delegator);
		markersRenderingEngine = new DefaultMarkersRenderingEngine(this.delegator, viewModel);
	}

	protected JComponent getDelegator(){
		return delegator;
	}

	protected DefaultTargetViewModel createViewModel(){
		return new DefaultTargetViewModel();
	}

	public void installMarkerProducer(AbstractMarkerProducer markerProducer){
		// The producer receives both mouse and mouse-motion events. Installing it twice registers
		// it twice.
		delegator.addMouseListener(markerProducer);
		delegator.addMouseMotionListener(markerProducer);
	}

	/** installs the default renderer for empty markers
	 */
	public void installDefaultEmptyRenderer(){
		// The class is looked up by name on first use and cached in emptyMarkerClass. A failed
		// lookup throws NoClassDefFoundError.
		markersRenderingEngine.installRenderer(
			emptyMarkerClass==null?(emptyMarkerClass=loadClass("de.fendedor.ipsi.chatblocks2.model.EmptyMarker")):emptyMarkerClass,
			new EmptyMarkerRenderer(0,0){
				/** returns always 10 pixel offset
				 */
				protected int getOffset(int direction, Rectangle componentBounds){
					// Unlike the message cell renderer, this offset does not depend on the
					// component bounds.
					return 10;
				}
			});
	}

	/** installs a renderer for the passed marker class
	 * @param rendererClass the marker class, must be of subtype IMarker
	 * @param renderer the renderer for that class
	 */
	public void installRenderer(Class rendererClass, IMarkerRenderer renderer) {
		markersRenderingEngine.installRenderer(rendererClass, renderer);
	}

	public ViewPoint getReferenceInLocation(IReference reference, int direction) {
		IMarker targetMarker = reference.getMarker();
		// A null marker, or an empty marker of another class, is replaced by the shared
		// EMPTY_MARKER so the renderer installed for the EmptyMarker class handles it.
		if(targetMarker == null || (targetMarker.isEmpty() && !(targetMarker instanceof EmptyMarker))){
			targetMarker = EmptyMarker.EMPTY_MARKER;
		}
		return markersRenderingEngine.getTargetLineEndPoint(
			viewModel, targetMarker, direction);
	}

	/**
	 * returns the IReferencingContext. When referencing objects create
	 * a reference to a certain target it must be ensured, that the target
	 * is a part of the same referencing context as the reference. Here the
	 * referencing context is created and references should be created
	 * inside this referencing context.
	 * @return the IReferencingContetx
	 */
	public IReferencingContext getReferencingContext(){
		return referencingContext;
	}

	public void setDocument(IReferenceableDocument document){
		// The old document leaves the referencing context before being replaced, so the context
		// holds only the current document. A null document just clears it.
		if(viewModel.getTargetDocument() != null)
			referencingContext.remove(viewModel.getTargetDocument());

		viewModel.setTargetDocument(document);

		if(document != null)
			referencingContext.add(document);
	}

	public void setViewModelDescription(String description) {
		viewModel.setDescription(description);
	}

	public boolean isReferenceable() {
		return viewModel.isReferenceable();
	}

	public void setMarkable(boolean markable) {
		viewModel.setMarkable(markable);
	}

	public boolean isMarkable() {
		return viewModel.isMarkable();
	}

	public void setReferenceable(boolean referenceable) {
		viewModel.setReferenceable(referenceable);
	}

	/**
	 * returns the currently active ViewModel of this ITargetViewer
	 */
	public ITargetViewModel getViewModel(){
		return viewModel;
	}

	/**
	 * returns the currently active ViewModel of this ITargetViewer
	 * at the given point
	 */
	public ITargetViewModel getViewModel(Point p){
		// ignoring the point
		return viewModel;
	}

	/**
	 * Gets the MultiSelectionModel used by this target viewer.
	 * Returns null until a MultiSelectionModel has been set with
	 * {@link #setMultiSelectionModel}.
	 * @return a MultiSelectionModel
	 */
	public MultiSelectionModel getMultiSelectionModel() {
		return selectionModel;
	}

	/**
	 * Sets the MultiSelectionModel used by this target viewer.
	 * @param multiSelectionModel the MultiSelectionModel that is used
	 */
	public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
		selectionModel = multiSelectionModel;
	}

	/** draws the markers of the view model and repaints the references
	 */
	public void paintMarkers(Graphics g) {
		// The graphics must be a Graphics2D. Markers are drawn first so that the repainted
		// references appear on top of them.
		markersRenderingEngine.drawMarkers((Graphics2D) g, viewModel);
		ReferencePanel.repaintReferences(delegator, (Graphics2D) g);
	}

	public void addResizeListener(ResizedListener listener) {
		resizedMulticaster.addListener(listener);
	}

	public void removeResizeListener(ResizedListener listener) {
		resizedMulticaster.removeListener(listener);
	}

	/**
	 * Fires a ComponentEvent to the resize listeners.<br>
	 * this method only creates the event object when
	 * the {@link #resizedMulticaster} has no reusable ComponentEvent.
	 * The delegator is taken as the source component.
	 */
	public void fireResized() {
		// A single event, with the delegator as source and id 0, is created once and reused for
		// every later firing.
		if (resizedMulticaster.getReusableEvent() == null) {
			resizedMulticaster.setReusableEvent(new ComponentEvent(delegator, 0));
		}
		resizedMulticaster.fireReusableEvent();
	}

	static Class emptyMarkerClass;
    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }


}
