/*
 * ILogger that prints to System.out and passes messages on to listeners. Every level method
 * funnels into doLog, which drops info, debug and trace, prints a timestamped line (plus any stack
 * trace) for warn, error and fatal, and then hands a LogEvent to each registered listener. The
 * listener set is static, so a listener added through any instance, such as the null-category
 * logger LogFactory uses, receives events from every SystemOutLogger.
 */
package de.fraunhofer.ipsi.agilo.common.logging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Logger writing to the standard output stream in a simplyfied structure.
 * Only fatal, error and warning messages are written.
 */
public class SystemOutLogger implements ILogger {

    /**
     * Labels are padded to seven characters so printed columns line up; the padding is trimmed
     * before the level goes into a LogEvent, e.g. "WARN   " becomes "WARN".
     */
    private static final String FATAL  = "FATAL  ";
    private static final String ERROR  = "ERROR  ";
    private static final String WARN   = "WARN   ";
    private static final String INFO   = "INFO   ";
    private static final String DEBUG  = "DEBUG  ";
    private static final String TRACE  = "TRACE  ";
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS ");
    private static final String FENVENIX_PACKAGE = "de.fraunhofer.ipsi.agilo.";
        
    /**
     * Shared by all instances and guarded by its own monitor, since the instance-level
     * synchronized on add and remove only locks one logger.
     */
    private static HashSet listeners = new HashSet();
    
    /**
     * Reused by this logger for each call's timestamp; the same value is printed and passed to
     * listeners.
     */
    private final Date date = new Date();
    private String name;
    
    SystemOutLogger(String name) {
        // Null becomes "ROOT"; a name under the package prefix loses it, e.g.
        // "de.fraunhofer.ipsi.agilo.common.Foo" becomes "common.Foo", while a name exactly equal
        // to the prefix is kept whole.
        this.name = name == null ? "ROOT" : name;
        if (this.name.startsWith(FENVENIX_PACKAGE) 
                && this.name.length() > FENVENIX_PACKAGE.length()) {
            this.name = this.name.substring(FENVENIX_PACKAGE.length());
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void addListener(ILogListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void removeListener(ILogListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void fatal(Object message) {
        doLog(message, FATAL, null);
    }
    
    public void fatal(Object message, Throwable t) {
        doLog(message, FATAL, t);
    }

    public void error(Object message) {
        doLog(message, ERROR, null);
    }
    
    public void error(Object message, Throwable t) {
        doLog(message, ERROR, t);
    }

    public void warn(Object message) {
        doLog(message, WARN, null);
    }
    
    public void warn(Object message, Throwable t) {
        doLog(message, WARN, t);
    }

    /**
     * Returns true regardless of level; doLog still discards info messages, as it does debug and
     * trace.
     */
    public boolean isInfoEnabled() {
        return true;
    }

    public void info(Object message) {
        doLog(message, INFO, null);
    }
    
    public void info(Object message, Throwable t) {
        doLog(message, INFO, t);
    }
    
    public boolean isDebugEnabled() {
        return true;
    }
    
    public void debug(Object message) {
        doLog(message, DEBUG, null);
    }
    
    public void debug(Object message, Throwable t) {
        doLog(message, DEBUG, t);
    }

    public boolean isTraceEnabled() {
        return true;
    }
    
    public void trace(Object message) {
        doLog(message, TRACE, null);
    }
    
    public void trace(Object message, Throwable t) {
        doLog(message, TRACE, t);
    }

    private void doLog(Object message, String level, Throwable t) {
        // Only the three labels compared here pass; every other level returns before printing or
        // notifying, so listeners never see those messages.
        if (!level.equals(WARN) && !level.equals(ERROR) && !level.equals(FATAL)) {
            return;
        }
        date.setTime(System.currentTimeMillis());
        // FORMAT is shared by all instances and SimpleDateFormat is not thread-safe, so formatting
        // happens under its lock.
        synchronized (FORMAT) {
            System.out.println(FORMAT.format(date) + level + " " + name + " " + message);
        }
        if (t != null) {
            t.printStackTrace(System.out);
        }
        notifyListeners(date.getTime(), level.trim(), String.valueOf(message), t);
    }

    /**
     * Send the log information to all the registered Listeners. 
     */
    private void notifyListeners(long timestamp, String level, String message, 
            Throwable t) {
        String threadName = Thread.currentThread().getName();
        Iterator listenerIt;
        synchronized (listeners) {
            // Iterating a copy taken under the lock lets listeners be added or removed, even from
            // within logged, while notification runs, and keeps the lock free during callbacks.
            // Each listener gets its own LogEvent with this logger's shortened name and an empty
            // context, in HashSet iteration order.
            listenerIt = new ArrayList(listeners).iterator();
        }
        while(listenerIt.hasNext()) {
            ILogListener listener = (ILogListener)listenerIt.next();
            listener.logged(
                    new LogEvent(timestamp, level, threadName, name, "", 
                            message, t));
        }
    }

    /**
     * Returns the shortened name, or "ROOT" for a null category.
     */
    String getName() {
        return this.name;
    }

}
