/*
 * Holds one IReference for display and, on construction, registers itself as that reference's view
 * model; setReference does not register again.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;

public class DefaultReferenceViewModel implements IReferenceViewModel
{	private IReference reference;
	
	public DefaultReferenceViewModel(IReference reference) {
		this.reference=reference;
		this.reference.setViewModel(this);
	}

	public IReference getReference() {
		return reference;
	}

	public void setReference(IReference reference) {
		this.reference = reference;
	}
}
