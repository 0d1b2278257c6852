/*
 * Wraps one ReferenceProperties object so a marker can expose the properties of its referencing
 * relation through IMarkerProperties; getProperties returns the same reference the constructor
 * stored.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

public class BasicMarkerProperties implements IMarkerProperties, ReferenceConstants {

ReferenceProperties properties = null;

public BasicMarkerProperties(ReferenceProperties _properties) {
	properties = _properties;
}

/*
 * (non-Javadoc)
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties#getProperties()
 */
public ReferenceProperties getProperties() {
	return properties;
}

}
