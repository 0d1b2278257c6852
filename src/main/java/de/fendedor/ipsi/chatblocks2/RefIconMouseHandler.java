package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.IMutableDocViewer;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.IVersionedMarker;
import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.utils.actions.ActionUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A MouseInputListener that handles the clicks on the (graphical) reference
 * indicator of an {@link OutgoingReferenceMessageTextList}. The handler
 * maintains the selection and delegates the click itself to a
 * {@link ClickHandler}.
 */
public class RefIconMouseHandler extends MouseInputAdapter {

	/** The outgoing reference message list */
	private OutgoingReferenceMessageTextList messageList;

	/** The number of repeated clicks */
	private int clickCountOnSameModel = 0;

	/** The last view model that was clicked */
	private ITargetViewModel lastClickedViewModel = null;

	/** This hanlder helper takes over the chain of handling */
	private ClickHandler clickHandler;

	/**
	 * Creates a new RefIconMouseHandler for the given
	 * OutgoingReferenceMessageTextList.
	 *
	 * @param messageTextList The message list for whichs reference icons we
	 * handle the mouse events.
	 */
	public RefIconMouseHandler(OutgoingReferenceMessageTextList messageTextList) {
		messageList = messageTextList;
		// createClickHandler runs from this constructor, so an override runs before the subclass
		// fields are initialized.
		clickHandler = createClickHandler();
	}

	/**
	 * Subclasses may override this to pass a subclass of ClickHandler
     *
	 * @return the ClickHandler that handles the clicks
	 */
	protected ClickHandler createClickHandler() {
		return new VersionSwitcher();
	}

	/**
	 * Handles the mouse pressed event.
	 *
	 * @param event The mouse event to handle
	 */
	public void mousePressed(MouseEvent event) {
		// Only a left press without Alt counts. Any other press resets the repeat counter, so the
		// next click starts a new sequence.
		if (SwingUtilities.isLeftMouseButton(event) && !ActionUtils.containsModifier(event, InputEvent.ALT_DOWN_MASK))
			handleClick(event);
		else {
			lastClickedViewModel = null;
			clickCountOnSameModel = 0;
		}
	}

	/**
	 * Handles a left mouse click by first setting the selection state of
	 * the target viewModel and then counting additional clicks on the
	 * viewModel. Will call {@link #checkRefclickAction(MessageSelection, int)}
	 * to perform the actual action.
	 *
	 * @param event A mouse pressed event that represents a click
	 * on a (graphical) icon.
	 */
	private void handleClick(MouseEvent event) {
		// Null unless the press hits the indicator prefix, or anywhere inside an action wrapper
		// message.
		final MessageSelection targetViewModel = getViewModel(event.getPoint());
		if (targetViewModel != null) {

			if(targetViewModel.isSelectable()) {
				// maintain selection...!
				final MultiSelectionModel selectionModel = ReferencePanel.getSelectionModel((Component) messageList);
				// Multiple selection is used only when the event asks for it and the model allows
				// it.
				final boolean nowMultipleSelection =
					MultiSelectionModel.isMultiSelection(event) && selectionModel.isMultipleSelectionModeAllowed();
				final int newMode =
					(nowMultipleSelection)
						? MultiSelectionModel.MULTIPLE_SELECTION : MultiSelectionModel.SINGLE_SELECTION;
				selectionModel.setSelectionMode(newMode);
				selectionModel.select(targetViewModel, true);
			}

			// Identity comparison: repeated presses on the same view model object count up from 0,
			// and another target restarts at 0. Three presses on one icon give 0, 1, 2.
			if (lastClickedViewModel == targetViewModel) {
				clickCountOnSameModel++;
			}
			else {
				clickCountOnSameModel = 0;
				lastClickedViewModel = targetViewModel;
			}
			checkRefclickAction(targetViewModel, clickCountOnSameModel);
		}
		else {
			lastClickedViewModel = null;
			clickCountOnSameModel = 0;
		}
	}

	/**
	 * Subclasses that implement their own ClickHandling may just override this
	 * method. The default implementation delegates to the ClickHandler
	 * created by {@link #createClickHandler()}.
	 *
	 * @param targetViewModel The MessageSelection that has been clicked
	 * @param clickCount The number of repeated clicks on the same reference icon
	 */
	protected void checkRefclickAction(MessageSelection targetViewModel, int clickCount) {
		clickHandler.handleClick(targetViewModel, clickCount);
	}

