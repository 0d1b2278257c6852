/*
 * Exposes the single IReference that this view model displays.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;

public interface IReferenceViewModel
{	public IReference getReference();
}
