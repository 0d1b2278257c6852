/*
 * Creates versioned image markers: the click point is unscaled to model coordinates, recorded as
 * the start, and stamped with the version the target viewer is showing. A viewer that is not an
 * IMutableDocViewer gets null instead of a marker.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.marker.SimpleImageMarkerProducer;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;

public class DefaultVersionImageMarkerProducer extends SimpleImageMarkerProducer { 

	protected Cursor getProducerCursor(Point p) { 
		return REF_HAND_CURSOR; 
	} 

	public IMarker createNewMarker(Point p) { 
		p = ScalingUtilities.getUnscaledPoint(p, currentComponent); 
		setStart(p);

		if (currentTargetViewer instanceof IMutableDocViewer) { 
			BoundedRangeModel model = ((IMutableDocViewer) currentTargetViewer).getVersionModel(); 
			int version = model.getValue(); 
			// The marker starts as a zero-size rectangle at the unscaled point.
			return new VersionedImageMarker(version, new Rectangle(p)); 
		} else { 
			return null;
		}
	} 
}