	/**
	 * Returns the {@link MessageSelection} whose reference indicator lies at
	 * the given graphical point. For action wrapper messages any point inside
	 * the message block counts. Otherwise this method returns <code>null</code>.
	 *
	 * @param p A point on the graphical <em>view</em> of the message list
	 *
	 * @return The MessageSelection corresponding to the point, <code>null</code>
	 * if none.
	 */
	protected MessageSelection getViewModel(Point p) {
		final int offset = messageList.viewToModel(p);
		final MessageBlock interval = messageList.getChatDocument().getMessageBlockForOffset(offset);
		if (interval == null) return null;
		if (interval.getViewModel().getMessage() instanceof IActionWrapperMessage) {
			// For action wrapper messages the whole block counts, including its last offset.
			if (offset >= interval.getStartOffset() && offset <= interval.getLastOffset())
				return interval.getViewModel();
			return null;
		}
		// For other messages only the two prefix offsets hit, the exact opposite of
		// OutgoingReferenceMessageTextList.getViewModel. With a start of 40, offsets 40 and 41
		// hit.
		if (offset >= interval.getStartOffset() + 2) return null;
		return interval.getViewModel();
	}

	/**
	 * Click handler that switches a mutable document viewer to the version
	 * referred by the clicked message on every even click and back to the
	 * previously viewed version on every odd click.
	 */
	public static class VersionSwitcher implements ClickHandler {

		/**
		 * Kept across clicks and replaced only on the first click of a sequence.
		 */
		private VersionSwitchInfo lastSwitchInfo = null;

		/**
		 * Creates a new VersionSwitcher.
		 */
		public VersionSwitcher() {
		}

		/**
		 * Handles a single mouse click on a reference indicator.
		 *
		 * @param targetViewModel The MessageSelection that has been clicked
		 * @param clickCounter The number of clicks on the icon
		 */
		public void handleClick(MessageSelection targetViewModel, int clickCounter) {
			// Fetched only at count 0, so goBack restores the version saved by the preceding
			// showReferredVersion on the same info.
			if (clickCounter == 0)
					lastSwitchInfo = getVersionSwitchInfo(targetViewModel);
			if (lastSwitchInfo != null) {
				// Counts 0, 1, 2 give show, back, show.
				if (clickCounter % 2 == 0)
					lastSwitchInfo.showReferredVersion();
				else
					lastSwitchInfo.goBack();
			}
		}

		private VersionSwitchInfo getVersionSwitchInfo(MessageSelection messageSelection) {
			final IReferencingDocument srcDoc = messageSelection.getSourceDocument();
			if (srcDoc != null) {
				// The first versioned marker whose target has an IMutableDocViewer wins, and only
				// the first such viewer is used.
				for (Iterator i = srcDoc.referencesTo(); i.hasNext(); ) {
					final IReference ref = (IReference) i.next();
					final IMarker marker = ref.getMarker();
					if (marker instanceof IVersionedMarker) {
						final IReferenceableDocument target = ref.getTarget();
						final ITargetViewModel refTargetVM = target.getReferenceableDocViewModel();
						final List viewers = refTargetVM.getViewers();
						for (int j = 0; j < viewers.size(); j++) {
							final ITargetViewer targetViewer = (ITargetViewer) viewers.get(j);
							if (targetViewer instanceof IMutableDocViewer) {
								final int version = ((IVersionedMarker) marker).getVersion();
								final BoundedRangeModel rangeModel = ((IMutableDocViewer) targetViewer).getVersionModel();
								return new VersionSwitchInfo(rangeModel, version);
							}
						}
					}
				}
			}
			// Null when there is no source document or no match; clicks in that sequence then do
			// nothing.
			return null;
		}

		/** Helper class to store version info */
		private static class VersionSwitchInfo {
			BoundedRangeModel versionModel;

			/**
			 * -1 means no version has been saved yet, so goBack before any showReferredVersion is
			 * a no-op.
			 */
			int viewVersion = -1;
			int referredVersion;

			public VersionSwitchInfo(BoundedRangeModel versionModel, int referredVersion) {
				this.versionModel = versionModel;
				this.referredVersion = referredVersion;
			}
			public void goBack() {
				if (viewVersion == -1) return;
				versionModel.setValue(viewVersion);
			}
			public void showReferredVersion() {
				// Saves the current value before every jump, so the next odd click returns to it.
				viewVersion = versionModel.getValue();
				versionModel.setValue(referredVersion);
			}
		}
	}

	/**
	 * Helper interface used to delegate the click handling on (graphical)
	 * reference indicators. Instances are provided by
	 * {@link RefIconMouseHandler#createClickHandler()}; the standard behaviour
	 * is implemented by {@link VersionSwitcher}.
	 */
	public interface ClickHandler {

		/**
		 * Handles a single mouse click on a reference indicator.
		 *
		 * @param targetViewModel The MessageSelection that has been clicked
		 * @param clickCounter The number of clicks on the icon
		 */
		void handleClick(MessageSelection targetViewModel, int clickCounter);
	}

}
