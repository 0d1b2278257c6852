package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;

import java.awt.Point;

/** Interface for a targetViewer. A targetViewer displays a target document for a 
 *  set of references (as e.g. references the ReferenceEditor a selected message). */
public interface ITargetViewer extends IDocViewer
{	ViewPoint getReferenceInLocation(IReference reference, int viewIndex);
	/**
	 * Maps a point inside the viewer to the target view model shown there.
	 */
	ITargetViewModel getViewModel(Point location);
	IReferencingContext getReferencingContext();
}
