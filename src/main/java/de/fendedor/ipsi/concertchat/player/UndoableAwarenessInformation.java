/*
 * Makes an awareness operation reversible for replay. The first execute attaches a temporary
 * listener to the model, runs the operation and keeps the events it fired. undo walks those events
 * backwards, removing infos that were added and adding back infos that were removed. Later
 * executes rerun the operation without recording, so undo always reverses the first recorded run.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.chatblocks2.awareness.AwarenessEvent;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessListener;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessOperation;
import de.fendedor.ipsi.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the information that a awareness operation detected for undo of
 * awareness operations in replay functionality.
 */
public class UndoableAwarenessInformation {

	private IAwarenessOperation operation;

	private List changedEvents;

	public UndoableAwarenessInformation(final IAwarenessOperation operation) {
		this.operation = operation;
	}

	void execute(final IAwarenessModel model) {
		if (changedEvents == null) {
			final ChangeObserver observer = new ChangeObserver();
			model.addAwarenessListener(observer);
			operation.execute(model);

			changedEvents = observer.getChanges();
			model.removeAwarenessListener(observer);
		} else {
			operation.execute(model);
		}
	}

	/**
	 * Needs a prior execute to fill changedEvents; walking them in reverse restores the state one
	 * step at a time.
	 */
	void undo(final IAwarenessModel model) {
		for (int i = changedEvents.size() - 1; i >= 0; i--) {
			final AwarenessEvent event = (AwarenessEvent) changedEvents.get(i);
			if ((event.getType() == AwarenessEvent.CHANGED)) {
				Log.debug("HUPS, DOCH SCHON GENUTZT:" + event.getAwarenessInfo());
			} else if (event.getType() == AwarenessEvent.ADDED) {
				model.remove(event.getAwarenessInfo()); // event info is new
				// awareness map is modified already...
			} else if (event.getType() == AwarenessEvent.REMOVED) {
				model.add(event.getAwarenessInfo());
			}
		}

	}

	private static class ChangeObserver implements IAwarenessListener {

		/**
		 * Collects events in the order they fire; only events fired while the observer is
		 * registered are kept.
		 */
		private List changes = new ArrayList();

		public void modelChanged(final AwarenessEvent event) {
			changes.add(event);
		}

		public List getChanges() {
			return changes;
		}

	}
}
