package de.fendedor.ipsi.chatblocks2.model;

/**
 * Hooks to bind a <tt>IChatMessage</tt>, a
 * <tt>IReferenceableDocument</tt> and a <tt>IReferencingDocument</tt>
 * together.
 */
public interface IReferencingMessage extends IChatMessage,
		IReferenceableDocument, IReferencingDocument {
}
