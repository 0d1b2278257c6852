package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;

/** Interface for a source viewer. A source is an abstraction for a datum. */
public interface ISourceViewer extends IDocViewer
{	ViewPoint getReferenceOutLocation(IReference reference, int viewIndex);
}
