package de.fraunhofer.ipsi.fenvenix.common.util;

import de.fraunhofer.ipsi.agilo.common.debug.JVMInfo;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

import java.io.File;
import java.io.PrintStream;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;


/** 
 * Contains useful methods for System calls like printing 
 * properties to screen, current memory of running application and
 * Operating System functions.
 * All methods in this class are static methods 
 */
public class SystemHelper {

	/** Platform dependent String for a new-line character (set from system property <I>line.separator</I>) */
	public static final String LINE_SEP = System.getProperty("line.separator");

	/** Platform dependent String for a file separator, e.g "/" or "\" (set from system property <I>file.separator</I>) */
	public static final String FILE_SEP = File.separator;

	/** Platform dependent String for a PATH safe separation of several paths, eg. ";" oder ":" (set from system property <I>path.separator</I>) */
	public static final String PATH_SEP = File.pathSeparator;
	
    /** Per-class logger */
	private static final ILogger log = LogFactory.getLogger(SystemHelper.class);

	/** Hide the constructor */
	private SystemHelper() {
	}
    
	/** 
	 * @return <code>true</code> if the current operating system is a windows OS
	 */
	public static boolean isWindowsPlatform() {
		// Matches any os.name containing "Windows". The match is case-sensitive.
		final String osName = System.getProperty("os.name");
		if (osName == null || osName.length() == 0) {
		    // "os.name" is not available - assume no windows OS
		    return false;
		}
		return osName.indexOf("Windows") >= 0;
	}

	/**
	 * Invokes the Java GC and sleeps for the given time.
	 * <p>
     * The method gives the garbage collector the chance to run (eventually clean up stuff). That's
     * why a <code>Thread.sleep()</code> is performed as well.
     * </p>
	 * @param msSleep Time to sleep after GC invokation in ms
	 * @throws InterruptedException On Thread.sleep() interrupt
	 */
	public static void invokeGCAndWait(long msSleep) throws InterruptedException {
	    // make the GC run (might actually do nothing...)
	    invokeGC();
	    // sleep to allow the GC to run in between (if it did not already)
		Thread.sleep(msSleep);
	}

	/** 
	 * Calls the system gc() method after logging current memory stats.
	 * <p>
     * If the debug level is at least <code>DEBUG</code>, the used heap and system memory before and after the call are logged.
     * </p>
	 * @see #invokeGCAndWait
	 */
	public static void invokeGC() {
	    // Memory figures are gathered only when debug logging is on. Both branches call System.gc
	    // exactly once.
	    if (log.isDebugEnabled()) {
	        long freeMemOld = JVMInfo.getUsedMemory((byte) 1);
	        long directMemOld = JVMInfo.getUsedDirectMemory((byte) 1);
	        
	        long now = System.currentTimeMillis();
	        
	        // execute the actual garbage collection operation
	        System.gc();
	        // Wall-clock milliseconds, so a collection shorter than the clock resolution reports
	        // 0.
	        long gcTime = System.currentTimeMillis() - now;
	        
	        long freeMemNew = JVMInfo.getUsedMemory((byte) 1);
	        long directMemNew = JVMInfo.getUsedDirectMemory((byte) 1);
	        
	        log.debug("====== GC called (" + gcTime + " ms): " 
	                    + freeMemOld + "kB Heap/" + directMemOld + "kB System" 
	                    + " -> " + freeMemNew + "kB Heap/" + directMemNew + "kB System");
	    } else {
	        System.gc();
	    }
	}

	/**
	 * Dumps all the defined system properties to the standard output stream.
	 */
	public static void dumpProperties() {
	    // Same output as dumpProperties(PrintStream), sent to standard output.
	    dumpProperties(System.out);
	}
	
	/**
	 * Dumps all the defined system properties to the default logger (debug level INFO).
	 */
	public static void appendPropertiesToLogger() {
        log.info("Defined system properties:");
        // The keys are copied into a list so they can be printed in sorted order. The sort and the
        // String cast assume every property key is a String.
        ArrayList propKeyList = new ArrayList(System.getProperties().keySet());
        Collections.sort(propKeyList);
        for (Iterator keyIterator = propKeyList.iterator(); keyIterator.hasNext(); ) {
            String key = (String) keyIterator.next();
            // System.getProperty returns null for a non-String value, which is printed as "null".
            log.info(" - " + key + " = " + System.getProperty(key));
        }
	}
    
	/**
	 * Dumps all the defined system properties to the given print stream.
	 * @param out The print stream to use
	 */
	public static void dumpProperties(PrintStream out) {
	    out.println("Defined system properties:");
	    ArrayList propKeyList = new ArrayList(System.getProperties().keySet());
	    Collections.sort(propKeyList);
	    for (Iterator keyIterator = propKeyList.iterator(); keyIterator.hasNext(); ) {
	        String key = (String) keyIterator.next();
	        out.println(" - " + key + " = " + System.getProperty(key));
	    }
	}

	/**
	 * Gets all the properties and put it in string, separated by {@link #LINE_SEP}.
	 * @return All properties, separated by {@link #LINE_SEP}.
	 */
	public static String getSystemProperties() {
	    StringBuffer buf = new StringBuffer();
	    ArrayList propKeyList = new ArrayList(System.getProperties().keySet());
	    Collections.sort(propKeyList);
	    for (Iterator keyIterator = propKeyList.iterator(); keyIterator.hasNext(); ) {
	        String key = (String) keyIterator.next();
	        buf.append(" - ").append(key).append(" = ")
	           .append(System.getProperty(key)).append(LINE_SEP);
	    }
	    // Every entry, including the last, ends with LINE_SEP.
	    return buf.toString();
	}

	/**
     * Sets the default Locale from the system properties <I>user.language</I>, 
     * <I>user.country</I> (or <I>user.region</I>) and <I>user.variant</I>.
     */
    public static void setDefaultLocale() {
        String userLanguage = System.getProperty("user.language");
        String userCountry = System.getProperty("user.country");
        // user.region is consulted only when user.country is unset.
        if (userCountry == null) {
            userCountry = System.getProperty("user.region");
        }
        String userVariant = System.getProperty("user.variant");
        Locale locale = null;
        // Without user.language the default locale is left unchanged. A variant is used only
        // together with a country.
        if (userLanguage != null) {
            if (userCountry != null) {
                if (userVariant != null) {
                    locale = new Locale(userLanguage, userCountry, userVariant);
                } else {
                    locale = new Locale(userLanguage, userCountry);
                }
            } else {
                try {
                    locale = new Locale(userLanguage);
                } catch (NoSuchMethodError e) {
                    log.warn("No single-arg constructor of class Locale available - don't setting locale");
                }
            }
        }
        if (locale != null) {
            // Locale.setDefault changes the default for the whole JVM, including all other
            // threads.
            Locale.setDefault(locale);
        }
    }
}
