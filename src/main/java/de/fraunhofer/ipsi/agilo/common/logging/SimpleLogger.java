/*
 * ILogger backed by java.util.logging: each instance wraps a named or anonymous Logger, detaches
 * it from parent handlers and attaches a console handler whose formatter prints one line per
 * record. The ILogger levels map onto JUL levels (fatal to SEVERE, error to a custom level, warn
 * to WARNING, info to INFO, debug to FINER, trace to FINEST), and every message is turned into
 * text with String.valueOf. Listener registration is accepted but has no effect.
 */
package de.fraunhofer.ipsi.agilo.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;


/**
 * Simple Logger using java.util.logging.
 */
class SimpleLogger implements ILogger {

    /**
     * Level.parse accepts a numeric string and yields a level of value 950, which ranks between
     * WARNING (900) and SEVERE (1000), so error sits above warn and below fatal.
     */
    private static final Level ERROR = Level.parse("950");
    private Logger logger;

    SimpleLogger(Class clazz) {
        this(clazz == null ? null : clazz.getName());
    }

    SimpleLogger(String name) {
        // A null name, reached from either constructor, selects an anonymous logger, whose records
        // carry no logger name.
        if (name == null) {
            logger = Logger.getAnonymousLogger();
        } else {
            logger = Logger.getLogger(name);
        }
        initialize();
    }

    private void initialize() {
        // Turning off parent handlers keeps records from also reaching the root logger's handlers,
        // so a message is printed by the handler added here; the loop then puts the one-line
        // formatter on every handler the logger holds, including any added earlier.
        logger.setUseParentHandlers(false);
        logger.addHandler(new ConsoleHandler());
        Handler[] handlers = logger.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            Handler handler = handlers[i];
            handler.setFormatter(new OneLineFormatter());
        }
    }

    /**
     * Listeners are not supported by this logger.
     */
    public void addListener(ILogListener listener) {
    }

    /**
     * Listeners are not supported by this logger.
     */
    public void removeListener(ILogListener listener) {
    }

    public void fatal(Object message) {
        logger.log(Level.SEVERE, String.valueOf(message));
    }

    public void fatal(Object message, Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(message), t);
    }

    public void error(Object message) {
        logger.log(ERROR, String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        logger.log(ERROR, String.valueOf(message), t);
    }

    public void warn(Object message) {
        logger.log(Level.WARNING, String.valueOf(message));
    }

    public void warn(Object message, Throwable t) {
        logger.log(Level.WARNING, String.valueOf(message), t);
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    public void info(Object message) {
        logger.log(Level.INFO, String.valueOf(message));
    }

    public void info(Object message, Throwable t) {
        logger.log(Level.INFO, String.valueOf(message), t);
    }

    /**
     * Checks FINER, the same level debug logs at, so the guard matches the call it protects.
     */
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINER);
    }

    public void debug(Object message) {
        logger.log(Level.FINER, String.valueOf(message));
    }

    public void debug(Object message, Throwable t) {
        logger.log(Level.FINER, String.valueOf(message), t);
    }

    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public void trace(Object message) {
        logger.log(Level.FINEST, String.valueOf(message));
    }

    public void trace(Object message, Throwable t) {
        logger.log(Level.FINEST, String.valueOf(message), t);
    }

    /**
     * Produces "date time [thread] LEVEL SimpleName - message" plus a line break, followed by the
     * stack trace when the record carries a throwable.
     */
    private static final class OneLineFormatter extends Formatter {
        private static final String LF = System.getProperty("line.separator");
        /**
         * MessageFormat renders argument 0 with the locale's default date and time styles; DATE
         * and DATE_ARG are reused across calls instead of being allocated per record.
         */
        private final MessageFormat DATE_FORMATTER = new MessageFormat("{0, date} {0,time}");
        private final Date DATE = new Date();
        private final Object[] DATE_ARG = new Object[] {DATE};

        /**
         * Synchronized because this formatter's DATE object is changed on every call.
         */
        public synchronized String format(LogRecord record) {
            DATE.setTime(record.getMillis());
            StringBuffer sb = new StringBuffer();
            DATE_FORMATTER.format(DATE_ARG, sb, null);
            // The thread name is taken from the thread running format, which for a ConsoleHandler
            // is the thread that made the logging call.
            sb.append(" ").append("[").append(Thread.currentThread().getName()).append("] ");
            sb.append(record.getLevel()).append(" ");
            // Only the part after the last dot is kept: "a.b.Foo" gives "Foo", and a name without
            // a dot gives lastIndexOf -1, so substring(0) keeps it whole.
            String className = record.getLoggerName();
            // anonymous loggers have no name
            String plainClassName = className == null ? "" : className.substring(className.lastIndexOf(".") + 1);
            sb.append(plainClassName).append(" - ");
            sb.append(formatMessage(record)).append(LF);
            if (record.getThrown() != null) {
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    record.getThrown().printStackTrace(pw);
                    // Closing flushes the PrintWriter into sw before its text is read.
                    pw.close();
                    sb.append(sw.toString()).append(LF);
                } catch (Exception ex) {
                }
            }
            return sb.toString();
        }
    }
}
