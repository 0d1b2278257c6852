package de.fendedor.ipsi.chatblocks2.referencing;

import java.util.List;

/**
 * Common base of source and target view models; tracks the viewers that display it.
 */
public interface IViewModel {
	public boolean isSelectable();

	public void registerViewer(IDocViewer docViewer);
	public void deregisterViewer(IDocViewer docViewer);
	/** viewers contains all viewers which display this view model. */
	public List getViewers();	
}
