package de.fendedor.ipsi.chatblocks2.model;

/**
 * Implemented by messages that carry an IMessageType.
 */
public interface ITyped {
	/**
	 * Returns the type of this message.
	 * 
	 * @return the type.
	 */
	public IMessageType getType();

	/**
	 * As interface cannot be instantiated the implementation of ITyped has to
	 * be able to instantiate the IMessageType.
	 * 
	 * @param type_p
	 */
	public void setType(IMessageType type_p);
	
	public String getTypeLogicalName();
}
