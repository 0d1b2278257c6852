/*
 * Tracks which references are currently shown and which source documents they were shown for, and
 * tells listeners about every change. showReferences is the entry point: it records or forgets the
 * source, then walks the source's outgoing references level by level through showAllReferences and
 * goIntoDeep. handleReference updates the shown map for each reference, adds or removes the marker
 * on the target's view model, and fires an event through the nested multicaster. showReferences is
 * synchronized, but the getters read the tables without that lock.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerPropertiesFactory;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class ReferenceModel {
	/**
	 * Collaborators
	 */
	private ReferenceModelEventMulticaster eventMulticaster = null;
	/**
	 * Maps each shown reference to the properties it was shown with; whether a key is present
	 * decides whether the reference counts as shown.
	 */
	private Hashtable shownReferences = new Hashtable();
	/**
	 * Maps each source whose references were shown to the properties given for it; hiding a source
	 * only proceeds if it is a key here.
	 */
	private Hashtable shownSources = new Hashtable();

	public ReferenceModel() {
		eventMulticaster = new ReferenceModelEventMulticaster();
	}

	public void addReferenceModelListener(ReferenceModelListener listener) {
		eventMulticaster.addListener(listener);
	}

	public void removeReferenceModelListener(ReferenceModelListener listener) {
		eventMulticaster.removeListener(listener);
	}

	public ReferenceProperties getPropertiesFor(IReference reference) {
		return (ReferenceProperties) shownReferences.get(reference);
	}

	/**
	 * Hashtable.keySet is a live view, so the returned set changes as references are shown or
	 * hidden.
	 */
	public Set getReferences() {
		return shownReferences.keySet();
	}

	public synchronized void showReferences(IReferencingDocument source,
			int depth, boolean show, ReferenceProperties properties) {
		if (show) {
			// Skips when every outgoing reference is already shown; a source with no references
			// counts as showing, so it is never recorded.
			if (outgoingReferencesAreShowing(source)) {
				return;
			}
			shownSources.put(source, properties);
		} else {
			if (shownSources.containsKey(source) == false)
				return;
			shownSources.remove(source);
		}
		// With depth 1 only the source's direct references are handled, because goIntoDeep then
		// recurses with depth 0, which returns at once.
		showAllReferences(source.referencesTo(), depth, show, properties, 0);
	}

	private int showAllReferences(Iterator referencesTo, int depth,
			boolean show, ReferenceProperties referenceProperties, int sourceCount) {
		// The count grows once per document whose references are walked. For depth 2, the source
		// raises it to 1, and a target document X raises it to 2.
		if (depth < 1)
			return sourceCount;
		sourceCount++;
		while (referencesTo.hasNext()) {
			IReference reference = (IReference) referencesTo.next();
			// Descending first means references further down the chain are handled, and their
			// events fired, before the reference that leads to them.
			sourceCount = goIntoDeep(reference, depth, show, referenceProperties, sourceCount);
			handleReference(reference, show, referenceProperties);
		}
		return sourceCount;
	}

	private int goIntoDeep(IReference reference, int depth, boolean show,
			ReferenceProperties arrowProperties, int sourceCount) {
		if (depth == 0)
			return sourceCount;
		if (reference.getTarget() instanceof IReferencingDocument == false)
			return sourceCount;
		// Nested references get a copy of the parent properties whose depth is the running count,
		// so X's references above carry depth 1. When hiding, they get null.
		ReferenceProperties referenceProperties = show ? new ReferenceProperties(arrowProperties, sourceCount) : null;
		sourceCount = showAllReferences(((IReferencingDocument) reference.getTarget()).referencesTo(), depth - 1, show, referenceProperties, sourceCount);
		return sourceCount;
	}

	private void handleReference(IReference reference, boolean show,
			ReferenceProperties properties) {
		if (reference == null) {
			return;
		}
		boolean handleMarker;
		if (show) {
			// A marker is added only the first time a reference is shown; showing it again just
			// replaces its properties.
			Object previousValue = shownReferences.put(reference, properties);
			handleMarker = (previousValue == null);
		} else {
			Object previousValue = shownReferences.remove(reference);
			handleMarker = (previousValue != null);
		}
		if (handleMarker) {
			handleMarkerInTargetViewModel(reference, show, properties);
		}
		// Fired for every handled reference, even when the table did not change.
		eventMulticaster.fire(new ReferenceModelEvent(this, reference, show,
				properties));
	}

	/**
	 * Adds or removes the marker of the target ViewModel.
	 * 
	 * @param reference
	 * @param show
	 * @param properties
	 */
	private void handleMarkerInTargetViewModel(IReference reference,
			boolean show, ReferenceProperties properties) {
		// Quietly skips references that lack a marker, a target or a target view model.
		IMarker marker = reference.getMarker();
		if (marker == null)
			return;
		if (reference.getTarget() == null)
			return;
		if (reference.getTarget().getReferenceableDocViewModel() == null)
			return;
		ITargetViewModel viewModel = reference.getTarget()
				.getReferenceableDocViewModel();
		if (show) {
			IMarkerProperties markerProperties = MarkerPropertiesFactory
					.getMarkerProperties(properties, marker);
			viewModel.addTargetMarker(marker, markerProperties);
		} else {
			viewModel.removeTargetMarker(marker);
		}
	}

	/**
	 * Returns true for an empty iterator, which is what makes showReferences ignore sources
	 * without references.
	 */
	private boolean outgoingReferencesAreShowing(IReferencingDocument source) {
		Iterator allReferences = source.referencesTo();
		while (allReferences.hasNext()) {
			IReference reference = (IReference) allReferences.next();
			if (shownReferences.containsKey(reference) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Listener
	 */
	private static class ReferenceModelEventMulticaster extends
			AbstractEventMulticaster {
		/**
		 * Casts the listener and event without checking their types, so only
		 * ReferenceModelListener instances and ReferenceModelEvent objects may go through this
		 * multicaster.
		 */
		protected void notifyListener(Object listener, EventObject event) {
			((ReferenceModelListener) listener)
					.modelChanged((ReferenceModelEvent) event);
		}
	}

}
