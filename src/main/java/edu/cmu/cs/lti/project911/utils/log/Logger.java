package edu.cmu.cs.lti.project911.utils.log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This class provides a central logging facility. Entries are written to an
 * XML logfile and, depending on configuration, echoed to stdout and passed to
 * the owning LogUser. Configuration options are built into the logger to
 * allow logging of only selected message levels.
 * 
 */

public class Logger
{
	// base variables
	boolean log_working = true; // if false, turn the logger off anywhere where
								// called
	String log_directory = "logs"; // where to store logfiles
	/**
	 * This is the configured prefix. The constructor appends its own name and "_" to it, so "log_"
	 * with the name "agent" gives "log_agent_".
	 */
	String log_prefix = "log_";
	LogUser myUser = null; // make sure owner has function to receive received
							// messages!

	// public fields
	public static String LOG_FATAL = "FATAL";
	public static String LOG_ERROR = "ERROR";
	public static String LOG_WARNING = "WARNING";
	public static String LOG_NORMAL = "NORMAL";
	public static String LOG_LOW = "INFO";

	// configuration variables
	boolean loggingFatal = true;
	boolean loggingError = true;
	boolean loggingWarning = true;
	boolean loggingNormal = true;
	boolean loggingLow = true;
	boolean loggingTimestamp = true;
	boolean loggingUser = true;

	// housekeeping
	String logFileName = "";
	BufferedWriter logFile;
	boolean logReady = false;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss");
	
	private static Logger sharedLogger = null;

	/**
	 * Start a logging session
	 * 
	 * @param u:
	 *            the owner that receives the logged messages
	 */
	public Logger(LogUser u)
	{
		// Passing "log_" here turns the default prefix into "log_log__".
		this(u, "log_"); // default prefix
	}

	/**
	 * Start a logging session, specifying a prefix for the log filename
	 * 
	 * @param u:
	 *            the owner that receives the logged messages
	 * @param n:
	 *            the name of the logger to use as filename prefix
	 */
	public Logger(LogUser u, String n)
	{
		myUser = u;
		// This must run before the filename is built, because it may replace the directory and the
		// prefix. If the properties file cannot be read, the field defaults above stay in effect.
		loadProperties("log.properties"); // load property overrides for
											// defaults, change if in other
											// location

		// modify prefix and append timestamp
		log_prefix += n + "_";
		// Colons and '#' are replaced so the timestamp can be used in a filename.
		// "yyyy-MM-dd#HH:mm:ss" becomes "yyyy-MM-dd-HH-mm-ss".
		logFileName = log_directory + File.separator
				+ log_prefix
				+ getTimeStamp(true).replace('#', '-').replace(":", "-")
				+ "-log.xml";

		// create logging directory if none exists
		File logdir = new File(log_directory);
		if (!logdir.exists())
			logdir.mkdirs();

		// prepare the streams
		openLogFile();
		
		// the first logger created becomes the shared logger
		if ( sharedLogger == null )
			sharedLogger = this;
	}

	/**
	 * Set the log specified by parameter as the common log for this JVM
	 */
	public static void setSharedLogger( Logger logger )
	{
		sharedLogger = logger;
	}
	
	/**
	 * Static access to logger.
	 */
	public static Logger getSharedLogger()
	{
		return sharedLogger;
	}
	
	/**
	 * Static access to log messages.
	 */
	public static void commonLog( String from, String level, String message )
	{
		// A Logger must have been constructed or set first. Until then sharedLogger is null.
		sharedLogger.log( from, level, message );
	}
	
	/**
	 * Open the log streams.
	 */
	private void openLogFile()
	{
		try
		{
			// The file is opened in append mode, so reopening after getLogHistory continues the
			// same file instead of truncating it.
			logFile = new BufferedWriter(new FileWriter(logFileName, true));
			logReady = true;
		}
		catch (IOException e)
		{
			System.err.println("Logging Error: "
					+ "Cannot open log file " + logFileName);
			logReady = false;
		}
	}

