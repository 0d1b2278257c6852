package de.fendedor.ipsi.framework;

/** 
 * Interface to access shared objects 
 */
public interface ISharedObject {
	public void addObjectChangeListener(ObjectChangeListener ocl);
	public void removeObjectChangeListener(ObjectChangeListener ocl);		
	/**
	 * Slots are addressed by name. The same names appear in ObjectChangeEvent.getChangedSlots().
	 */
	public Object get(String name);
	/** @param value maybe wrapped to send
	 */
	public void set(String name,Object value);
}
