/*
 * A source-side view model that exposes its referencing document.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

public interface ISourceViewModel extends IViewModel {
	public IReferencingDocument getSourceDocument();	
}
