/*
 * Stores replicated shared objects in one SQL table, one row per object ID string, with each
 * object serialized as a SharedObjectReplication blob. init reads driver, URL, credentials and
 * column types through System.getProperty after loading a properties file, opens a connection with
 * autocommit off and creates the table. Every query goes through executeQueryWithReconnect, which
 * never throws but leaves its last error in a field that the write helpers rethrow. putObject and
 * putAll commit a delete-then-insert per object or roll back. The static SQL strings are filled by
 * prepareDatabase, so init must run before any other call.
 */
package de.fendedor.ipsi.replication.server.persistency;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.SharedObjectReplication;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.MySQLUtilities;
import de.fendedor.ipsi.utils.NetworkUtilities;
import de.fendedor.ipsi.utils.SQLKeepAliveHandler;
import de.fendedor.ipsi.utils.SystemProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public
class SQLPersistencyManager 
  implements IPersistencyManager
{

  public static final String OBJECTID_ID_COL = "objectID";
  public static final String OBJECT_COL      = "sharedObject";
  public static final String OBJECT_TABLE    = "objectTable";

  /**
   * These static strings are filled by prepareDatabase, are shared by all instances and are
   * overwritten on every reconnect.
   */
  public static String ROLLBACK;

  public static String START_TRANSACTION;
  public static String OBJECT_DEF;
  public static String VARCHAR_DEF;
  public static String FIELD_DEFINITION;
  
  /**
   * Replaced by a new connection on each reconnect inside executeQueryWithReconnect.
   */
  private Connection dbConnection = null;
  private Statement statement = null;
  /**
   * Holds the error of the most recent executeQueryWithReconnect call, or null if it succeeded.
   */
  private SQLException lastExecuteFailure = null;
  
  public
  SQLPersistencyManager() 
  {
  }

  public
  void init() {
    try {
      // A failure here is only reported, so dbConnection and statement can stay null and later
      // calls will fail.
      prepareDatabase();
    } catch (SQLException e) {
      MySQLUtilities.reportSQLException("Init " + "SQLPersistencyManager", e);
    }
  }

  public 
  void shutDown() {
      closeDB();
  }
  
  private void prepareDatabase() throws SQLException {
    Log.debug("----- Creating SQLPersistencyManager ----");

    // The result only changes the log message; the lookups below fall back to their defaults
    // either way.
    boolean loaded = SystemProperties.loadProperties("concertchat-persistency.properties");

    String jdbcDriver = System.getProperty("ipsi.persistency.jdbcDriver", "org.gjt.mm.mysql.Driver");
    String dbURL = System.getProperty("ipsi.persistency.dbURL", "jdbc:mysql://localhost/concertchat");

    String rwUser = System.getProperty("ipsi.persistency.rwUser", "sa");
    String rwPass = System.getProperty("ipsi.persistency.rwPass", "sa");

    boolean autoReconnect = SystemProperties.getBooleanProperty("ipsi.persistency.autoreconnect", true);

    Log.debug("DATABASE INIT: concertchat-persistency.properties "+(loaded ? "LOADED" : " COULDN'T BE LOADED --> USING DEFAULT MYSQL SETTINGS" ));

    Log.debug("  DB URL: "+dbURL);
    Log.debug("  DRIVER: "+jdbcDriver);
    Log.debug("  user: \""+rwUser+"\"");
    Log.debug("  password: \"****\"");
    Log.debug("  autoreconnect: "+autoReconnect);
    Log.debug("\n");

    OBJECT_DEF     = System.getProperty("ipsi.persistency.object_def", "LONGBLOB");
    VARCHAR_DEF    = System.getProperty("ipsi.persistency.varchar_def", "VARCHAR(200)");

    // With the defaults this gives "objectID VARCHAR(200),sharedObject LONGBLOB".
    FIELD_DEFINITION = OBJECTID_ID_COL+" "+VARCHAR_DEF+","+OBJECT_COL+" "+OBJECT_DEF;
    Log.debug(FIELD_DEFINITION);

    START_TRANSACTION = System.getProperty("ipsi.persistency.starttransaction", "START TRANSACTION"); 
    ROLLBACK = System.getProperty("ipsi.persistency.rollback", "ROLLBACK");


    MySQLUtilities.setDriverClassName(jdbcDriver);
MySQLUtilities.checkAndCreateDBIfNecessary(dbURL,rwUser,rwPass);

     try {
      Class.forName(jdbcDriver);
    } catch (ClassNotFoundException exc) {
      throw new RuntimeException (exc);
    }

    if (autoReconnect) {
      dbURL += "?autoReconnect=true";
    }
    dbConnection = DriverManager.getConnection(dbURL, rwUser, rwPass);

    SQLKeepAliveHandler.getHandler(). keepAlive (dbConnection);
      

// Once the table exists, CREATE TABLE fails and the error is only reported. Each init and each
// reconnect can therefore call this without harm.
createObjectsTable(dbConnection);

    // This plain statement is used only to run ROLLBACK, and closeDB closes it.
    statement = dbConnection.createStatement();
    // With autocommit off, the delete and insert of putWithoutCommit become visible together at
    // commit.
    goToTransactionMode();
    Log.debug("----- SQL PersistencyManager CREATED ----");
 }

  private
  void createObjectsTable(Connection dbConnection) {
    // Gives "CREATE TABLE objectTable (" followed by FIELD_DEFINITION and ")".
    String createTableStatement = "CREATE TABLE "+OBJECT_TABLE+" ("+FIELD_DEFINITION+")";
		try {
			Statement stm = dbConnection.createStatement();
			stm.execute(createTableStatement);
		} catch (SQLException e) {
			MySQLUtilities.reportSQLException(e.getMessage(), null);
		}
  }

  
  
  protected 
  void goToTransactionMode() {
    try {
      dbConnection.setAutoCommit(false);
    } catch (SQLException exception) {
      MySQLUtilities.reportSQLException("Setting autocommit false", exception);
    }
  }


  public
  SharedObject getObject(ObjectID objectid) {
    try {
      String getPrep = "SELECT "+OBJECT_COL+" FROM "+OBJECT_TABLE+" WHERE "+OBJECTID_ID_COL+"= ?";

      // The result is requested, so the prepared statement stays open and is freed below through
      // result.getStatement().
      ResultSet result = executeQueryWithReconnect(getPrep, new Object[] {objectid.getId()}, true);
      SharedObject retval;
      // result is null when every attempt failed or the reconnect broke down.
      if (result != null && result.next()) {
        byte[] readBytes = result.getBytes(1);
        Log.debug("Got object from db for "+objectid+": ");
        retval = toSharedObject(readBytes);
        Log.debug(" --> "+retval);
      } else {
        Log.debug("Got no object from db for "+objectid);
        retval = null;
      }
      if (result != null) {
        // The cast holds because executeQueryWithReconnect always runs a PreparedStatement.
        freeRes((PreparedStatement) result.getStatement());
      }
      return retval;
    } catch (SQLException exception) {
      MySQLUtilities.reportSQLException("During getObject", exception);
      return null;
    } catch (Exception e) {
      Log.debug("Exception while querying object db", e);
      return null;
    }
  }

  public
  void putObject(SharedObject sharedObject) {
    // A null object is silently ignored, with no transaction started.
    if (sharedObject != null) {
      try {
        startTransaction();
        putWithoutCommit(sharedObject);
        commit();
      } catch (SQLException exception) {
        MySQLUtilities.reportSQLException("-- error storing "+
                                          sharedObject,
                                          exception);
        rollback();
      }
    }
  }

  private
  void putWithoutCommit(SharedObject sharedObject) throws SQLException {
    // Deleting first keeps at most one row per object ID, so a put replaces an earlier version.
    deleteObject(sharedObject);
    executeQueryWithReconnect("INSERT INTO "+OBJECT_TABLE+"("+
      OBJECTID_ID_COL+","+OBJECT_COL+") VALUES (?, ?)",
      new Object[] {sharedObject.getObjectID().getId(), toByteArray(sharedObject)}, false);
    // executeQueryWithReconnect swallows errors, so the stored failure is turned back into an
    // exception here, and the caller rolls back.
    throwIfExecuteFailed();
  }

  private
  void deleteObject(SharedObject sharedObject) throws SQLException {
    executeQueryWithReconnect("DELETE FROM "+OBJECT_TABLE+" WHERE "+OBJECTID_ID_COL+"= ?",
                              new Object[] {sharedObject.getObjectID().getId()}, false);
    throwIfExecuteFailed();
  }

  private
  void throwIfExecuteFailed() throws SQLException {
    // Valid only right after an executeQueryWithReconnect call, because each call resets the
    // field.
    if (lastExecuteFailure != null) {
      throw lastExecuteFailure;
    }
  }


  public 
  void removeObject(SharedObject sharedObject) {
    if (sharedObject != null) {
      try {
        // No commit follows, so with autocommit off the delete stays pending until the next commit
        // or closeDB.
        deleteObject(sharedObject);
      } catch (SQLException exception) {
        MySQLUtilities.reportSQLException("-- error deleting "+
                                          sharedObject,
                                          exception);
      }
    }
  }

  private
  void freeRes(PreparedStatement stm) throws SQLException {
    stm.clearParameters();
    stm.close();
  }

  private
  static 
  byte[] toByteArray(SharedObject object) {
    // Wrapping the object in SharedObjectReplication also stores its class name and object ID in
    // the blob, which getAllObjectIDs reads back.
    return NetworkUtilities.objectToByteArray(new SharedObjectReplication(object));
  }

  private
  static 
  SharedObject toSharedObject(byte[] bytes) {
    SharedObjectReplication replication = (SharedObjectReplication) NetworkUtilities.byteArrayToObject(bytes);
    return replication.getSharedObject();
  }

  protected 
  void commit() throws SQLException {
    dbConnection.commit();
  }


  /**
   * Transactions come from autocommit being off plus commit, so this hook does nothing here.
   */
  protected
  void startTransaction() throws SQLException {
  }

  protected
  void rollback() {
    try {
      // Runs the configured ROLLBACK string as plain SQL on the shared statement.
      statement.execute(ROLLBACK);
    } catch (SQLException e) {
      MySQLUtilities.reportSQLException("-- error during rollback", e);
    }
  }
    
  /**
   * All or nothing: one failed put rolls back every put made earlier in the same batch.
   */
  public
  void putAll(Collection sharedObjects) {
    try {
      startTransaction();
      Iterator iterator = sharedObjects.iterator();
      while (iterator.hasNext()) {
        SharedObject next = (SharedObject)iterator.next();
        putWithoutCommit(next);
      }
      commit();
    } catch (SQLException e) {
      MySQLUtilities.reportSQLException("during putall", e);
      rollback();
    }
  }

  // prepares and executes the statement, reconnecting to the database and preparing it anew on
  // the new connection up to three times on SQL errors; a statement without result is freed here
  protected
  ResultSet executeQueryWithReconnect(String sql, Object[] parameters, boolean withResult) {
    ResultSet result = null;
    // Cleared first, so a failure from an earlier call does not carry over to this one.
    lastExecuteFailure = null;
    boolean trying = true;
    // Each SQL error reconnects and then counts down, so three failures end the loop with result
    // null and lastExecuteFailure set.
    int retries = 3;
    while(trying) {
      try {
        PreparedStatement preparedStatement = dbConnection.prepareStatement(sql);
        for (int i = 0; i < parameters.length; i++) {
          preparedStatement.setObject(i+1, parameters[i]);
        }
        if (withResult) {
          result = preparedStatement.executeQuery();
        } else {
          preparedStatement.execute();
        }
        trying = false;
        lastExecuteFailure = null;
        // A statement with a result stays open here; the caller must free it through the
        // ResultSet.
        if (!withResult) {
          freeRes(preparedStatement);
        }
      } catch (SQLException sqlException) {
        lastExecuteFailure = sqlException;
        Log.debug(" *** SQLException, SQL State "+sqlException.getSQLState(),
                  sqlException);

        try {
          Log.debug(" +++++++ Attempting SQL connection reconnect ++++++++++++++++++++ ");
          closeDB();
          // Reassigns dbConnection and statement, rewrites the static strings and turns autocommit
          // off again; the next loop pass prepares the SQL on the new connection.
          prepareDatabase();
        } catch (Exception exception) {
          Log.debug(" -------But it doesn't work ---- no way into db ", exception);
          // If reconnecting fails, the loop stops and lastExecuteFailure keeps the original SQL
          // error.
          trying = false;
        }
        finally {
          System.out.println(" ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ ");
        }
        if (--retries <= 0) {
          trying = false;
        }
      } catch (Exception otherException) {
        lastExecuteFailure = new SQLException(otherException.toString());
        trying = false;
      }
    }
    return result;
  }

  public 
  void closeDB(){
		try {
      // Committing before closing keeps pending work, such as deletes from removeObject.
      commit();
      statement.close();
			dbConnection.close();
		} catch (SQLException e) {
			MySQLUtilities.reportSQLException("During close", e);
		}
	}

  public
  List getAllObjectIDs(Class objectClass) {
    String className = objectClass.getName();
    Log.debug("requesting from DB all objects of class "+className);
    try {
      // No WHERE clause: every row is read and deserialized so its class name can be checked in
      // Java.
      String getPrep = "SELECT "+OBJECT_COL+" FROM "+OBJECT_TABLE;

      ResultSet result = executeQueryWithReconnect(getPrep, new Object[0], true);
      ArrayList retval = new ArrayList();
      while (result.next()) {
        byte[] readBytes = result.getBytes(1);
        SharedObjectReplication replication = 
          (SharedObjectReplication) 
          NetworkUtilities.byteArrayToObject(readBytes)
        ;
        // Exact name match, so objects of subclasses are not returned.
        if (replication.getClassName().equals(className)) {
          ObjectID objectID = replication.getObjectID();
          Log.debug(" --> "+objectID);
          retval.add(objectID);
        }
      }
      freeRes((PreparedStatement) result.getStatement());
      return retval;
    } catch (SQLException exception) {
      MySQLUtilities.reportSQLException("During getAllObjectIDs for "+className, exception);
      // Returns null rather than an empty list when the query fails.
      return null;
    }
  }

  
  
}
