/*
 * Drives replay by stepping a GlobalTimelineModel one event at a time, waiting between steps for
 * the recorded time gap divided by the play speed. The thread starts itself as a daemon and sleeps
 * until startPlaying schedules an index. stopPlaying clears the index and interrupts the wait, and
 * any failure to find the next event ends playback.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;

/**
 * The player thread for the communication replay.
 * 
 * 
 */
public class PlayerThread extends Thread {

	private boolean playing = false;

	private double playSpeed = 1;

	private GlobalTimelineModel timelineModel;

	/**
	 * -1 means nothing is scheduled, and run waits for as long as it holds.
	 */
	private int nextIndex = -1;

	private long nextActivationIn;

	public PlayerThread(final GlobalTimelineModel timelineModel) {
		super("PlayerThread");
		this.timelineModel = timelineModel;
		setDaemon(true);
		start();
	}

	private synchronized void scheduleNext() {
		nextIndex = timelineModel.getValue() + 1;
		try {
			final TimelineEvent nextEvent = timelineModel.getEventAt(nextIndex);
			// The gap to the next event is divided by the speed, with a floor of 20 ms: a 3000 ms
			// gap at speed 2 gives 1500 ms. Any exception here, including one from getEventAt,
			// clears the schedule and stops playback.
			nextActivationIn = (long) ((nextEvent.getTimeStamp() - timelineModel
					.getCurrentTimestamp()) /
					playSpeed);
			nextActivationIn = Math.max(20, nextActivationIn);
		} catch (final Exception e) {
			nextIndex = -1;
			playing = false;
		}
	}

	public synchronized void run() {
		while (true) {
			try {
				while (nextIndex == -1) {
					wait();
				}
				// Because of the 20 ms floor, a delay of exactly 20 ms is played at once without
				// waiting.
				if (nextActivationIn > 20) {
					wait(nextActivationIn);
				}
				timelineModel.setValue(nextIndex);
				scheduleNext();
			} catch (final InterruptedException e) {
			}
		}
	}

	public void startPlaying() {
		if (!isPlaying()) {
			playing = true;
			if (timelineModel.getValue() < timelineModel.getMaximum()) {
				// Position 0 moves to 1, the first event. At the end, if any events exist,
				// playback restarts at 1.
				if (timelineModel.getValue() == 0) {
					timelineModel.setValue(1);
				}
			} else if (timelineModel.getMaximum() > 0) {
				timelineModel.setValue(1); // At end of session -> start from
				// beginning
			}
			scheduleNext();
			synchronized (this) {
				notify();
			}
		}
	}

	public synchronized void stopPlaying() {
		if (isPlaying()) {
			playing = false;
			nextIndex = -1;
			interrupt();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public double getPlaySpeed() {
		return playSpeed;
	}

	public void setPlaySpeed(final double playSpeed) {
		if (playSpeed != this.playSpeed) {
			this.playSpeed = playSpeed;
			if (isPlaying()) {
				// TODO: Action bei Geschwindigkeitsänderung...
			}
		}
	}
}
