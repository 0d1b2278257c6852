/*
 * A document viewer that can hold a MultiSelectionModel and accepts listeners for its size
 * changes.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

public interface IDocViewer
{	public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel);
	public void addResizeListener(ResizedListener listener);
	public void removeResizeListener(ResizedListener listener);
	
	public MultiSelectionModel getMultiSelectionModel();
}
