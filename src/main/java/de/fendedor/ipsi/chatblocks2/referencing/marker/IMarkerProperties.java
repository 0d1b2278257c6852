package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

/**
 * Wraps the reference properties of the relation a marker lies on; BasicMarkerProperties stores
 * them as given.
 */
public interface IMarkerProperties {

/**
 * Return the properties of the referencing relation this marker lies on
 * @return
 */
public ReferenceProperties getProperties();

}
