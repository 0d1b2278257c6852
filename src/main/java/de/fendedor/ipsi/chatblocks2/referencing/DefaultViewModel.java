package de.fendedor.ipsi.chatblocks2.referencing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * registerViewer ignores a viewer that is already present, so each viewer appears at most once.
 */
public class DefaultViewModel implements IViewModel
{	private ArrayList viewers = new ArrayList();
	/**
	 * A read-only view over the same list, so callers see later registrations and deregistrations.
	 */
	private List unmodifyableViewers = Collections.unmodifiableList(viewers);

	/** Selectable means selection via the UI (i.e. click, popup menu).
	 *  The CB model has additional features to select a view model. */
	private boolean selectable=true;

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable=selectable;
	}
	
	public void registerViewer(IDocViewer docViewer) {
		if (!viewers.contains(docViewer)) {
			viewers.add(docViewer);
		}
	}

	public void deregisterViewer(IDocViewer docViewer) {
		viewers.remove(docViewer);
	}

	public List getViewers() {
		return unmodifyableViewers;
	}
}
