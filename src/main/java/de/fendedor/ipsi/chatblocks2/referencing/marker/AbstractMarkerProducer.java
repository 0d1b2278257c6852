package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Handles the marking gesture. A left press on a selected, markable view model creates a user
 * marker, and dragging extends it. The release finishes the marker and restores the cursor and
 * enabled states.
 */
public abstract class AbstractMarkerProducer extends SelectHandler implements IMarkerProducer, MouseMotionListener {
/**
 * Cursor constant for reference mode
 */
public static Cursor REF_CROSSHAIR_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

/**
 * Cursor constant for reference mode
 */
public static Cursor REF_TEXT_CURSOR = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

/**
 * Cursor constant for reference mode
 */
public static Cursor REF_HAND_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(
												ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/refCursor.gif", AbstractMarkerProducer.abstractMarkerProducerClass == null ? (AbstractMarkerProducer.abstractMarkerProducerClass = loadClass("de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractMarkerProducer")) : AbstractMarkerProducer.abstractMarkerProducerClass).getImage(),
												new Point(),
												"refCursor");

/**
 * Holds the marker of the running gesture. It is non-null only between a press that created a
 * marker and the matching left release.
 */
private IMarker currentMarker;

/**
 * Set on every press. Only a left release that finishes a marker clears it. While it is set, enter
 * and exit leave the stored parent cursor alone.
 */
private boolean producing = false;

/**
 * Cached on first use by the REF_HAND_CURSOR initializer, which loads the cursor image relative to
 * this class.
 */
static Class abstractMarkerProducerClass;

public IMarker getCurrentMarker() {
	return currentMarker;
	}

public void setCurrentMarker(IMarker currentMarker) {
	this.currentMarker = currentMarker;
	}

/**
 * Determines the components of the target viewer
 * @param newComponent
 */
protected void determineComponents(Component newComponent, Point p) {
	currentComponent = newComponent;
	currentTargetViewer = getDocViewer(newComponent);
	currentViewModel = getViewModel(currentTargetViewer, p);
	// With no view model under the point, the component and viewer are cleared. Later checks then
	// treat the point as off-target.
	if (currentViewModel == null) {
		currentComponent = null;
		currentTargetViewer = null;
		}
	}

/**
 * return true if this is the same view model
 * @return
 */
protected boolean inSameViewModel(ITargetViewer newComponent, Point p) {
	// These are identity checks. Both the viewer and the view model under p must be the same
	// objects chosen at press time.
	if (newComponent != currentTargetViewer) return false;
	if (getViewModel(currentTargetViewer, p) != currentViewModel) return false;
	return true;
	}
	


/**
 * Returns true if the gesture can be created on the current component.
 * Should be called after determineComponents()
 * @return
 */
protected boolean isMarkable(Point p) {
	if (currentViewModel == null) return false;
	else return currentViewModel.isMarkable();
	}

/**
 * Returns true if the gesture can be created on the current component.
 * Should be called after determineComponents()
 * @return
 */
protected boolean isReferenceable(Point p) {
	if (currentViewModel == null) return false;
	else return currentViewModel.isReferenceable();
	}

/*
 * (non-Javadoc)
 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
 */
public void mouseMoved(MouseEvent event) {
	// Run on every move, so the markable check uses the view model under the pointer now.
	determineComponents(event.getComponent(), event.getPoint());
	if (isMarkable(event.getPoint())) {
		setCursorMouseMoved(event);
		}
	else restoreParentsCursor();
	}

/*
 * (non-Javadoc)
 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
 */
public void mouseEntered(MouseEvent event) {
	// we don't do anything if in producing state
	if (!producing) {
		determineComponents(event.getComponent(), event.getPoint());
		// Stored on entry, so that exit, or a move to an unmarkable spot, can put back the
		// parent's cursor.
		storeParentsCursor();
	}
	}

/*
 * (non-Javadoc)
 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
 */
public void mouseExited(MouseEvent e) {
	// we don't do anything if in producing state
	if (!producing) {
		restoreParentsCursor();
	}
	}

/**
 * Sets the producer cursor on the current component
 */
protected void setCursorMouseMoved(MouseEvent event) {
	currentComponent.setCursor(getProducerCursor(event.getPoint()));
	}

private boolean parentsEnabledState = false;
private boolean componentsEnabledState = false;

private Cursor parentsCursor = null;

/**
 * Remembers the cursor of the parent of the current component
 */
private void storeParentsCursor() {
	// Only an explicitly set cursor is kept. An inherited one is stored as null, so restoring
	// makes the parent inherit again.
	parentsCursor = (currentComponent != null && currentComponent.getParent().isCursorSet()) ? 
			(currentComponent.getParent().getCursor()) : null;
	}

/**
 * Restores the remembered cursor of the parent of the current component
 */
private void restoreParentsCursor() {
	if (currentComponent != null) {
		// Clearing the component's own cursor lets it show the restored parent cursor.
		currentComponent.setCursor(null);
		currentComponent.getParent().setCursor(parentsCursor);
	}
	}

/**
 * Saves the enabled states and cursor and sets the producer cursor on the parent
 */
protected void setCursorMousePressed(MouseEvent event) {
	// save state
	parentsCursor = currentComponent.getParent().isCursorSet() ? currentComponent.getParent().getCursor() : null;
	// For the drag, the component is disabled and its parent enabled. The previous states are
	// saved so that release can restore them.
	componentsEnabledState = currentComponent.isEnabled();
	currentComponent.setEnabled(false);
	// enable and disable parent components
	parentsEnabledState = currentComponent.getParent().isEnabled();
	currentComponent.getParent().setEnabled(true);
	// set cursor
	currentComponent.getParent().setCursor(getProducerCursor(event.getPoint()));
	}

/**
 * Restores the enabled states and cursor saved on mouse press
 */
protected void setCursorMouseReleased(MouseEvent event) {
	// restore state
	currentComponent.setEnabled(componentsEnabledState);
	currentComponent.getParent().setEnabled(parentsEnabledState);
	currentComponent.getParent().setCursor(parentsCursor);
	}

/*
 * (non-Javadoc)
 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
 */
public void mousePressed(MouseEvent event) {
	// Set before any check, so even an ignored press blocks enter and exit handling until a left
	// release with a marker.
	producing = true;
	super.mousePressed(event);
	if (!SwingUtilities.isLeftMouseButton(event)) return; // only react to left mouse button
	determineComponents(event.getComponent(), event.getPoint());
	if (!isReferenceable(event.getPoint())) return;
	if (!isMarkable(event.getPoint())) return;
	if (currentTargetViewer == null) return; // this may happen if the mouse is not above a view model
	// only if I am selected
	MultiSelectionModel multiSelectionModel = ReferencePanel.getSelectionModel(currentTargetViewer);
	// Markers are produced only on a view model that is already selected in its viewer's selection
	// model.
	if (!multiSelectionModel.isSelected(currentViewModel)) return;
	// produce marker
	setCurrentMarker(createNewMarker(event.getPoint()));
	// A producer may decline to create a marker. Then no marker is added and no cursor or enabled
	// state changes.
	if (getCurrentMarker() == null) return;
	// Added at press time with factory properties, so the marker is shown while it is being
	// dragged.
	currentViewModel.addUserMarker(getCurrentMarker(), MarkerPropertiesFactory.getMarkerProperties(getCurrentMarker()));
	// set components states and cursor
	setCursorMousePressed(event);
	}

/**
 * Returns the cursor symbolizing this marker producer
 * @param p
 * @return
 */
protected abstract Cursor getProducerCursor(Point p);

/*
 * (non-Javadoc)
 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
 */
public void mouseDragged(MouseEvent event) {
	// only react to left mouse button and if marker has been created
	if (!SwingUtilities.isLeftMouseButton(event) || getCurrentMarker() == null) return;
	// stop if the mouse is not above the view model of the created marker
	if (!inSameViewModel(getDocViewer(event.getComponent()), event.getPoint())) return;
	// Reached only while the pointer is over the viewer and view model chosen at press.
	extendMarker(event.getPoint());
	}

/*
 * (non-Javadoc)
 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
 */
public void mouseReleased(MouseEvent event) {
	// only react to left mouse button and if marker has been created
	IMarker currentMarker = getCurrentMarker();
	if (!SwingUtilities.isLeftMouseButton(event) || currentMarker == null) return;
	ITargetViewModel currentViewModel = this.currentViewModel; // to avoid losing it
	// Empty markers are dealt with first. Then the marker is cleared and the saved cursor and
	// enabled states are restored.
	postProcessProducedMarker(currentMarker, currentViewModel);
	setCurrentMarker(null);
	// restore cursor and enabled state
	setCursorMouseReleased(event);
	producing = false;
	}

/**
 * Removes the produced marker from the view model if it is empty
 * @param currentMarker
 */
protected void postProcessProducedMarker(IMarker currentMarker, ITargetViewModel currentViewModel) {
		// The marker was added on press, so one that ended empty is taken out again here.
		if (currentMarker.isEmpty()) currentViewModel.removeUserMarker(currentMarker);
	}

/**
 * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, keeping
 * the cause.
 */
static Class loadClass(String className) {
	Class resultClass;
	try {
		resultClass = Class.forName(className);
	} catch (ClassNotFoundException e) {
		// rethrow as an error like the class literal lookup does
		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
	return resultClass;
}
}
