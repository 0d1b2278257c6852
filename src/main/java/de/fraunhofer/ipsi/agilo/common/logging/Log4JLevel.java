package de.fraunhofer.ipsi.agilo.common.logging;

import org.apache.log4j.Level;

/**
 * A log4j <code>Level</code> extension that adds a TRACE level.
 */
public class Log4JLevel extends Level {

    /**
     * log4j's DEBUG is 10000, so 9900 ranks TRACE just finer than DEBUG; syslog 7 is the debug
     * severity.
     */
    public static final int TRACE_INT = 9900;
    public static final String TRACE_STR = "TRACE";
    public static final Log4JLevel TRACE = new Log4JLevel(TRACE_INT, TRACE_STR, 7);

    protected Log4JLevel(int level, String strLevel, int syslogEquiv) {
        super(level, strLevel, syslogEquiv);
    }

    /**
     * Convert a string to a Level. Returns TRACE for "TRACE" (ignoring case),
     * the given default level when the input is null, and otherwise the
     * log4j conversion of the name.
     */
    public static Level toLevel(String name, Level defaultLevel) {
        Level result = null;
        if (name == null) {
            result = defaultLevel;
        } else {
            // TRACE is matched ignoring case; any other name, including "trace" spelled
            // differently, goes to log4j.
            String upper = name.toUpperCase();
            if (upper.equals(TRACE_STR)) {
                result = TRACE;
            } else {
                // The original name is passed on; log4j falls back to defaultLevel for names it
                // does not know.
                result = Level.toLevel(name, defaultLevel);
            }
        }
        return result;
    }

    public static Level toLevel(String name) {
        // Unknown names map to TRACE here.
        return toLevel(name, TRACE);
    }

    public static Level toLevel(int i) {
        return toLevel(i, TRACE);
    }

    public static Level toLevel(int i, Level defaultLevel) {
        Level result = null;
        if (i == TRACE_INT) {
            result = TRACE;
        } else {
            result = Level.toLevel(i);
        }
        return result;
    }
}
