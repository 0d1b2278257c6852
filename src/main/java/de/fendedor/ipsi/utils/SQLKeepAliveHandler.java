package de.fendedor.ipsi.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * It often happens that the SQL DBMS drops idle connections. Intuitively, this
 * is necessary and task of a good DBMS. However, dropping such idle connections
 * only without any message to the application is not helpfult. The application
 * (e.g. our fenvenix server) cannot recognized that such a dropped connection is
 * not valid anymore because there is no way to check here. Hence, tasks will
 * fail only becuase they cannot communicate with the DBMS.
 * Hence, the <code>SQLKeepAliveHandler</code> keeps idle SQL connections alive
 * by sending every n minutes a request to the DBms.
 */
public class SQLKeepAliveHandler {

	private Map connectionsToLastUseMap;
	private Timer forceRequestTime;
	private long idleIntervalMillis;
	/**
	 * Defaults to 864000 seconds (10 days); the same value is sent to the server as wait_timeout
	 * and interactive_timeout.
	 */
	private long timeoutSeconds =
			SystemProperties.getIntProperty("ipsi.persistency.timeout", 10 * 24 * 60 * 60);
	private static String KEEPALIVE_STM = "SELECT CURRENT_DATE;";
	private static SQLKeepAliveHandler keepAliveHandler;

    private SQLKeepAliveHandler() {
		// split the timeout value by 3 to send requests to the dbms in order to
		// update each connection at least three times before they get dropped.
		idleIntervalMillis = (timeoutSeconds / 3) * 1000;
		Log.debug("SQLKeepAliveHandler:  timeout=" + idleIntervalMillis);
		connectionsToLastUseMap = new IdentityHashMap();
		// Daemon timer, so it does not keep the JVM running on its own.
		forceRequestTime = new Timer(true);
		RequestTask bgTask = new RequestTask();
		// first run after one interval, then repeat it every interval
		forceRequestTime.schedule(bgTask, idleIntervalMillis, idleIntervalMillis);
	}

	/**
	 * Marks the given registered connection as just used.
	 */
	public synchronized void used(Connection connection) {
		((Timestamp) connectionsToLastUseMap.get(connection)).setTime(System.currentTimeMillis());
	}
	
	/**
	 * Sets the server timeouts for the connection and registers it to be kept alive.
	 */
	public synchronized void keepAlive(Connection connection) {
		setupTimeout(connection);
		// IdentityHashMap keys on the object reference; registering the same connection again only
		// resets its timestamp.
		connectionsToLastUseMap.put(connection, new Timestamp(System.currentTimeMillis()));
	}
	
	/**
	 * Runs on the timer thread; synchronized with used and keepAlive so the map is not changed
	 * while it is being iterated.
	 */
	private synchronized void checkConnections() {
		long timeOfLastUse;

		Iterator entryIterator = connectionsToLastUseMap.entrySet().iterator();
		while (entryIterator.hasNext()) {
			long currentTime;
			Statement statement;

			Map.Entry entry = (Map.Entry) entryIterator.next();
			Connection connection = (Connection) entry.getKey();
			Timestamp timestamp = (Timestamp) entry.getValue();
			timeOfLastUse = timestamp.getTime();
			currentTime = System.currentTimeMillis();
			long delta = currentTime - timeOfLastUse;
			// Only connections idle longer than one interval are pinged, so recently used ones
			// cost no query.
			if (delta > idleIntervalMillis) {
				ResultSet set;

				try {
					statement = connection.createStatement();
					set = statement.executeQuery(KEEPALIVE_STM);
					set.close();
					statement.close();
					// The timestamp moves only on success, so a failing connection is retried on
					// every run and is never removed from the map.
					timestamp.setTime(currentTime);
				} catch (SQLException e) {
					MySQLUtilities.reportSQLException("During KEEP ALIVE: ", e);
				}
			}
		} // while-end
	}

	private class RequestTask extends TimerTask {
		public void run() {
			SQLKeepAliveHandler.this.checkConnections();
		}
	}

	private static class Timestamp {

		private long time;

		public Timestamp(long time) {
			this.time = time;
		}
		
		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	private void setupTimeout(Connection dbConnection) {
		try {
			Statement statement = dbConnection.createStatement();
			statement.execute("SET wait_timeout=" + timeoutSeconds);
			statement.execute("SET interactive_timeout=" + timeoutSeconds);
		} catch (SQLException e) {
			// A failure here is only logged; the connection is still registered below.
			Log.debug("COULDN'T SET THE TIMEOUT VALUES: PROBABLY A MYSQL VERSION BELOW 4.0.3");
		}
	}

	public static SQLKeepAliveHandler getHandler() {
		// The handler and its timer start on the first call.
		if (keepAliveHandler == null) {
			keepAliveHandler = new SQLKeepAliveHandler();
		}
		return keepAliveHandler;
	}
}
