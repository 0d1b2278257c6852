package de.fraunhofer.ipsi.agilo.common.debug;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utility class providing method(s) to list all the Thread.
 */
class ThreadLister {

    private ThreadLister() {
        // hide the constructor of the Utility class
    }

    /**
     * @return a String representation of all the Threads in the JVM
     */
    public static String getAllThreadsInfo() {
        StringWriter sout = new StringWriter();
        PrintWriter out = new PrintWriter(sout);

        listAllThreads(out);

        out.close();

        return sout.toString();
    }

    /**
     * List all Threads of the JVM
     */
    public static void listAllThreads(PrintWriter out) {
        ThreadGroup rootThreadGroup = getRootThreadGroup();
        // activeCount is only an estimate because threads may start or end while the listing runs,
        // hence "Approx." in the header.
        int threadCount = rootThreadGroup.activeCount();

        out.println("Approx. " + threadCount + " Threads in the JVM");
        out.println("-------------------------------");

        printGroupInfo(out, rootThreadGroup, "");
    }

    /**
     * @return The Root ThreadGroup.
     */
    private static ThreadGroup getRootThreadGroup() {
        // Walks up the parents until getParent returns null; the last group reached is the root,
        // so the listing covers every group.
        ThreadGroup rootThreadGroup = Thread.currentThread().getThreadGroup();
        for (ThreadGroup parent = rootThreadGroup.getParent(); parent != null; parent = parent.getParent()) {
            rootThreadGroup = parent;
        }
        return rootThreadGroup;
    }

    /**
     * Print the Thread in the ThreadGroup.
     *
     * @param indent Indent level - used for recursion
     */
    private static void printGroupInfo(PrintWriter out, ThreadGroup g, String indent) {
        if (g == null) {
            return;
        }
        int threadCount = g.activeCount();
        int groupCount = g.activeGroupCount();
        // Arrays are sized from estimates; enumerate fills at most their length and leaves unused
        // slots null, which both print methods skip.
        Thread[] threads = new Thread[threadCount];
        ThreadGroup[] groups = new ThreadGroup[groupCount];

        // Non-recursive on purpose: subgroups are printed by the recursion below, so recursing
        // here would list their threads twice.
        g.enumerate(threads, false);
        g.enumerate(groups, false);

        out.println();
        out.println(indent + "ThreadGroup \"" + g.getName() + "\" " + "[MaxPrio " + g.getMaxPriority() + "]"
                + (g.isDaemon() ? " (Daemon)" : ""));
        out.println(indent + "------------------------------------------");
        for (int i = 0; i < threadCount; i++) {
            printThreadInfo(out, threads[i], indent + "");
        }

        for (int i = 0; i < groupCount; i++) {
            // Each nesting level indents four more spaces.
            printGroupInfo(out, groups[i], indent + "    ");
        }
    }

    /**
     * Print debug information of the Thread.
     *
     * @param indent indent level - format output
     */
    private static void printThreadInfo(PrintWriter out, Thread t, String indent) {
        if (t == null) {
            return;
        }
        out.println(indent + "\"" + t.getName() + "\" " + "[" + t.getPriority() + "]" + (t.isDaemon() ? " (Daemon)" : "")
                + (t.isAlive() ? "" : " Not Alive"));
    }
}
