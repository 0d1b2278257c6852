/*
 * Chooses a properties class by the marker's runtime type. Text markers get TextMarkerProperties,
 * image markers get ImageMarkerProperties with the default radius, and anything else, null
 * included, gets BasicMarkerProperties.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

/**
 * Factory for creating marker properties with the specified
 * {@link de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties} and
 * {@link de.fendedor.ipsi.chatblocks2.model.IMarker}s.
 */
public class MarkerPropertiesFactory {

	public static IMarkerProperties getMarkerProperties(ReferenceProperties props, IMarker marker) {
		if (marker instanceof TextMarker) {
			return new TextMarkerProperties(props);
		} else if (marker instanceof ImageMarker) {
			return new ImageMarkerProperties(props);
		} else {
			return new BasicMarkerProperties(props);
		}
	}

	public static IMarkerProperties getMarkerProperties(IMarker marker) {
		return getMarkerProperties(DEFAULT_EDITOR_PROPERTIES, marker);
	}

	/**
	 * Built once when the class loads, so every properties object made by the one-argument method
	 * shares this one ReferenceProperties.
	 */
	private static ReferenceProperties DEFAULT_EDITOR_PROPERTIES = ReferenceProperties.getDefaultEditorProperties(0);

}
