/*
 * Provides named, icon-bearing activity states as lazily created shared instances, each built from
 * an icon path and a resource key whose localized label is read from the awareness resource
 * bundle. Repeated calls to a getter return the same object, so one instance exists per state once
 * created. fromString maps text to a state case-insensitively, but recognizes only online and
 * offline.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.utils.NamedIcon;
import de.fendedor.ipsi.utils.ResBundle;

public class ActivityState extends NamedIcon {
	public static final transient String RES_BUNDLE = "de.fendedor.ipsi.awareness.res.gui";

	private static transient ActivityState
		onlineState,
		offlineState,
		presentState,
		awayState,
		activeState,
		inactiveState;

	public static final String
		ONLINE_ICONURL   = "de/fendedor/ipsi/awareness/res/state-online.gif",
		OFFLINE_ICONURL  = "de/fendedor/ipsi/awareness/res/state-offline.gif",
		PRESENT_ICONURL  = "de/fendedor/ipsi/awareness/res/state-present.gif",
		AWAY_ICONURL     = "de/fendedor/ipsi/awareness/res/state-away.gif",
		ACTIVE_ICONURL   = "de/fendedor/ipsi/awareness/res/state-active.gif",
		INACTIVE_ICONURL = "de/fendedor/ipsi/awareness/res/state-inactive.gif";

	/**
	 * Resource keys passed as the logical name; the two-argument constructor also uses them to
	 * look up the display label in RES_BUNDLE.
	 */
	private static final String
		ONLINE   = "activitystate.online",
		OFFLINE  = "activitystate.offline",
		PRESENT  = "activitystate.present",
		AWAY     = "activitystate.away",
		ACTIVE   = "activitystate.active",
		INACTIVE = "activitystate.inactive";

	/**
	 *  Create an ActivityState with the given icon and the
	 * given logicalName, which is used to load an locale
	 * dependent label for this state from the according
	 * ResourceBundle.
	 *
	 */
	public ActivityState(
		String iconURLString,
		String logicalName) {
		// Delegates with the label looked up under logicalName, so the key doubles as the state's
		// logical name.
		this(iconURLString, logicalName, ResBundle.getString(RES_BUNDLE, logicalName));
	}
	
	/**
	 *  Create an ActivityState with the given icon, logicalName and 
	 * the given displayName.
	 */
	public ActivityState(
		String iconURLString,
		String logicalName,
		String displayName) {
		super(iconURLString, logicalName, displayName);
	}
	
	public static ActivityState getOnlineState() {
		// Created on the first request only; later calls reuse the stored instance.
		if (onlineState == null) {
			onlineState = new ActivityState(ONLINE_ICONURL, ONLINE);
		}
		return onlineState;
	}

	public static ActivityState getOfflineState() {
		if (offlineState == null) {
			offlineState = new ActivityState(OFFLINE_ICONURL, OFFLINE);
		}
		return offlineState;
	}

	public static ActivityState getPresentState() {
		if (presentState == null) {
			presentState = new ActivityState(PRESENT_ICONURL, PRESENT);
		}
		return presentState;
	}

	public static ActivityState getAwayState() {
		if (awayState == null) {
			awayState = new ActivityState(AWAY_ICONURL, AWAY);
		}
		return awayState;
	}

	public static ActivityState getActiveState() {
		if (activeState == null) {
			activeState = new ActivityState(ACTIVE_ICONURL, ACTIVE);
		}
		return activeState;
	}

	public static ActivityState getInactiveState() {
		if (inactiveState == null) {
			inactiveState = new ActivityState(INACTIVE_ICONURL, INACTIVE);
		}
		return inactiveState;
	}
	
	public static ActivityState fromString(String value) {
		if (value == null) {
			return null;
		}
		
		// Lower-casing makes the match case-insensitive: "ONLINE" becomes "online" and yields the
		// online state.
		value = value.toLowerCase();
		if ("online".equals(value)) {
			return ActivityState.getOnlineState();
		} else if ("offline".equals(value)) {
			return ActivityState.getOfflineState();
		} else {
			return null;
		}
	}
}
