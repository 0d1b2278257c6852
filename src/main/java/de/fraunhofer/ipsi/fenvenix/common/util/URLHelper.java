package de.fraunhofer.ipsi.fenvenix.common.util;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Contains helper methods for common URL handling.
 */
public class URLHelper {

    private URLHelper() {
    }
    
    /**
     * Builds a URL from the given fileName.<br/>
     * First checks, if fileName already is a URL, and
     * if so, returns the fileName.<br/>
     * In case fileName is absolute, it is converted to a URL.<br/>
     * In all other cases, the fileName is appended to the 'fenvenix.baseDir' or 
     * the 'user.dir' (if the former is not present) with a separating '/'.
     * A base dir that is not a URL is made absolute and converted to a URL first.
     * If neither property is present, the URL of the current working directory
     * is returned.
     * @throws NullPointerException If <code>null</code> is given as file name.
     * @return The URL of the given fileName (may be returned as it is if
     *      fileName is already an URL). An empty string if empty string was given
     *      as file name. 
     * @see FileHelper#isURL(java.lang.String)
     * @see FileHelper#isAbsolutePath(String)
     * @see FileHelper#toURL(File) To convert a file to a URL.
     */
    public static String getURL(String fileName) {
        
        if (fileName == null) {
            throw new NullPointerException("fileName must not be null");
        }
        if (fileName.length() == 0) {
            return fileName;
        }
        // URLs are checked before absolute paths, so "file:/x" is returned unchanged.
        if (FileHelper.isURL(fileName)) {
            return fileName;
        }
        if (FileHelper.isAbsolutePath(fileName)) {
            return absoluteToURL(fileName);
        }
        //not absolute, then assume base dir
        String baseDir = System.getProperty("fenvenix.baseDir");
        // An empty property counts as absent.
        if (baseDir == null || baseDir.length() == 0) {
            baseDir = System.getProperty("user.dir"); //$NON-NLS-1$
        }
        if (baseDir == null || baseDir.length() == 0) { //no basedir: take the cwd
            // In this branch fileName is not appended, and the result is the working directory
            // itself.
            String absCWD = new File(".").getAbsolutePath();
            return absoluteToURL(absCWD);
        }
        
        // With fenvenix.baseDir "file:/srv/app" and fileName "conf/a.xml", the result is
        // "file:/srv/app/conf/a.xml". A plain path base is converted to a URL first.
        if (!FileHelper.isURL(baseDir)) {
            //possibly this is not an absolute file name..nevertheless.
            String absBaseDir = new File(baseDir).getAbsolutePath();
            baseDir = absoluteToURL(absBaseDir);
        }
        // Avoids a doubled separator. A base ending in a backslash also counts as terminated.
        if (endsWithPathSep(baseDir)) {
            return baseDir  + fileName;
        }
        return baseDir + '/' + fileName;
    }

    /**
     * Returns a url external form for the absolute file.
     * @param absolutePath The absolute path of the file.
     * @return A url for the file.
     * @see FileHelper#toURL(File)
     */
    private static String absoluteToURL(String absolutePath) {
        File absFile = new File (absolutePath);
        try {
            return FileHelper.toURL(absFile).toExternalForm();
        } catch (MalformedURLException e) {
            //ignore
        }
        // Reached only when FileHelper.toURL throws.
        String slashedFileName = slashify (absFile.getAbsolutePath(), absFile.isDirectory());
        return "file:///" + SystemHelper.FILE_SEP + slashedFileName;
    }

    /**
     * Replaces the systems path-separator with a URL-parsable path-separator.
     * @param absolutePath the path to separate.
     * @param isDirectory <code>true</code> if the path is a directory.
     * @return The converted path.
     */
    private static String slashify(String absolutePath, boolean isDirectory) {

        String p = absolutePath;

        // On Windows "C:\dir" becomes "/C:/dir", with a trailing "/" added if it is an existing
        // directory.
        if (File.separatorChar != '/') {
            p = p.replace (File.separatorChar, '/');
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (!p.endsWith("/") && isDirectory) {
            p = p + "/";
        }
        return p;
        
    }

    /**
     * @param dir the dir to test.
     * @return <code>true</code> if the given dir ends with a path-seaparator.
     */
    private static boolean endsWithPathSep(String dir) {
        // Needs a non-empty string. getURL passes only a base that passed its empty checks or was
        // converted to a URL.
        char lastChar = dir.charAt(dir.length() - 1);
        return lastChar == '/' || lastChar == '\\';
    }
    
}