	/**
	 * Gets logging properties from a file, if location changed
	 */
	private void loadProperties(String pf)
	{
		Properties ps = new Properties();
		try
		{
			// TODO: Handle other locations here
			ps.load(new FileInputStream(pf));

			log_working = Boolean.parseBoolean(ps.getProperty("log.working", String.valueOf(log_working)));
			log_directory = ps.getProperty("log.directory", log_directory);
			log_prefix = ps.getProperty("log.prefix", log_prefix);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public String getLogDirectory()
	{
		return log_directory;
	}

	/**
	 * Returns the timestamp in required format, dating optional
	 */
	public static synchronized String getTimeStamp(boolean date)
	{
		// add date (optional)
		Calendar c = Calendar.getInstance();
		String timeString = timeFormat.format(c.getTime());

		// With a date the result looks like "yyyy-MM-dd#HH:mm:ss". Without one it is only
		// "HH:mm:ss".
		String dateString = (date) ? dateFormat.format(c.getTime()) + "#" : "";

		return dateString + timeString;
	}

	/**
	 * Tries to log all inputs, and displaying them according to configuration
	 * to stdout
	 */
	public synchronized void log(String from, String level, String msg)
	{
		// if turned off, end
		if (!log_working)
			return;

		// if the log file couldn't be opened, end
		if (!logReady)
			return;

		// see if we need to log to this level
		boolean logThis = true;
		// A level matching none of these keeps logThis true. These switches only filter stdout and
		// the LogUser callback.
		if (level.equalsIgnoreCase(LOG_FATAL))
			logThis = loggingFatal;
		else if (level.equalsIgnoreCase(LOG_ERROR))
			logThis = loggingError;
		else if (level.equalsIgnoreCase(LOG_WARNING))
			logThis = loggingWarning;
		else if (level.equalsIgnoreCase(LOG_NORMAL))
			logThis = loggingNormal;
		else if (level.equalsIgnoreCase(LOG_LOW))
			logThis = loggingLow;

		// write to logfile
		String entry = "<entry timestamp=\"" + getTimeStamp(true) + "\" "
				+ "user=\"" + from + "\" " + "level=\"" + level + "\">" + msg
				+ "</entry>";

		// write to screen
		String display = (loggingTimestamp) ? getTimeStamp(false) : "";
		display += " [" + level + "] " + from + ":\t" + msg + "";

		// write to file first
		try
		{
			// Every entry that gets this far is written to the file, whatever logThis is. Flushing
			// per entry keeps the file holding all entries written so far.
			logFile.write(entry);
			logFile.newLine();
			logFile.flush();
		}
		catch (IOException e)
		{
			System.err.println("Logging Error: "
					+ "Cannot open log file " + logFileName);
		}

		// write to stdout if allowed
		if (logThis)
			System.out.println(display);

		// give the user a reference
		if (logThis)
			myUser.receiveLoggerMessage(level + ": " + msg);
	}

	/**
	 * Gets the last few lines from the log
	 * 
	 * @param n:
	 *            how many lines to get back, in file order. n=0 returns all.
	 */
	public String[] getLogHistory(int n)
	{
		// nothing to read if the log isn't open
		if (!logReady)
			return null;

		try
		{
			// close the file for now
			logReady = false;
			// Closing the writer lets the reader see all written content. logReady stays false
			// until openLogFile succeeds, so log() drops entries in the meantime.
			logFile.close();

			// get the number of lines in the log
			BufferedReader r = new BufferedReader(new FileReader(logFileName));
			Vector<String> lines = new Vector<String>();

			String line = "";
			while ((line = r.readLine()) != null)
				lines.add(line);

			// now return the last n entries
			if (n == 0)
				n = lines.size();
			// An n of 0, or one above the line count, returns every line.
			if (n > lines.size())
				n = lines.size();

			// The last n lines are copied in file order. With 10 lines and n=3, ret holds lines 7,
			// 8 and 9 (zero-based).
			String[] ret = new String[n];
			int j = lines.size() - 1;
			for (int i = n - 1; i >= 0; i--)
			{
				ret[i] = lines.elementAt(j);
				j--;
			}

			r.close();
			openLogFile();

			return ret;

		}
		catch (Exception e)
		{
			System.out.println("Error while retrieving log history");
			e.printStackTrace();
			if (!logReady)
				openLogFile();
		}
		return null;
	}

	// configuration
	// TODO: accept user name for user-dependent logging
	public void setConfiguration(boolean fatal, boolean error, boolean warning,
			boolean normal, boolean low, boolean timestamp)
	{
		loggingFatal = fatal;
		loggingError = error;
		loggingWarning = warning;
		loggingNormal = normal;
		loggingLow = low;
		loggingTimestamp = timestamp;
	}

	public boolean getConfig(String property)
	{
		if (property.equalsIgnoreCase(LOG_FATAL))
			return loggingFatal;
		else if (property.equalsIgnoreCase(LOG_ERROR))
			return loggingError;
		else if (property.equalsIgnoreCase(LOG_WARNING))
			return loggingWarning;
		else if (property.equalsIgnoreCase(LOG_NORMAL))
			return loggingNormal;
		else if (property.equalsIgnoreCase(LOG_LOW))
			return loggingLow;
		else if (property.equalsIgnoreCase("TIMESTAMP"))
			return loggingTimestamp;
		else
			return false;
	}

	public void close()
	{
		try
		{
			logFile.close();
		}
		catch (IOException e)
		{
			System.err.println("Logging Error: "
					+ "Cannot close log file");
			logReady = false;
		}
	}

	/**
	 * Pretty prints the given XML string with indentation.
	 * 
	 * @param xml
	 *            the XML to format
	 * @return the indented XML without its declaration, or null on error
	 */
	public static String toPrettyXML(String xml)
	{
		try
		{
			// log xml in "pretty printed" format
			DOMParser parser = new DOMParser();
			// External entities and external DTDs are not loaded, so parsing reads only the given
			// string.
			parser.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			parser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			parser.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			parser.parse(new InputSource(new StringReader(xml)));
			Document doc = parser.getDocument();
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);

			// drop the XML declaration line
			String xmlString = result.getWriter().toString();
			// The XML declaration, if present, is dropped.
			if (xmlString.startsWith("<?xml"))
				xmlString = xmlString.substring(xmlString.indexOf("?>") + 2);
			xmlString = xmlString.trim();

			return xmlString;
		}
		catch (Exception ex)
		{
			System.out.println(xml);
			StackTraceElement[] trace = ex.getStackTrace();
			int i;
			// skip frames from the logger and the parser
			for (i = 0; i < trace.length; i++)
			{
				// This reports the first frame outside logger and parser code, matched by the
				// substrings "log" and "xerces".
				if (!trace[i].toString().contains("log")
						&& !trace[i].toString().contains("xerces"))
					break;
			}
			System.out
					.println("Error in PrettyPrint Conversion: "
							+ "<trace>" + trace[i].toString() + "</trace>");
			return null;
		}

	}
}
