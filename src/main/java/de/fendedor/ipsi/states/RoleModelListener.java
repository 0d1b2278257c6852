package de.fendedor.ipsi.states;

import java.util.EventListener;

/**
 * Interface for Listeners that react on changes in a RoleModel. You have to
 * implement this interface and use the listener, if you want to react to any
 * changes in this IRoleModel.
 * 
 */
public interface RoleModelListener extends EventListener {

	/**
	 * Notifies the implementing classes, to react concerning any changes in
	 * this IRoleModel.
	 * 
	 * @param event
	 *            stores the data, including the object this change is occured.
	 */
	public void roleChanged(RoleEvent event);

}// end interface RoleModelListener
