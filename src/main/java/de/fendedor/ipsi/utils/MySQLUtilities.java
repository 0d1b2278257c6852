/*
 * Sets up a MySQL database for the application over JDBC. A driver class is loaded once by
 * reflection and cached, and an existence check simply opens and closes a connection to the
 * database URL. If that check fails, the database name after the last slash is created through a
 * connection to the server part of the URL, optionally followed by a class-path SQL script run one
 * line per statement. isMySQLDyCEBackend gates the rest on a system property naming the MySQL
 * persistence backend. All state is static, and the driver cache is reset whenever the driver
 * class name changes.
 */
package de.fendedor.ipsi.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class MySQLUtilities {
  public static final String DEFAULT_MYSQL_DRIVER = "org.gjt.mm.mysql.Driver";
  public static final String MYSQL_INSTALLDIR_KEY = "ipsi.mysql.installdir";

  /**
   * Class that loadDriver loads by reflection; it is replaced through setDriverClassName.
   */
  private static String driverClassName = DEFAULT_MYSQL_DRIVER;
  // cache for loadDriver call
  private static boolean driverLoaded = false;


  public static void setDriverClassName(String driverClassName) {
    MySQLUtilities.driverClassName = driverClassName;
    // Clearing the cache makes the next loadDriver call load the newly named class instead of
    // reporting the earlier success.
    driverLoaded = false;
  }

  public static boolean isMySQLDyCEBackend() {
    // Only an exact string match counts; an unset property becomes "" and so returns false without
    // loading any driver.
    if (!SystemProperties.getProperty("dyce.dbbackend", "").equals("GroupComponents.ClientServer.ServerBackend.PersistenceManagerMySQL")) {
      Log.info("Database backend is not MySQL. Don't initialize database(s)");
      return false;
    }
    else {
      return loadDriver();
    }
  }

  private static boolean loadDriver() {
    // Once a load has succeeded, later calls skip reflection; a failed load leaves the flag false,
    // so each call retries.
    if (driverLoaded) {
      return true;
    }
    try {
      Class.forName(driverClassName);
      driverLoaded = true;
      return true;
    } catch (Throwable e) {
      Log.warn("Error loading MySQL driver: " + e.getMessage());
      e.printStackTrace();
      return false;
    }
  }

  public static void checkAndCreateDyCEDBIfNecessary() {
    String dbURL = SystemProperties.getProperty("dyce.databaseurl", "jdbc:mysql://localhost/dyce");
    String dbUser = SystemProperties.getProperty("dyce.databaseuser", "sa");
    String dbPassword = SystemProperties.getProperty("dyce.databasepassword", "sa");

    checkAndCreateDBIfNecessary(dbURL, dbUser, dbPassword);
  }

  public static void checkAndCreateDBIfNecessary(String dbURL, String dbUser, String dbPassword) {
    checkAndCreateDBIfNecessary(dbURL, dbUser, dbPassword, null);
  }


  public static void checkAndCreateDBIfNecessary(String dbURL, String dbUser, String dbPassword, String resource) {
    int lastSlashPos = dbURL.lastIndexOf("/");
    String dbName = dbURL.substring(lastSlashPos+1);
    String serverURL = dbURL.substring(0, lastSlashPos+1);

    if ( ! databaseExists(dbURL, dbUser, dbPassword)) {

      try {
        // Connects to the server URL without a database, so the create statement can run even
        // though the target does not exist yet.
        Connection connection = DriverManager.getConnection(serverURL, dbUser, dbPassword);
        Statement statement = connection.createStatement();
        statement.execute("create database "+dbName);
        statement.close();
        connection.close();
        Log.info("Database created successfully: " + dbURL);
        // The script runs only right after a successful create, never against a database that
        // already existed.
        if ( !(resource == null) && !"".equals(resource)) {
          Log.info("Executing MySQL script: "+resource);
          executeScript(dbURL, dbUser, dbPassword, resource);
        }
      }
      catch (SQLException e) {
        // Failure is only logged at debug level and the method returns normally, so the caller
        // receives no result either way.
        Log.debug(
        		"Database " + dbName + " on " + serverURL 
        		+ " couldn't be created for user " + dbUser, e);
      }
    }
  }

  public static boolean databaseExists(String dbURL, String dbUser, String dbPassword) {
    // Without a driver the database is reported as missing, which makes
    // checkAndCreateDBIfNecessary attempt a create.
    if ( !loadDriver()) {
      return false;
    }
    boolean result = true;
    try {
      // Existence is judged only by whether a connection opens; any SQLException, including wrong
      // credentials or an unreachable server, is treated as "does not exist".
      Connection connection = DriverManager.getConnection(dbURL, dbUser, dbPassword);
      Statement statement = connection.createStatement();
      statement.close();
      connection.close();
    }
    catch (SQLException e) {
      result = false;
      Log.warn("Database does not exist: \"" + dbURL + "\"");
      Log.warn(" Exceptions:");
      Log.warn(e.getMessage());
      // Walks the chained exceptions so every linked driver message is logged, not just the first
      // one.
      SQLException ee = e.getNextException();
      while (ee != null) {
        Log.warn(" " + ee.getMessage());
        ee = ee.getNextException();
      }
    }
    catch (Throwable t) {
      Log.warn("Error occurred while checking if MySQL database exists");
      t.printStackTrace();
      result = false;
    }
    return result;
  }

  /**
   * Reads a SQL script from the class path and executes it line by line.
   * Each non-empty line is executed as a single statement; lines starting with ";" are ignored.
   * The result type of all statements will be ignored.
   */
  public static boolean executeScript(String dbURL, String dbUser, String dbPassword, String resource) {
    if ( !loadDriver()) {
      return false;
    }
    try {
      ClassLoader cl = MySQLUtilities.class.getClassLoader();
      // The resource is looked up by class-path name through this class's loader.
      InputStream inputStream = cl.getResourceAsStream(resource);
      BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );

      Connection connection = DriverManager.getConnection(dbURL, dbUser, dbPassword);
      Statement statement = connection.createStatement();
      String s = reader.readLine();
      while (s != null) {
        // A line that is empty or starts with ";" is skipped; every other line is sent as one
        // whole statement, so a statement spread over several lines would be split apart.
        if (s != null && s.length() > 0 && !s.startsWith(";")) {
          Log.info("MySQL script: " + s);
          // One statement object is reused for all lines; the first failing line aborts the rest
          // of the script and the method returns false.
          statement.execute(s);
        }
        s = reader.readLine();
      }
      inputStream.close();
      statement.close();
      connection.close();

      return true;
    } catch (Exception e) {
      Log.info("Error while executing MySQL script " + resource);
      e.printStackTrace();
      return false;
    }

  }


  /**
   * Instance method, unlike the rest of the class; it runs a script file from the file system
   * against serverURL with the same line rules as executeScript, and does not call loadDriver
   * first.
   */
  public void runIniScript(String scriptFileName, String serverURL, String dbUser, String dbPasswd) {
    File sqlscript = new File(scriptFileName);
    if ( ! sqlscript.exists()) {
      Log.error("SQL script can not be found: " + sqlscript.getAbsoluteFile());
    }
    if (sqlscript.exists()) {
      try {
        Connection connection = DriverManager.getConnection(serverURL, dbUser, dbPasswd);
        BufferedReader reader = new BufferedReader(new FileReader(sqlscript));
        Statement stmt = connection.createStatement();
        String s = reader.readLine();
        while (s != null) {
          if (s != null && s.length() > 0 && !s.startsWith(";")) {
            Log.info("Init: " + s);
            stmt.execute(s);
          }
          s = reader.readLine();
        }
      }
      catch (SQLException ex) {
        // Error code 1007 is logged at info level as an existing database; either way the loop
        // stops at the first failing line, so later lines of the script are not run.
        if (ex.getErrorCode() == 1007) { // error code for "database already exists"
          Log.info("database already exists");
        }
        else {
          Log.error("Error while running DataBase initialization script:");
          Log.error("   Error code: " + ex.getErrorCode());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Logs at debug level, adding the exception's message and stack trace only when an exception is
   * given.
   */
  public static void reportSQLException(String msg, SQLException e) {
	    if (e != null) {
	        Log.debug(msg + " " + e.getMessage(), e);
	    }
	    else {
	        Log.debug(msg);
	    }
	  }	
}
