/*
 * Callback that DefaultGroup calls after each member or property change.
 */
package de.fendedor.ipsi.user;

public interface GroupListener
{
	public void groupChanged(GroupChangedEvent event);
}
