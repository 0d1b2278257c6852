/*
 * Pairs a marker with the properties used to draw it, keeping both references exactly as passed.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;

public class MarkerInfo {

	IMarkerProperties properties;


	IMarker marker;


	public MarkerInfo(IMarker marker, IMarkerProperties properties) {
		this.properties = properties;
		this.marker = marker;
	}


	public IMarkerProperties getProperties() {
		return properties;
	}


	public IMarker getMarker() {
		return marker;
	}
}
