/*
 * Static facade that forwards messages at each level, with or without a throwable, to one shared
 * ILogger named for the package root.
 */
package de.fendedor.ipsi.utils;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

/**
 * Static logging for the de.fendedor packages, handed on to the framework's logging.
 */
public class Log {

    /**
     * Created once when the class loads. Every method below writes through this single logger, so
     * its output carries no per-class logger name.
     */
    private static final ILogger log = LogFactory.getLogger("de.fendedor.ipsi");

    /**
     * Private, so the class is used only through its static methods.
     */
    private Log() {
    }

    public static void trace(Object message) {
        log.trace(message);
    }

    public static void trace(Object message, Throwable t) {
        log.trace(message, t);
    }

    public static void debug(Object message) {
        log.debug(message);
    }

    public static void debug(Object message, Throwable t) {
        log.debug(message, t);
    }

    public static void info(Object message) {
        log.info(message);
    }

    public static void info(Object message, Throwable t) {
        log.info(message, t);
    }

    public static void warn(Object message) {
        log.warn(message);
    }

    public static void warn(Object message, Throwable t) {
        log.warn(message, t);
    }

    public static void error(Object message) {
        log.error(message);
    }

    public static void error(Object message, Throwable t) {
        log.error(message, t);
    }

    public static void fatal(Object message) {
        log.fatal(message);
    }

    public static void fatal(Object message, Throwable t) {
        log.fatal(message, t);
    }
}
