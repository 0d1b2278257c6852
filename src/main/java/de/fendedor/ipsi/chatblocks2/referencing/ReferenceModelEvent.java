/*
 * Carries one change fired by the reference model: the reference affected, whether it was shown or
 * hidden, and the properties it was handled with. The model is the event source.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;

import java.util.EventObject;

public class ReferenceModelEvent extends EventObject {
	private IReference reference;

	/**
	 * True when the reference was shown, false when it was hidden.
	 */
	private boolean shown;

	private ReferenceProperties properties;

	public ReferenceModelEvent(Object source, IReference reference,
			boolean shown, ReferenceProperties properties) {
		super(source);
		this.reference = reference;
		this.shown = shown;
		this.properties = properties;
	}

	public ReferenceProperties getProperties() {
		return properties;
	}

	public IReference getReference() {
		return reference;
	}

	public boolean isShown() {
		return shown;
	}
}
