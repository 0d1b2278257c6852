package de.fraunhofer.ipsi.agilo.common.logging;

/**
 * A class that allows recieving <code>ILogger</code> instances via the static getLogger methods
 * and registering log listeners.
 */
public class LogFactory {

    /**
     * Whether Log4J is available in the classpath.
     */
    static final boolean LOG4J_FOUND = isLog4JFound();

    static final boolean JDK_LOGGING_FOUND = isJavaLoggingFound();

    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    private static final boolean USE_THROWING_LOGGER = isThrowingLoggerEnabled();


    private LogFactory() {
        // grouping of static methods
    }

    /**
     * A null class maps to the null category, which is the root logger.
     */
    public static ILogger getLogger(Class clazz) {
        // Handle null Class param
        return getLogger(clazz == null ? null : clazz.getName());
    }

    /**
     * Returns the default logger.
     * @param category the logging category/tag
     * @return the default logger for the given category/tag
     */
    public static ILogger getLogger(String category) {
        // A new logger object is built on every call; nothing is cached here.
        ILogger logger = null;
        if (LOG4J_FOUND) {
            logger = new Log4JLogger(category);
        } else {
            logger = new SystemOutLogger(category);
        }
        // Wrapping comes after the backend choice, so either backend is wrapped.
        if (USE_THROWING_LOGGER) {
            logger = new ThrowingLoggerProxy(logger);
        }
        return logger;
    }


    public static boolean isLog4JFound() {
        try {
            Class.forName("org.apache.log4j.Logger");
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println("Log4J not found in classpath - Using fallback logger");
            return false;
        } catch (java.lang.NoClassDefFoundError e) {
            System.out.println("Log4J not found in classpath - Using fallback logger");
            return false;
        }
    }

    private static boolean isJavaLoggingFound() {
        try {
            Class.forName("java.util.logging.Logger");
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println("Java logging not found in classpath - Using fallback logger");
            return false;
        } catch (java.lang.NoClassDefFoundError e) {
            System.out.println("Java logging not found in classpath - Using fallback logger");
            return false;
        }
    }

    private static boolean isThrowingLoggerEnabled() {
        // True only if the system property is set to "true", ignoring case; unset or any other
        // value gives false.
        return Boolean.getBoolean("fenvenix.logging.useThrowingLogger");
    }

    /**
     * Register a {@link ILogListener} with the root <code>ILogger</code>,
     * that will then be notified of log events.
     * @param listener A listener that can process log events.
     */
    public static void addLogListener(ILogListener listener) {
        // With the fallback logger this reaches every logger, because its listener set is static.
        getRootLogger().addListener(listener);
    }
	
    public static void removeLogListener(ILogListener listener) {
        getRootLogger().removeListener(listener);
    }

    /**
     * Get the root logger that can notify listeners added
     * via {@link #addLogListener(ILogListener)}.
     * @see #addLogListener(ILogListener)
     * @return The root <code>ILogger</code>.
     */
    private static ILogger getRootLogger() {
        // The cast selects the String overload; a bare null would be ambiguous between
        // getLogger(Class) and getLogger(String).
        return getLogger((String) null);
    }
}
