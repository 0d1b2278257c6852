package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;

import java.util.EventObject;

/**
 * Reports one marker added or removed in a target view model. The source and the view model are
 * the same object.
 */
public class TargetViewEvent extends EventObject {
	private String markerType;

	private boolean added;

	private MarkerInfo markerInfo;

	private ITargetViewModel viewModel;

	/**
	 * added is false when the marker was removed.
	 */
	public TargetViewEvent(ITargetViewModel source, String markerType, boolean added, MarkerInfo markerInfo) {
		super(source);
		viewModel = source;
		this.markerType = markerType;
		this.added = added;
		this.markerInfo = markerInfo;
	}

	/**
	 * Returns the marker type of the corresponding marker that was added or removed and caused this event.
	 * 
	 * @return Returns the marker type.
	 */
	public String getMarkerType() {
		return markerType;
	}

	/**
	 * @return Returns true when the marker was added or false when it was removed.
	 */
	public boolean isAdded() {
		return added;
	}


	/**
	 * @return Returns the markerInfo.
	 */
	public MarkerInfo getMarkerInfo() {
		return markerInfo;
	}


	/**
	 * @return Returns the viewModel where the marker change took place.
	 */
	public ITargetViewModel getViewModel() {
		return viewModel;
	}
	
	

}
