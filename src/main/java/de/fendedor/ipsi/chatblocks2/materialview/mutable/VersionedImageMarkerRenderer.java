/*
 * Renders versioned image markers by passing the end point, the hit test and the drawing of the
 * marker itself to a delegate, a SimpleImageMarkerRenderer unless a subclass overrides
 * createEndpointDelegate. On top of that it places the jump button so it sits just above the
 * scaled rectangle's top-left corner, and draws the time scale along the rectangle's top edge.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.SimpleImageMarkerRenderer;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class VersionedImageMarkerRenderer extends AbstractVersionedMarkerRenderer { 
	private IMarkerRenderer endPointDelegate; 

	public VersionedImageMarkerRenderer(IMutableDocViewer docViewer) { 
		super(docViewer); 
		// Runs a subclass override before that subclass's own field initializers.
		endPointDelegate = createEndpointDelegate(); 
	} 

	public IMarkerRenderer getEndPointDelegate() { 
		return endPointDelegate; 
	} 

	protected IMarkerRenderer createEndpointDelegate() { 
		return new SimpleImageMarkerRenderer(); 
	} 

	public ViewPoint getTargetLineEndPoint(IMarker marker, ITargetViewModel viewModel, 
										   Component component, int direction) { 
		return endPointDelegate.getTargetLineEndPoint(marker, viewModel, component, direction); 
	} 
	
	public boolean contains(IMarker marker, ITargetViewModel viewModel, 
							ImageMarkerProperties properties, Point p, Component component) { 
		return endPointDelegate.contains(marker, viewModel, properties, p, component); 
	} 

	public void drawMarker(ITargetViewModel viewModel, IMarker marker, 
						   IMarkerProperties properties, Component component, 
						   Graphics2D g) { 
		
		VersionedImageMarker versionMarker = (VersionedImageMarker) marker; 
		// Empty markers draw nothing, not even a button.
		if(versionMarker.isEmpty()) 
			return; 

		// Marker rectangles are kept unscaled, so they are scaled to the component before
		// positioning.
		Rectangle markerRectangle = ScalingUtilities.getScaledRectangle(component, versionMarker.getRectangle()).getBounds();  
		handleJumpButton(marker, versionMarker.getVersion(), markerRectangle.getLocation(), 
						 component); 

		getEndPointDelegate().drawMarker(viewModel, marker, properties, component, g); 
	
		Rectangle bounds = markerRectangle; 
		int scaleY = bounds.y; 
		int scaleX = bounds.x + START_OFFSET; 
		// The scale leaves room for the start offset and the radius, clamped at 0: width 100 and
		// radius 10 give 100 - 5 - 10 = 85.
		int scaleWidth = Math.max(bounds.width - START_OFFSET - ((ImageMarkerProperties) properties).getRadius(), 0); 
		
		drawTimeScale(scaleX, scaleY, scaleWidth, versionMarker.getVersion(), g); 
	} 
}
