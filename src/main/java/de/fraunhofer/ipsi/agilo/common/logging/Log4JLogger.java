/*
 * Adapts ILogger to log4j: every level call goes straight to one log4j Logger, and trace calls use
 * the Log4JLevel.TRACE level. Listeners are not bound to a single logger: each one gets its own
 * appender on the root logger. The appenders sit in a static map shared by all instances, so
 * adding or removing a listener through any instance affects all of them.
 */
package de.fraunhofer.ipsi.agilo.common.logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Logger handing on to a log4j <code>Logger</code>.
 * Listeners hear fatal, error and warning messages through an appender on the root logger.
 */
class Log4JLogger implements ILogger {

    /**
     * One appender per listener, shared by all instances since they all log below the root.
     */
    private static final Map appenders = new HashMap();

    private final Logger logger;

    Log4JLogger(String name) {
        // A null name selects the root logger itself rather than a named child.
        this.logger = name == null ? Logger.getRootLogger() : Logger.getLogger(name);
    }

    public void addListener(ILogListener listener) {
        // The lock makes the check and the put one step, so two threads adding the same listener
        // attach only one appender.
        synchronized (appenders) {
            if (appenders.containsKey(listener)) {
                return;
            }
            ListenerAppender appender = new ListenerAppender(listener);
            appenders.put(listener, appender);
            Logger.getRootLogger().addAppender(appender);
        }
    }

    public void removeListener(ILogListener listener) {
        synchronized (appenders) {
            // Removing an unknown listener finds no appender and does nothing.
            ListenerAppender appender = (ListenerAppender) appenders.remove(listener);
            if (appender != null) {
                Logger.getRootLogger().removeAppender(appender);
            }
        }
    }

    public void fatal(Object fatal) {
        logger.fatal(fatal);
    }

    public void fatal(Object fatal, Throwable t) {
        logger.fatal(fatal, t);
    }

    public void error(Object error) {
        logger.error(error);
    }

    public void error(Object error, Throwable t) {
        logger.error(error, t);
    }

    public void warn(Object warning) {
        logger.warn(warning);
    }

    public void warn(Object warning, Throwable t) {
        logger.warn(warning, t);
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public void info(Object info) {
        logger.info(info);
    }

    public void info(Object info, Throwable t) {
        logger.info(info, t);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(Object debug) {
        logger.debug(debug);
    }

    public void debug(Object debug, Throwable t) {
        logger.debug(debug, t);
    }

    public boolean isTraceEnabled() {
        return logger.isEnabledFor(Log4JLevel.TRACE);
    }

    public void trace(Object trace) {
        logger.log(Log4JLevel.TRACE, trace);
    }

    public void trace(Object trace, Throwable t) {
        logger.log(Log4JLevel.TRACE, trace, t);
    }

    /**
     * Turns log4j events of level WARN and above into <code>LogEvent</code>s for one listener.
     */
    private static final class ListenerAppender extends AppenderSkeleton {

        private final ILogListener listener;

        ListenerAppender(ILogListener listener) {
            this.listener = listener;
            // AppenderSkeleton drops events below the threshold, so listeners see only WARN, ERROR
            // and FATAL events.
            setThreshold(Level.WARN);
        }

        protected void append(LoggingEvent event) {
            // Events logged without a throwable have no ThrowableInformation, and the listener
            // then gets a null throwable.
            Throwable t = event.getThrowableInformation() == null
                    ? null : event.getThrowableInformation().getThrowable();
            // A missing nested diagnostic context becomes an empty string, so LogEvent never gets
            // null for it.
            String context = event.getNDC();
            listener.logged(new LogEvent(event.timeStamp, event.getLevel().toString(),
                    event.getThreadName(), event.getLoggerName(), context == null ? "" : context,
                    event.getRenderedMessage(), t));
        }

        public boolean requiresLayout() {
            // No layout is needed because the listener receives the event's fields, not formatted
            // text.
            return false;
        }

        public void close() {
            // nothing held
        }
    }
}
