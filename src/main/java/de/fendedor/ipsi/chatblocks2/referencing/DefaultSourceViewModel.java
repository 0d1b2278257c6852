/*
 * Adds a settable referencing document, the source side of references, to the viewer registration
 * and selectability inherited from DefaultViewModel.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

public class DefaultSourceViewModel extends DefaultViewModel implements ISourceViewModel
{	private IReferencingDocument sourceDocument;

	public void setSourceDocument(IReferencingDocument sourceDocument) {
		this.sourceDocument = sourceDocument;
	}

	public IReferencingDocument getSourceDocument() {
		return sourceDocument;
	}
}
