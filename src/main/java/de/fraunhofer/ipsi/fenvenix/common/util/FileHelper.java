/*
 * Static helpers that tell a URL from a file name, check whether a path is absolute and turn a
 * File into a URL.
 */
package de.fraunhofer.ipsi.fenvenix.common.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helps telling file names and URLs apart.
 */
public class FileHelper {

    /** Hide the constructor */
    private FileHelper() {
    }

    /**
     * @return <code>true</code> if the name starts with a URL protocol, such as "file:" or "http:".
     * A Windows drive letter ("c:") is not taken for a protocol.
     */
    public static boolean isURL(String name) {
        int colon = name.indexOf(':');
        // A scheme needs at least two characters before the colon, so "c:\dir" (colon at 1) and
        // names without any colon (-1) return false; a null name throws.
        if (colon < 2) {
            return false;
        }
        for (int i = 0; i < colon; i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return false;
            }
        }
        // After every scheme character passes the check, the first must also be a letter: "http:"
        // passes, "1abc:" does not.
        return Character.isLetter(name.charAt(0));
    }

    public static boolean isAbsolutePath(String name) {
        return new File(name).isAbsolute();
    }

    public static URL toURL(File file) throws MalformedURLException {
        // Resolving against the working directory first means a relative file still yields an
        // absolute file: URL.
        return file.getAbsoluteFile().toURI().toURL();
    }
}
