package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.TargetViewEvent;
import de.fendedor.ipsi.chatblocks2.referencing.TargetViewListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Paints and hides markers by dispatching each one to the renderer installed for its exact class.
 */
public class  BaseMarkersRenderingEngine {

/**
 * Keyed by the concrete marker class. A subclass needs its own entry, or getRenderer returns null
 * for it.
 */
private Hashtable markerRenderers = new Hashtable();

private TargetViewListener markerListener;

private Component component;

/**
 * @return
 */
protected Component getComponent() {
	return component;
	}

public BaseMarkersRenderingEngine(Component component) {
	this(component, null);
	}

public BaseMarkersRenderingEngine(Component component, TargetViewListener markerListener) {
	this.component = component;
	// Without a given listener, a default one hides removed markers and repaints the component on
	// every change.
	if (markerListener == null) this.markerListener = new DefaultMarkerHideListener();
	else this.markerListener = markerListener;
	}

/**
 * Install the appropriate renderer
 */
public void installRenderer(Class markerClass, IMarkerRenderer renderer) {
	markerRenderers.put(markerClass, renderer);
	}

/**
 * Get renderer for this marker class
 * @param marker
 * @return
 */
public IMarkerRenderer getRenderer(IMarker marker) {
	return (IMarkerRenderer)markerRenderers.get(marker.getClass());
	}

/**
 * Paints all the user and target markers
 * @param g
 */
public void drawMarkers(Graphics2D g, ITargetViewModel viewModel) {
	// User markers are painted first, and target markers over them.
	drawMarkers(g, viewModel.getUserMarkerInfos(), viewModel);
	drawMarkers(g, viewModel.getTargetMarkerInfos(), viewModel);
    }

private void drawMarkers(Graphics2D g, Iterator markersIterator, ITargetViewModel viewModel) {
	// A concurrent change stops only this list's pass. Target markers are still drawn after an
	// interrupted user marker pass.
	try {
		while (markersIterator.hasNext()) {
			MarkerInfo markerInfo = (MarkerInfo)markersIterator.next();
			drawMarker(viewModel, markerInfo, g);
			}
		}
	catch (ConcurrentModificationException e) {
		// markers changed while painting; skip the rest
		}
    }

/**
 * Paint a single marker
 */
protected void drawMarker(ITargetViewModel viewModel, MarkerInfo markerInfo, Graphics2D g) {
	IMarker marker = markerInfo.getMarker();
	IMarkerProperties properties = markerInfo.getProperties();
	// A renderer must be installed for every marker class that reaches drawing.
	IMarkerRenderer renderer = getRenderer(marker);
	renderer.drawMarker(viewModel, marker, properties, component, g);
	}

/**
 * Removes the marker from the screen and restores the state of this view
 * @param markerInfo
 */
public void hideMarker(MarkerInfo markerInfo) {
	if (markerInfo == null) return;
	IMarker marker = markerInfo.getMarker();
	IMarkerProperties properties = markerInfo.getProperties();
	IMarkerRenderer renderer = getRenderer(marker);
	renderer.hideMarker(marker, properties, component);
	}

/**
 * Get the point to which a line will be rendered to the marker
 * @return
 */
public ViewPoint getTargetLineEndPoint(ITargetViewModel viewModel, IMarker marker, int direction) {
	return getRenderer(marker).getTargetLineEndPoint(marker, viewModel, component, direction);
	}

/**
 * Returns the markers at the given point; this engine returns none
 */
public List getMarker(Point p, ITargetViewModel viewModel) {
	return Collections.EMPTY_LIST;
	}

/**
 * Registers an view model for rendering
 * @param viewModel
 */
public void registerViewModel(ITargetViewModel viewModel) {
	// The same listener object goes to every registered model, so deregister through the same
	// engine.
	viewModel.addReferenceableViewListener(markerListener);
	}

/**
 * Deregisters a view model from rendering
 * @param viewModel
 */
public void deregisterViewModel(ITargetViewModel viewModel) {
	viewModel.removeReferenceableViewListener(markerListener);
	}

private class DefaultMarkerHideListener implements TargetViewListener {

	/*
	 * @see de.fendedor.ipsi.chatblocks2.referencing.TargetViewListener#targetViewChanged(TargetViewEvent)
	 */
	public void targetViewChanged(TargetViewEvent e) {
		// A removed marker is hidden first. The component is repainted for additions and removals
		// alike.
		if (!e.isAdded()) hideMarker(e.getMarkerInfo());
		getComponent().repaint();
		}
	
	}
}
