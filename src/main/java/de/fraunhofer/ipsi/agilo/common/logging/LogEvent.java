/*
 * Immutable record of one log call (timestamp in epoch milliseconds, level, thread, logger name,
 * context, message and an optional throwable) handed to ILogListener instances; SystemOutLogger
 * builds one per warning, error or fatal message it writes. toString renders the fields as a
 * single line and appends the stack trace on the following lines when a throwable is present.
 */
package de.fraunhofer.ipsi.agilo.common.logging;

import de.fraunhofer.ipsi.fenvenix.common.util.SystemHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEvent {

    /**
     * SimpleDateFormat is not thread-safe, so every use is wrapped in synchronized on this shared
     * instance; the trailing space in the pattern separates the date from the bracketed thread
     * name that follows.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS ");
    private long timestamp;
    private String level;
    private String threadName;
    private String loggerName;
    private String context;
    private String message;
    private Throwable throwable;

    public LogEvent(
            long timestamp,
            String level,
            String threadName,
            String loggerName,
            String context,
            String message,
            Throwable throwable) {
        this.timestamp = timestamp;
        this.level = level;
        this.threadName = threadName;
        this.loggerName = loggerName;
        this.context = context;
        this.message = message;
        this.throwable = throwable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLevel() {
        return level;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public String getContext() {
        return context;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * @return In the format of
     * "yyyy-MM-dd HH:mm:ss,SSS [thread] level logger context - message",
     * followed by the stack trace if there is a throwable
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        synchronized (FORMAT) {
            buf.append(FORMAT.format(new Date(timestamp)));
        }
        buf.append("[").append(threadName).append("] ");
        buf.append(level).append(" ");
        buf.append(loggerName).append(" ");
        buf.append(context).append(" - ");
        buf.append(message);
        // Without a throwable the result stays one line; any null field shows up as the text
        // "null", since StringBuffer appends null that way.
        if (throwable != null) {
            buf.append(SystemHelper.LINE_SEP);
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            buf.append(stringWriter.toString());
        }
        return buf.toString();
    }

}
