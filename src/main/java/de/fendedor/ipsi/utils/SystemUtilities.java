package de.fendedor.ipsi.utils;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.KeyStroke;

public class SystemUtilities {
    // check utilities

    /**
     * Check which java version is used.
     * 
     * @return true for Java 1.4 and later versions, false for older ones
     */
    public static boolean isJava14OrLater() {
        // "1.4.2", "1.5.0" and "17.0.1" yield true, "1.3.1" yields false.
        String version = System.getProperty("java.version");
        return !version.startsWith("1.") || version.compareTo("1.4") >= 0;
    }

    /* Platform checks */

    private final static String WIN_ID = "Windows";

    private final static String MAC_ID = "Mac OS";

    /**
     * 
     * Returns true if the current operating system is some kind of
     * Windows system, false otherwise.
     * 
     * @return true if the current operating system is a Windows
     *         system, false otherwise.
     */
    public static boolean isWindowsPlatform() {
        // This is a prefix match, so any os.name that starts with "Windows" counts.
        return checkPlattform(WIN_ID);
    }

    /**
     * Check the current platform
     * 
     * @param plattformID string that identify the platform
     * @return true, if the current plaform identified by plattformID.
     */
    public static boolean checkPlattform(final String plattformID) {
        String os = System.getProperty("os.name");

        // If os.name is not set, the platform is treated as unknown and no check matches.
        if (os == null) { return false; }
        // A shorter name cannot carry the prefix, and this test also stops substring from throwing
        // StringIndexOutOfBoundsException.
        if (os.length() < plattformID.length()) { return false; }
        String osStart = os.substring(0, plattformID.length());
        // Compares the prefix ignoring case, so "Mac OS X" checked against "Mac OS" gives true.
        return osStart.equalsIgnoreCase(plattformID);
    }

    // cached result of the Mac OS check
    private static Boolean isMac = null;

    /**
     * 
     * Returns true if the current operating system is some kind of
     * Mac OS system, false otherwise.
     * 
     * @return true if the current operating system is a Mac OS
     *         system, false otherwise.
     */
    public static boolean isMacPlatform() {
        // The result is computed on the first call and kept for the rest of the run, so later
        // changes to os.name are not seen.
        if (isMac == null) {
            isMac = checkPlattform(MAC_ID);
        }
        return isMac.booleanValue();
    }

    /**
     * Introdused to be able to server Mac customers better.
     * 
     * @return the platform depended copy shortcut. Cmd-C on mac, Ctrl-C otherwise
     */
    public static KeyStroke getCopyKey() {
        // META_MASK is the Command key on Mac and every other platform gets Control; the shortcuts
        // below use the same scheme.
        return KeyStroke.getKeyStroke(KeyEvent.VK_C, isMacPlatform() ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK);
    }

    /**
     * Introdused to be able to server Mac customers better.
     * 
     * @return the platform depended paste shortcut. Cmd-V on mac, Ctrl-V otherwise
     */
    public static KeyStroke getPasteKey() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_V, isMacPlatform() ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK);
    }

    /**
     * Introdused to be able to server Mac customers better.
     * 
     * @return the platform depended select all shortcut. Cmd-A on mac, Ctrl-A otherwise
     */
    public static KeyStroke getSelectAllKey() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_A, isMacPlatform() ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK);
    }

    /**
     * Introdused to be able to server Mac customers better.
     * 
     * @return the platform depended duplicate shortcut. Cmd-D on mac, Ctrl-D otherwise
     */
    public static KeyStroke getDuplicateKey() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_D, isMacPlatform() ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK);
    }

    /**
     * Executes the given command and waits until it has finished
     * 
     * @param cmd the command that should be executed
     * @return the return value of the command or -1 if it could not been executed
     */
    public static int runCmdAndWaitFor(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            process.getOutputStream().close();
            drain(process.getInputStream());
            drain(process.getErrorStream());
            // Blocks the calling thread until the process exits.
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            // -1 means the command could not be started or the wait was interrupted; a command
            // that itself exits with -1 gives the same value.
            return -1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static void drain(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) != -1) { }
                } catch (IOException e) {
                } finally {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

}
