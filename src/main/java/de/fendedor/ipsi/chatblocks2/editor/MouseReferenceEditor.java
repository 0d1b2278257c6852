/*
 * Turns a mouse release over a document view into references and hands them to a reference
 * collector. mouseReleased checks the button and whether the collector is editable, walks up to
 * the nearest ITargetViewer, builds references from that viewer's selection model and the view
 * model under the pointer, and passes any non-empty result to newReferencesCreated. The rightClick
 * flag, true unless set otherwise, picks the mode: the right-click mode references the selection,
 * and the left-click mode makes one marked reference for an already selected view model.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MouseReferenceEditor extends MouseAdapter {

	public MouseReferenceEditor(IReferenceCollector refCollector) {
		referenceCollector = refCollector;
	}

	public void mouseReleased(MouseEvent e) {
		if (!checkEditCondition(e)) {
			return;
		}
		ITargetViewer targetViewer = getDocViewer(e.getComponent());
		if (targetViewer == null) {
			return;
		}
		List allReferences = createReferences(targetViewer, e.getPoint());
		if (allReferences.isEmpty()) {
			return;
		}
		newReferencesCreated(allReferences, e);
	}

	/**
	 * Climbs the parent chain from the clicked component; if no ancestor is a viewer the result is
	 * null and mouseReleased ignores the event.
	 */
	protected ITargetViewer getDocViewer(Component component) {
		while (component != null && !(component instanceof ITargetViewer)) {
			component = component.getParent();
		}
		return (ITargetViewer)component;
	}

	protected boolean checkEditCondition(MouseEvent e) {
		// The required button follows the configured mode, not the event alone: in right-click
		// mode only a release with BUTTON3_MASK set passes.
		int mask = isRightClick() ? MouseEvent.BUTTON3_MASK : MouseEvent.BUTTON1_MASK;
		boolean correctMouseButton = (e.getModifiers() & mask) == mask;
		boolean referenceEditable = referenceCollector.isEditable();
		return correctMouseButton && referenceEditable;
	}

	protected void newReferencesCreated(List allReferences, MouseEvent e) {
		if (isRightClick()) {
			referenceCollector.setReferences(allReferences);
		} else {
			// With multi-selection, existing references not already in the new list are appended
			// after the new ones, so the collector keeps its old references too.
			if (MultiSelectionModel.isMultiSelection(e)) {
				List references = referenceCollector.getReferences();
				for (int i = 0; i < references.size(); i++) {
					IReference reference = (IReference)references.get(i);
					if (!contains(allReferences, reference)) {
						allReferences.add(reference);
					}
				}
			}
			referenceCollector.setReferences(allReferences);
		}
	}

	private boolean contains(List references, IReference reference) {
		for (int i = 0; i < references.size(); i++) {
			IReference ref = (IReference)references.get(i);
			// Two references count as the same when they share the identical target object and
			// equal markers; IReference.equals is not used here.
			if (ref.getTarget() == reference.getTarget() &&
					ref.getMarker().equals(reference.getMarker())) {
				return true;
			}
		}
		return false;
	}

	protected List createReferences(ITargetViewer docViewer, Point p) {
		MultiSelectionModel selectionModel =
				ReferencePanel.getSelectionModel(docViewer);
		List selectedViewModels = selectionModel.getSelectedViewModels();
		ITargetViewModel viewModel = docViewer.getViewModel(p);
		if (isRightClick()) {
			// A right click on a referenceable view model that is not yet selected references it:
			// single selection mode drops the earlier selection, other modes add it to the
			// selected models.
			if (viewModel != null && viewModel.isReferenceable() &&
					!selectionModel.isSelected(viewModel)) {
				if (selectionModel.getSelectionMode() ==
						MultiSelectionModel.SINGLE_SELECTION) {
					return ReferenceFactory.createReferences(Collections.EMPTY_LIST,
							viewModel);
				} else {
					return ReferenceFactory.createReferences(
							selectedViewModels, viewModel);
				}
			} else {
				// Nothing clicked, not referenceable, or already selected: only the current
				// selection is referenced.
				return ReferenceFactory.createReferences(selectedViewModels,
						null);
			}
		} else {
			// Left click acts only on a referenceable model already selected, using the first user
			// marker if there is one and a null marker otherwise.
			if (viewModel != null && viewModel.isReferenceable() &&
					selectionModel.isSelected(viewModel)) {
				IMarker marker = null;
				Iterator infos = viewModel.getUserMarkerInfos();
				if (infos.hasNext()) {
					marker = ((MarkerInfo)infos.next()).getMarker();
				}
				IReference reference = ReferenceFactory.createMarkedReference(
						viewModel, marker);
				if (reference != null) {
					ArrayList list = new ArrayList();
					list.add(reference);
					return list;
				}
			}
		}
		return Collections.EMPTY_LIST;
	}

	public boolean isRightClick() {
		return rightClick;
	}

	public void setRightClick(boolean rightClick) {
		this.rightClick = rightClick;
	}

	public IReferenceCollector getReferenceCollector() {
		return referenceCollector;
	}

	public void setReferenceCollector(IReferenceCollector referenceCollector) {
		this.referenceCollector = referenceCollector;
	}

	private IReferenceCollector referenceCollector;
	private boolean rightClick = true;
}
