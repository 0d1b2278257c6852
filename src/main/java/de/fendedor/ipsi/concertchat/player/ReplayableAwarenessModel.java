/*
 * Rebuilds awareness state during replay. Awareness messages from the channel are wrapped in
 * UndoableAwarenessInformation and added to a client timeline tied to the global timeline model.
 * When the timeline position moves, the change listener executes the operations passed over going
 * forward and undoes them in reverse going back, so the AwarenessMap follows the position. Changes
 * to the map reach awareness listeners as ADDED, CHANGED or REMOVED events.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.chatblocks2.awareness.AwarenessEvent;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessListener;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessOperation;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.Collection;
import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Replayable awareness model for timeline player.
 * 
 * 
 */
public class ReplayableAwarenessModel implements IAwarenessModel,
		ChannelListener {

	private DefaultClientTimeline timeline;

	private AwarenessMap awarenessMap;

	public ReplayableAwarenessModel(final GlobalTimelineModel globalTimelineModel) {
		timeline = new DefaultClientTimeline(globalTimelineModel);
		timeline.addChangeListener(new ChangeListener() {

			// Timeline position whose operations are applied right now; it starts at 0, with
			// nothing applied.
			private int currentValue = 0;

			public void stateChanged(final ChangeEvent e) {
				final int newValue = timeline.getValue();
				if (newValue > currentValue) {
					// Moving forward from 2 to 5 executes the operations at positions 3, 4 and 5,
					// in that order.
					for (int i = currentValue; i < newValue; i++) {
						handleEvent(i, true);
					}
				} else {
					// Moving back from 5 to 2 undoes positions 5, 4 and 3, newest first, so each
					// undo sees the state its own operation produced.
					for (int i = currentValue - 1; i >= newValue; i--) {
						handleEvent(i, false);
					}
				}
				currentValue = newValue;
			}

			/**
			 * Executes or undoes the awareness operation stored at timeline
			 * position i + 1.
			 */
			private void handleEvent(final int i, final boolean add) {
				// The cast needs every event on this timeline to be an
				// UndoableAwarenessInformation, which is what messageReceived creates.
				final UndoableAwarenessInformation operation = (UndoableAwarenessInformation) timeline
						.getEventAt(i + 1).getEvent();
				if (add) {
					operation.execute(ReplayableAwarenessModel.this);
				} else {
					operation.undo(ReplayableAwarenessModel.this);
				}
			}
		});
		// The map's hooks re-fire its changes as model events, which is also how
		// UndoableAwarenessInformation sees what an operation did.
		awarenessMap = new AwarenessMap() {

			protected void infoAdded(final IAwarenessInfo info) {
				ReplayableAwarenessModel.this.fire(info, AwarenessEvent.ADDED);
			}

			protected void infoChanged(final IAwarenessInfo info) {
				ReplayableAwarenessModel.this.fire(info, AwarenessEvent.CHANGED);
			}

			protected void infoRemoved(final IAwarenessInfo info) {
				ReplayableAwarenessModel.this.fire(info, AwarenessEvent.REMOVED);
			}
		};
	}

	public void messageReceived(final MessageEvent event) {
		// Only messages of type "awareness" are recorded; their global index and timestamp place
		// them on the timeline.
		if (event.getType().equals("awareness")) {
			final IAwarenessOperation operation = (IAwarenessOperation) event
					.getMessage();
			final UndoableAwarenessInformation undoWrapper = new UndoableAwarenessInformation(
					operation);
			timeline.timelineEventAdded(new TimelineEvent(undoWrapper, event
					.getMessageContainer().getGlobalIndex(), event
					.getMessageContainer().getTimeStamp()));
		}
	}

	private AbstractEventMulticaster eventMulticaster = new AbstractEventMulticaster() {

		protected void notifyListener(final Object listener,
				final EventObject event) {
			((IAwarenessListener) listener)
					.modelChanged((AwarenessEvent) event);
		}
	};

	public void addAwarenessListener(final IAwarenessListener awarenessListener) {
		eventMulticaster.addListener(awarenessListener);
	}

	public void removeAwarenessListener(
			final IAwarenessListener awarenessListener) {
		eventMulticaster.removeListener(awarenessListener);
	}

	/**
	 * Package-private so the map subclass can raise events; type is one of the AwarenessEvent
	 * constants.
	 */
	void fire(final IAwarenessInfo event, final int type) {
		eventMulticaster.fire(new AwarenessEvent(this, event, type));
	}

	public void sendAwarenessOperation(final IAwarenessOperation operation) {
		// This is replay....
	}

	// Awareness Map:
	public void add(final IAwarenessInfo info) {
		// These map methods are what awareness operations call when they are executed or undone,
		// and each change fires through the map hooks.
		awarenessMap.add(info);
	}

	public void remove(final IAwarenessInfo info) {
		awarenessMap.remove(info);
	}

	public void removeUserInfos(final IUser user) {
		awarenessMap.removeUserInfos(user);
	}

	public void removeObjectInfos(final Object object) {
		awarenessMap.removeObjectInfos(object);
	}

	public Collection getInfosForUser(final IUser user) {
		return awarenessMap.getInfosForUser(user);
	}

	public Collection getInfosForType(final String type) {
		return awarenessMap.getInfosForType(type);
	}

	public Collection getInfosForObject(final Object object) {
		return awarenessMap.getInfosForObject(object);
	}
}
