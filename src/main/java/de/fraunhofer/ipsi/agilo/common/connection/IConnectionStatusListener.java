/*
 * Callback for the transitions of IConnection's status.
 */
package de.fraunhofer.ipsi.agilo.common.connection;

/**
 * Told when the status of a connection changes.
 */
public interface IConnectionStatusListener {

	/**
	 * Called only when the new status differs from the old one.
	 */
	public void statusChanged(IConnection connection, ConnectionStatus oldStatus, ConnectionStatus newStatus);
}
