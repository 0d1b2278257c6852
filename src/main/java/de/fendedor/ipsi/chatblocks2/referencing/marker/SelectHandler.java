/*
 * Selects the view model under a left mouse press. The pressed component's parent chain is climbed
 * to the nearest ITargetViewer, that viewer is asked for the model at the press point, and a
 * selectable model is handed to the viewer's MultiSelectionModel. The found viewer is kept in a
 * field so configSelection can look up its selection model.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.utils.actions.ActionUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SelectHandler extends MouseAdapter {
	protected ITargetViewModel currentViewModel;
	protected ITargetViewer currentTargetViewer;
	protected Component currentComponent;

	public SelectHandler() {
	}

	public void mousePressed(MouseEvent me) {

		if (!SwingUtilities.isLeftMouseButton(me)) {
			return;
		}

		// Presses with Alt held change no selection.
		if (ActionUtils.containsModifier(me, InputEvent.ALT_DOWN_MASK)) {
			return;
		}

		currentTargetViewer = getDocViewer(me.getComponent());
		ITargetViewModel viewModel = getViewModel(currentTargetViewer, me.getPoint());

		if (viewModel != null && viewModel.isSelectable()) {
			boolean triesMultipleSelections = MultiSelectionModel
					.isMultiSelection(me);
			configSelection(triesMultipleSelections, viewModel);
		} else {
			return;
		}
	}

	protected void configSelection(boolean userWantsMultipleSelection,
			ITargetViewModel viewModel) {
		MultiSelectionModel selectionModel = ReferencePanel
				.getSelectionModel(currentTargetViewer);

		if (selectionModel == null) {
			return;
		}

		// Multiple mode needs both the event's request and the model's permission; otherwise
		// single mode is set before selecting.
		boolean nowMultipleSelection = userWantsMultipleSelection
				&& selectionModel.isMultipleSelectionModeAllowed();

		int newMode = nowMultipleSelection ? MultiSelectionModel.MULTIPLE_SELECTION
				: MultiSelectionModel.SINGLE_SELECTION;
		selectionModel.setSelectionMode(newMode);
		selectionModel.select(viewModel, true);

	}

	protected ITargetViewer getDocViewer(Component component) {
		// Returns null when neither the component nor any ancestor is an ITargetViewer;
		// getViewModel then returns null and mousePressed stops.
		while (component != null && !(component instanceof ITargetViewer)) {
			component = component.getParent();
		}
		return (ITargetViewer) component;
	}

	protected ITargetViewModel getViewModel(ITargetViewer docViewer, Point p) {
		if (docViewer == null) {
			return null;
		}
		return docViewer.getViewModel(p);
	}
}
