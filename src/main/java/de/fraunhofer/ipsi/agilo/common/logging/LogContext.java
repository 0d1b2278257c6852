package de.fraunhofer.ipsi.agilo.common.logging;

import java.util.Stack;

import org.apache.log4j.NDC;

/**
 * Provide access to a thread-local context facility.
 * <p>
 * Currently this facility requires Log4J, and does nothing if it is
 * not available.
 */
public class LogContext {

    private LogContext() {
        // Currently just a grouping of static methods
    }
	
    /**
     * Push a context string onto a context stack
     * if Log4J is available, otherwise do nothing.
     * @param contextInfo A context string to push onto this thread's
     *                    context stack.
     */
    public static void push(String contextInfo) {
        // NDC is only touched inside this check, so the class works without log4j on the
        // classpath.
        if (LogFactory.LOG4J_FOUND) {
            NDC.push(contextInfo);
        }
    }
	
    /**
     * Pop a single context string from the context stack of this thread,
     * or return an empty string if Log4J is not available.
     */
    public static String pop() {
        if (LogFactory.LOG4J_FOUND) {
            return NDC.pop();
        }
        return "";
    }

    /**
     * Look at the context string at the top of the context stack of this thread,
     * or return an empty string if Log4J is not available.
     */
    public static String peek() {
        if (LogFactory.LOG4J_FOUND) {
            return NDC.peek();
        }
        return "";
    }
	
    /**
     * Remove the context stack of this thread, unless Log4J is not available.
     */
    public static void remove() {
        if (LogFactory.LOG4J_FOUND) {
            // Call when a thread finishes so its per-thread stack does not outlive it.
            NDC.remove();
        }
    }

    /**
     * Copy the context stack of this thread,
     * or return <code>null</code> if Log4J is not available.
     */
    public static Stack copy() {
        if (LogFactory.LOG4J_FOUND) {
            // A clone, so later pushes or pops in this thread do not change the returned stack.
            return NDC.cloneStack();
        }
        // Callers get null without log4j; inherit ignores it in that case because it checks the
        // same flag.
        return null;
    }

    /**
     * Replace the context stack of this thread by the given one,
     * unless Log4J is not available.
     * @param logContext The <code>Stack</code> which likely was
     *                   obatained with a previous <code>LogContext#copy()</code> call.
     */
    public static void inherit(Stack logContext) {
        if (LogFactory.LOG4J_FOUND) {
            NDC.inherit(logContext);
        }
    }
}
