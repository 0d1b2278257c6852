package de.fendedor.ipsi.replication.common;

/**
 * Entry point for creating replicated objects and subscribing to existing ones by ID.
 */
public interface IReplicationHandler {
	
	/**
	 * Register for the specified object.
	 * @param id The ID of the object to which updates are registered.
	 */
	public SharedObject registerForObject(ObjectID id);

	/**
	 * Creates a replicated object.
	 * @param object The object which should be created
	 * @return The ID of the object.
	 */
	public ObjectID createReplicatedObject(SharedObject object);	
	
}
