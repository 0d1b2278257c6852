/*
 * Logs a snapshot of the running JVM and computes heap figures from Runtime. dumpInformation calls
 * both memory getters with unit 1, so the log shows kB, and then adds the thread listing from
 * ThreadLister; both getters scale bytes through inUnit.
 */
package de.fraunhofer.ipsi.agilo.common.debug;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

/**
 * Information about the running virtual machine.
 */
public class JVMInfo {

    private static final ILogger log = LogFactory.getLogger(JVMInfo.class);

    private JVMInfo() {
        // grouping of static methods
    }

    /**
     * Logs the Java version, the memory figures and the running threads.
     */
    public static void dumpInformation() {
        log.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor")
                + ") on " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        log.info("Memory: " + getUsedMemory((byte) 1) + "kB heap used of " + getUsedDirectMemory((byte) 1)
                + "kB taken from the system");
        log.info("Threads:" + ILogger.LF + ThreadLister.getAllThreadsInfo());
    }

    /**
     * @param unit 0 = bytes, 1 = kB, 2 = MB
     * @return the heap in use
     */
    public static long getUsedMemory(byte unit) {
        Runtime rt = Runtime.getRuntime();
        // Heap in use is the part of the current heap that is not free.
        return inUnit(rt.totalMemory() - rt.freeMemory(), unit);
    }

    /**
     * @param unit 0 = bytes, 1 = kB, 2 = MB
     * @return the memory the heap has taken from the system
     */
    public static long getUsedDirectMemory(byte unit) {
        return inUnit(Runtime.getRuntime().totalMemory(), unit);
    }

    private static long inUnit(long bytes, byte unit) {
        // Each unit step shifts by 10 bits, which divides by 1024 and drops the rest: 5,243,000
        // bytes give 5120 at unit 1 and 5 at unit 2.
        return bytes >> (10 * unit);
    }
}
