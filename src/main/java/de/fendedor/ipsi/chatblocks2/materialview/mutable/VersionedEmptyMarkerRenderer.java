/*
 * Renders versioned empty markers, which have no area of their own. The delegate gives each marker
 * a slot in a list in order of first use and derives its line end point from that slot; drawMarker
 * places the jump button and time scale near the right edge of the visible rectangle, at the end
 * point's y. Hiding removes both the button and the slot, so markers stored later move up one
 * slot.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerProperties;
import de.fendedor.ipsi.utils.lists.IdentityList;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;

public class VersionedEmptyMarkerRenderer extends VersionedImageMarkerRenderer { 
	/**
	 * Width of the time scale in pixels.
	 */
	public static final int SCALE_SIZE = 60;
	public static final int SCALE_MARGIN = 5; 

	public VersionedEmptyMarkerRenderer(IMutableDocViewer docViewer) { 
		super(docViewer); 
	} 

	public void drawMarker(ITargetViewModel viewModel, IMarker marker, IMarkerProperties properties, Component component, Graphics2D g) { 
		// The delegate draws nothing; it only stores the marker so it has a slot.
		getEndPointDelegate().drawMarker(viewModel, marker, properties, component, g); 
		
		VersionedEmptyMarker versionMarker = (VersionedEmptyMarker) marker; 
		ViewPoint inLocation = getEndPointDelegate().getTargetLineEndPoint(marker, viewModel, component, -1); 
		Rectangle visibleRect = ((JComponent) component).getVisibleRect();
		
		// Keeps the scale and its right-hand mark inside the visible area: visible x 0, width 400
		// and end point x 0 give 400 - 60 - 5 - 5 = 330, so the scale runs from 335 to 395 and a
		// mark at its end reaches 400.
		int x = visibleRect.x + visibleRect.width + inLocation.x - SCALE_SIZE - START_OFFSET - MARK_WIDTH; 
		// Adding visibleRect.y keeps the button at the same height in the visible area when the
		// view scrolls.
		Point buttonLocation = new Point(x, visibleRect.y + inLocation.y);  
		handleJumpButton(marker, versionMarker.getVersion(), buttonLocation, component); 
		int scaleY = buttonLocation.y; 
		int scaleX = buttonLocation.x + START_OFFSET; 
		int scaleWidth = SCALE_SIZE; 
		
		drawTimeScale(scaleX, scaleY, scaleWidth, versionMarker.getVersion(), g); 
	} 
	
	public void hideMarker(IMarker marker, IMarkerProperties properties, Component component) { 
		super.hideMarker(marker, properties, component); 
		// Also frees the marker's slot, which shifts the later markers' offsets.
		getEndPointDelegate().hideMarker(marker, properties, component); 
	} 
	
	/**
	 * Called from the superclass constructor before this class's fields are set, so the delegate
	 * must not rely on them; it uses none.
	 */
	protected IMarkerRenderer createEndpointDelegate() { 
		return new EmptyMarkerDelegate(); 
	} 
	
	private static class EmptyMarkerDelegate implements IMarkerRenderer, ReferenceConstants { 
		public static final int Y_DELTA = 30; 
		/**
		 * Insertion order in this list gives each marker its slot index.
		 */
		private List emptyMarkerList = new IdentityList(); 

		public void drawMarker(ITargetViewModel viewModel, IMarker marker, 
							   IMarkerProperties properties, Component component, 
							   Graphics2D g) { 
			storeMarker(marker); 
		} 

		private void storeMarker(IMarker marker) { 
			// Skipping duplicates keeps each marker in one slot, so its offset stays stable
			// between draws.
			if(!emptyMarkerList.contains(marker)) 
				emptyMarkerList.add(marker); 
		} 

		public void hideMarker(IMarker marker, IMarkerProperties properties, Component component) { 
			emptyMarkerList.remove(marker); 
		} 
		
		/**
		 * Stores an unknown marker first, so indexOf never returns -1 here; the slot at index 2
		 * gives 2 * 30 + 20 = 80.
		 */
		int getOffset(IMarker marker) { 
			storeMarker(marker); 
			return emptyMarkerList.indexOf(marker) * Y_DELTA + 20; 
		} 
		
		public ViewPoint getTargetLineEndPoint(IMarker marker, 
											   ITargetViewModel viewModel, 
											   Component component, 
											   int direction) {
			int x;
			int y;

			// directions REFERENCES_NORTH and _SOUTH offset along x, _WEST and _EAST along y
			switch(direction) {
				case REFERENCES_NORTH: x = getOffset(marker); y = 0; break;
				case REFERENCES_WEST: x = 0; y = getOffset(marker); break;
				case REFERENCES_EAST: x = 0; y = getOffset(marker); break;
				case REFERENCES_SOUTH: x = getOffset(marker); y = 0; break;
				// Only the four REFERENCES_* directions are accepted.
				default: throw new IllegalArgumentException("direction " + direction + " is not supported");
			}

			ViewPoint targetInPoint = new ViewPoint(x, y);
			targetInPoint.setCompleteViewer(true);
			return targetInPoint;
		}


		public boolean contains(IMarker marker, ITargetViewModel viewModel, 
								ImageMarkerProperties properties, Point p, Component component) { 
			// Empty markers are never hit by a point test.
			return false; 
		} 
	} 
}
