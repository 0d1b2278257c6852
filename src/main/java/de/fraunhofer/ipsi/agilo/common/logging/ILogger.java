package de.fraunhofer.ipsi.agilo.common.logging;

import de.fraunhofer.ipsi.fenvenix.common.util.SystemHelper;

public interface ILogger {

    /**
     * Shared line separator for implementations and callers building multi-line messages.
     */
    String LF = SystemHelper.LINE_SEP;

    /**
     * Add a <code>ILogListener</code> to recieve all fatal, error and warning messages.
     * It is not possible to add a listener for logging levels under warning. Use a "real" logging library instead.
     *
     * @param listener
     */
    void addListener(ILogListener listener);

    /**
     * Remove a previously registered listener.
     *
     * @param listener
     * @see #addListener(ILogListener)
     */
    void removeListener(ILogListener listener);

    void fatal(Object fatal);

    void fatal(Object fatal, Throwable t);

    void error(Object error);

    void error(Object error, Throwable t);

    void warn(Object warning);

    void warn(Object warning, Throwable t);

    /**
     * The is...Enabled checks let callers skip building costly messages for levels a logger would
     * drop.
     */
    boolean isInfoEnabled();

    void info(Object info);

    void info(Object info, Throwable t);

    boolean isDebugEnabled();

    void debug(Object debug);

    void debug(Object debug, Throwable t);

    boolean isTraceEnabled();

    void trace(Object trace);

    void trace(Object trace, Throwable t);

}
