/*
 * Checks that SQLPersistencyManager stores a shared SessionUserList, reloads it from the database
 * as a new instance, removes it, and reconnects after the database drops its connection. Two tests
 * without a database check that removing by index from a bound list of shared objects works and
 * that AbstractTransactionHandler still broadcasts after a transaction that threw.
 * ObjectReference's handler is static state that each test sets itself and that is cleared after
 * each test.
 */
package de.fendedor.ipsi.replication.server.persistency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import de.fendedor.ipsi.concertchat.framework.session.SessionUserList;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.Transaction;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionHandler;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionOperationCollector;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsMap;
import de.fendedor.ipsi.replication.server.ServerObjectManager;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/**
 * Needs the MariaDB of concertchat-persistency.properties (.ci/run starts it).
 */
public class SQLPersistencyManagerTest {

	@After
	public void resetObjectManager() {
		// The handler is static, so clearing it keeps the next test from seeing this test's object
		// manager.
		ObjectReference.setHandler(null);
	}

	@Test
	public void storesAndReloadsASharedObject() {
		SQLPersistencyManager manager = new SQLPersistencyManager();
		manager.init();
		ObjectReference.setHandler(new ServerObjectManager(null, manager));
		// The timestamp makes the ID differ on every run, so rows left from earlier runs can't
		// clash.
		ObjectID id = new ObjectID("sessionUserList:sqlTest" + System.currentTimeMillis());
		SessionUserList list = new SessionUserList(id);
		list.getList().addIfNew("BaseU:ID:c1:hans");
		list.getList().addIfNew("BaseU:ID:c2:erna");
		manager.putObject(list);

		// A new object manager holds nothing, so the object comes from the database.
		ObjectReference.setHandler(new ServerObjectManager(null, manager));
		SessionUserList reloaded = (SessionUserList) manager.getObject(id);
		// A different instance proves the object was read back from the database; the list keeps
		// its order, so index 1 holds the second entry added.
		assertNotSame(list, reloaded);
		assertEquals(2, reloaded.getList().size());
		assertEquals("BaseU:ID:c2:erna", reloaded.getList().get(1));

		// After removal the database has no row for the ID, so getObject returns null.
		manager.removeObject(list);
		assertNull(manager.getObject(id));
		manager.shutDown();
	}

	@Test
	public void aQueryAfterTheConnectionDroppedReconnectsAndSucceeds() throws Exception {
		SQLPersistencyManager manager = new SQLPersistencyManager();
		manager.init();
		ObjectReference.setHandler(new ServerObjectManager(null, manager));
		ObjectID id = new ObjectID("sessionUserList:sqlDrop" + System.currentTimeMillis());
		SessionUserList list = new SessionUserList(id);
		manager.putObject(list);
		// the database drops the manager's connection
		Field connection = SQLPersistencyManager.class.getDeclaredField("dbConnection");
		connection.setAccessible(true);
		try {
			((Connection) connection.get(manager)).createStatement().execute("KILL CONNECTION_ID()");
		} catch (SQLException expected) {
		}

		// The next query finds the connection dead and must reconnect and still return the stored
		// object.
		assertNotNull(manager.getObject(id));
		manager.removeObject(list);
		manager.shutDown();
	}

	@Test
	public void removingByIndexFromABoundListOfSharedObjectsRemovesTheObject() {
		// An object manager without a persistency manager is enough for in-memory lists.
		ObjectReference.setHandler(new ServerObjectManager(null, null));
		SessionUserList holder = new SessionUserList(new ObjectID("sessionUserList:holder"));
		holder.getList().add(new SessionUserList(new ObjectID("sessionUserList:element")));
		holder.getList().remove(0);
		assertEquals(0, holder.getList().size());
	}

	@Test
	public void aTransactionAfterOneThatThrewIsBroadcast() {
		// A one-element array lets the anonymous collector increment a count that the test can
		// read afterwards.
		final int[] broadcasts = { 0 };
		AbstractTransactionHandler handler = new AbstractTransactionHandler(new AbstractTransactionOperationCollector() {
			public void broadcastSlotOperations(SlotOperationsMap map) {
				broadcasts[0]++;
			}
		}, null);
		try {
			handler.doTransaction(new Transaction() {
				public void txBody() {
					throw new IllegalStateException();
				}
			}, false);
		} catch (IllegalStateException expected) {
		}
		handler.doTransaction(new Transaction() {
			public void txBody() {
			}
		}, false);
		// A count of 2 means both the transaction that threw and the one after it reached
		// broadcastSlotOperations.
		assertEquals(2, broadcasts[0]);
	}
}
