package de.fendedor.ipsi.chatblocks2.dnd;

/**
 * Interface of Transferable objects that provide a background object - e.g. an IChatMessage - that may be used for
 * referencing it even if the drop target moves upon being dropped on.
 */
public interface IReferenceableTransferable {

	/**
	 * Retrieves the target ID this Transferable object refers to.
	 * 
	 * @return the target id attached to this transferable.
	 */
	public Object getTargetID();
}
