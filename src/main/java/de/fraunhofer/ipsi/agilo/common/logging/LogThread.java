package de.fraunhofer.ipsi.agilo.common.logging;

import java.util.Stack;

/**
 * Override the <code>doRun()</code> method instead of the plain {@link Thread#run()} method in
 * subclasses of <code>LogThread</code>.
 */
public abstract class LogThread extends Thread {

	protected Stack logContext;

	
    public LogThread() {
        super();
        // Runs on the creating thread, so the new thread later starts with its creator's context.
        copyLogContext();
    }

    public LogThread(Runnable target) {
        super(target);
        copyLogContext();
    }

    public LogThread(String name) {
        super(name);
        copyLogContext();
    }

    public LogThread(ThreadGroup group, Runnable target) {
        super(group, target);
        copyLogContext();
    }

    public LogThread(Runnable target, String name) {
        super(target, name);
        copyLogContext();
    }

    public LogThread(ThreadGroup group, String name) {
        super(group, name);
        copyLogContext();
    }

    public LogThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
        copyLogContext();
    }

    private void copyLogContext() {
        logContext = LogContext.copy();
    }

    /**
     * Final so subclasses cannot skip the inherit and remove steps around doRun.
     */
    public final void run() {
        // Must happen on the new thread, before doRun, because the context stack is per thread.
        LogContext.inherit(logContext);
        doRun();
        // Runs the Runnable target, if one was given to the constructor.
        super.run();
        // Frees this thread's context stack once doRun and the target return.
        LogContext.remove();
    }
	
    /**
     * Override this method instead of <code>run()</code>.
     * @see Thread#run()
     */
    protected abstract void doRun();
}
