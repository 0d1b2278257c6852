/*
 * Builds IReferences with no source that point at target documents, based on view models and their
 * markers. createReferences first turns the target markers of the view under the mouse into
 * references, then the user markers of each model in the given list. Every reference goes through
 * createMarkedReference, which creates it through ImplementationsFactory by class name, sets its
 * source to null and sets its target to the model's document and marker. The two Class objects are
 * looked up on first use and cached in static fields.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;
import de.fendedor.ipsi.framework.ImplementationsFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReferenceFactory
{	
	/**
	 * Both stay null until createMarkedReference first resolves them.
	 */
	static Class iReferenceClass, defaultReferenceClass;

	/* Create all references for the given underlying targetDocument */
	public static List createReferences(List/*<ITargetViewModel>*/ referenceableViewModels, ITargetViewModel viewUnderMouse) {
		// The mouse view's references come first, then each listed model's in list order; a model
		// that is both under the mouse and in the list contributes twice.
		List localReferences = new ArrayList();
		if (viewUnderMouse!=null) {
			Iterator markers = viewUnderMouse.getTargetMarkerInfos();
			createReferencesForDoc(viewUnderMouse,markers,localReferences);
		}
		Iterator allReferenceableDocs = referenceableViewModels.iterator();
		while (allReferenceableDocs.hasNext()) {
			ITargetViewModel doc = (ITargetViewModel)allReferenceableDocs.next();
			createReferencesForDoc(doc, doc.getUserMarkerInfos(), localReferences);
		}
		return localReferences;
	}

	private static void createReferencesForDoc(ITargetViewModel viewModel, Iterator markers, List localReferences){
		// Models without a target document, or not referenceable, add nothing. A model with no
		// markers still yields one reference with an empty marker; for example, a listed model
		// with zero user markers gives one unmarked reference.
		if (viewModel == null || viewModel.getTargetDocument() == null || !viewModel.isReferenceable())
			return;
		if (!markers.hasNext())
    		localReferences.add(createMarkedReference(viewModel,null));
		else
			while(markers.hasNext()) {
				MarkerInfo markerInfo = (MarkerInfo) markers.next();
				localReferences.add(createMarkedReference(viewModel,markerInfo.getMarker()));
			}
	}
	
	/* Create a single reference to the target document of targetModel.
	 * Without a marker, an empty marker of the target model is used. */
	public static IReference createMarkedReference(ITargetViewModel targetModel,IMarker marker){
		// Each Class is resolved once and cached, and only its name is passed to
		// ImplementationsFactory; the result must be an IReference, or the cast throws.
		IReference reference = (IReference)ImplementationsFactory.createFrameworkObject((iReferenceClass==null?(iReferenceClass=classForName("de.fendedor.ipsi.chatblocks2.model.IReference")):iReferenceClass).getName(), //$NON-NLS-1$
				(defaultReferenceClass==null?(defaultReferenceClass=classForName("de.fendedor.ipsi.chatblocks2.model.DefaultReference")):defaultReferenceClass).getName()); //$NON-NLS-1$
		reference.setSource(null);
		if (marker==null)
			marker=targetModel.createEmptyMarker();
			
		reference.setTarget(targetModel.getTargetDocument(),marker);
		return reference;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes a NoClassDefFoundError with the ClassNotFoundException as
			// its cause, so callers need not handle a checked exception.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
