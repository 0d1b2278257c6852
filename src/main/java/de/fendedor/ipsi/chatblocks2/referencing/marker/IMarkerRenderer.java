package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Installed per marker class in BaseMarkersRenderingEngine. The component is passed in, so one
 * renderer can serve several components.
 */
public interface IMarkerRenderer {

/**
 * Renders the marker graphically onto the target view model
 * @param viewModel
 * @param marker
 * @param g
 */
public void drawMarker(ITargetViewModel viewModel, IMarker marker, IMarkerProperties properties, Component component, Graphics2D g);

/**
 * Removes any graphical representation of a rendered marker
 * @param marker
 * @param component
 */
public void hideMarker(IMarker marker, IMarkerProperties properties, Component component);

/**
 * Get the point to which a line will be rendered to the marker
 * @param marker
 * @param viewModel
 * @param component
 */
public ViewPoint getTargetLineEndPoint(IMarker marker, ITargetViewModel viewModel, Component component, int direction);

/**
 * Returns true if the point lies on the rendered marker
 */
boolean contains(IMarker marker, ITargetViewModel viewModel, ImageMarkerProperties properties, Point p, Component component);

}
