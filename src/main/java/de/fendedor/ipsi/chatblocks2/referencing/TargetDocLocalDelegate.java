/*
 * Holds a target document's view model and its list of incoming references, which is created
 * lazily on first registration, keeps no duplicates and is exposed read-only. All fields are
 * transient, so Java serialization leaves them null and they start again empty.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TargetDocLocalDelegate {
	private transient List incomingReferences = null;

	private transient List unmodifyableIncomingReferences = null;

	private transient ITargetViewModel viewModel = null;

	public void setReferenceableDocViewModel(ITargetViewModel model) {
		viewModel = model;
	}

	public ITargetViewModel getReferenceableDocViewModel() {
		return viewModel;
	}

	public void registerIncomingReference(IReference reference) {
		if (incomingReferences == null) {
			incomingReferences = new ArrayList();
		}

		if (!incomingReferences.contains(reference)) {
			incomingReferences.add(reference);
		}
	}

	/**
	 * Before any registration, returns the shared empty list without caching it. Afterwards it
	 * returns one cached read-only view that also reflects later additions.
	 */
	public List getIncomingReferences() {
		if (unmodifyableIncomingReferences == null) {
			if (incomingReferences == null) {
				return Collections.EMPTY_LIST;
			}
			
			unmodifyableIncomingReferences = Collections.unmodifiableList(incomingReferences);
		}
		
		return unmodifyableIncomingReferences;
	}
}
