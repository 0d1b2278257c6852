package de.fraunhofer.ipsi.agilo.common.logging;

/**
 * A consumer that can be notified of log events via the
 * {@link #logged(LogEvent)} method.
 * @see ILogger#addListener(ILogListener)
 */
public interface ILogListener {

    /**
     * A consumer method to which <code>LogEvent</code> instances
     * get passed.
     * @param event A log event created by an ILogger instance. 
     */
    void logged(LogEvent event);

}
