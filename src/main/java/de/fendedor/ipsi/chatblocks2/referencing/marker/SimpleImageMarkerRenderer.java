/*
 * Draws and hit-tests rectangle markers stored in unscaled component coordinates, scaling each
 * rectangle to its displayed size through ScalingUtilities before use. Unlike the parent renderer
 * it uses no editor pane or image offset, because the rectangle is absolute within the component.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.SimpleImageMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Default renderer for rectangular, image-based marker.
 */
public class SimpleImageMarkerRenderer extends ImageMarkerRenderer {

	public void drawMarker(ITargetViewModel viewModel, IMarker marker,
			IMarkerProperties properties, Component component, Graphics2D g) {
		SimpleImageMarker m = (SimpleImageMarker) marker;
		if (!m.isEmpty()) {
			// scale marker from normal size to displayed size
			Rectangle renderedRect = ScalingUtilities.getScaledRectangle(
					component, m.getRectangle()).getBounds();
			drawRectangle(renderedRect, (ImageMarkerProperties) properties, g);
		}
	}

	/**
	 * Get an image marker's target line end point in *scaled* coordinates.
	 * 
	 * {@inheritDoc}
	 */
	public ViewPoint getTargetLineEndPoint(IMarker marker,
			ITargetViewModel viewModel, Component component, int direction) {
		SimpleImageMarker m = (SimpleImageMarker) marker;
		// A zero offset makes the rectangle's own position the base before scaling;
		// REFERENCES_EAST on (10,20,40,30) gives (50,35) unscaled.
		return computeScaledTargetLineEndPoint(m.getRectangle(), new Point(),
				direction, component);
	}

	
	/**
	 * {@inheritDoc}
	 */
	public boolean contains(IMarker marker, ITargetViewModel viewModel,
			ImageMarkerProperties properties, Point p, Component component) {
		SimpleImageMarker m = (SimpleImageMarker) marker;
		// p is tested against the scaled rectangle, so it is taken in displayed coordinates.
		return ScalingUtilities.getScaledRectangle(component, m.getRectangle())
				.contains(p);
	}
}
