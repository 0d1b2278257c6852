/*
 * Wraps another ILogger and passes every call on unchanged, except that error and fatal calls
 * throw an IllegalStateException once they are logged. Because the delegate logs first, its output
 * and listeners see the message before the caller's code is cut short. Warnings and lower levels
 * never throw.
 */
package de.fraunhofer.ipsi.agilo.common.logging;

/**
 * Logger that hands each call on to another logger and then throws on error and fatal
 * messages, so that they cannot pass unnoticed during development.
 */
class ThrowingLoggerProxy implements ILogger {

    private final ILogger logger;

    ThrowingLoggerProxy(ILogger logger) {
        this.logger = logger;
    }

    private static void fail(Object message, Throwable t) {
        // String.valueOf turns the message into the exception text, so a null message yields
        // "null"; the given throwable, possibly null, becomes the cause.
        throw new IllegalStateException(String.valueOf(message), t);
    }

    public void addListener(ILogListener listener) {
        logger.addListener(listener);
    }

    public void removeListener(ILogListener listener) {
        logger.removeListener(listener);
    }

    public void fatal(Object fatal) {
        // The entry is logged before failing, so it exists even though the call never returns
        // normally.
        logger.fatal(fatal);
        fail(fatal, null);
    }

    public void fatal(Object fatal, Throwable t) {
        logger.fatal(fatal, t);
        fail(fatal, t);
    }

    public void error(Object error) {
        logger.error(error);
        fail(error, null);
    }

    public void error(Object error, Throwable t) {
        logger.error(error, t);
        fail(error, t);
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
        return logger.isTraceEnabled();
    }

    public void trace(Object trace) {
        logger.trace(trace);
    }

    public void trace(Object trace, Throwable t) {
        logger.trace(trace, t);
    }
}
