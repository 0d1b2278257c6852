package de.fraunhofer.ipsi.fenvenix.common.util;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class to load native libraries stored in the classpath and copy them to a local 
 * directory where they can be loaded.
 */
public class LibResourceLoader {

    /** Logger for debug output. */
    private static final ILogger log = LogFactory.getLogger(LibResourceLoader.class);

    /**
     * Attempts to load a native library if it does not exist. 
     * <p>
     * The current implementation first tries loading the library, and if an UnsatisfiedLinkError 
     * is thrown, tries to find the library in the classpath. 
     * </p><p>
     * Without further configuration, the native library should be located as a resource in the 
     * package of the calling class or in a sub-directory named <i>res</i>. 
     * </p><p>
     * The method tries finding the library by looking at the same package as the calling object. 
     * If the library cannot be found there, the sub-directory called <i>res</i> is tried. The 
     * resource name includes the Operating System specific extension of the native library 
     * (e.g. "nativeLibrary.dll").
     * </p><p> 
     * Changing this behaviour must be done by sub-classing this class or implementing the class from 
     * scratch.
     * </p>
     * 
     * @param callingPackage Package of the calling object (used to find the library in the class path). 
     * @param libraryName Name of the native library, i.e. the part of the full library file name
     * 				before the Operating System specific extension (e.g. "nativeLibrary", without 
     * 				the extension ".dll"). 
     * @throws IOException if library file could not be loaded.
     */
    public void loadLibrary(Package callingPackage, String libraryName) 
    	throws IOException {
        // A library already reachable through java.library.path is loaded directly, and nothing is
        // copied.
        if (libraryExists(libraryName)) {
        	return;
        } 
        
        String packageName = callingPackage.getName();
        log.debug("Trying to find library '" + libraryName + "' in package " + packageName);
        String libNameWithExtension = getFullLibraryName(libraryName);
        // Example: package "a.b" and library "x" give "a/b/x.dll" on Windows and "a/b/x.so"
        // elsewhere.
        String resName = StringHelper.replaceAll(packageName, ".", "/") + "/" 
        				+ libNameWithExtension;
        
        // The lookup uses the class loader of this object's class, not the caller's, so the
        // resource must be visible to that loader.
        InputStream is = getClass().getClassLoader().getResourceAsStream(resName);
        if (is == null) {
	        // the library was not found in the package folder - let's look for it in the subfolder
	        // that holds the library files
	        log.trace("Resource not found: " + resName);
	        // Second location: a "res" folder below the package folder, e.g. "a/b/res/x.dll".
	        resName = StringHelper.replaceAll(packageName, ".", "/") + "/res/" 
	                    + libNameWithExtension;
	        is = getClass().getClassLoader().getResourceAsStream(resName);
	        if (is == null) {
				// Both locations have been tried by now; the message names only the second one,
				// because resName was overwritten.
				throw new IOException("Failed to load library '" + resName + "' (not found)");
	        }
        }
        
        log.trace("Resource found: " + resName);
        // at least we got an input stream - let's save it to a user writeable if it is 
        // on the java.library.path or use plain directory otherwise.
		String destDir = getDestinationDirectory();
        log.trace("Copying library '" + libNameWithExtension 
        						+ "' to directory " + destDir);
        // The copy must be complete and the file closed before the load below, or the JVM would
        // read a partial file.
        saveData(is, destDir, libNameWithExtension);
        
		// now the lib should be found as no UnsatisfiedLinkError was thrown
        loadLibrary(libraryName);
    }

    /**
     * Only two extensions are known: ".dll" on Windows and ".so" on every other platform.
     */
    private String getFullLibraryName(String libraryName) {
        if (SystemHelper.isWindowsPlatform()) {
        	return libraryName + ".dll";
        }
    	return libraryName + ".so";
    }

    /**
     * Tries loading the specified library and returns true on success. 
     * @param libraryName Name of the library without extension.
     * @return True if the library has been loaded successfully or false if it could not be loaded. 
     */
    private boolean libraryExists(String libraryName) {
        try {
        	// Only UnsatisfiedLinkError counts as "not found"; any other error from loading
        	// propagates to the caller.
        	loadLibrary(libraryName);
        	return true;
        } catch (UnsatisfiedLinkError e) {
        	log.debug("Library does not yet exist in java.library.path: " + libraryName);
        	return false;
        }
    }

    /**
     * Loads the library with the given name using the standard java library loading 
     * method. 
     * @param libraryName The name of the library without OS dependent extension.
     * @throws UnsatisfiedLinkError if the library could not be loaded.
     */
    private void loadLibrary(String libraryName) {
        // System.loadLibrary maps the bare name to the platform file name and searches
        // java.library.path, throwing UnsatisfiedLinkError if nothing is found.
        System.loadLibrary(libraryName);
		log.debug("Library loaded successfully: " + libraryName);
    }

    /** Saves the contents of the input stream into a local directory. */
    private void saveData(InputStream is, String destDir, String fileName) throws IOException {
        // With a null destDir this is the same as new File(fileName), i.e. relative to the working
        // directory. An existing file with this name is overwritten.
        File outFile = new File(destDir, fileName);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
        log.trace("Writing library contents to file " + outFile);
        
        byte[] buf = new byte[65536];
        int nBytes;
        // Copies in 64 KB chunks until read returns -1 at end of stream.
        while ((nBytes = is.read(buf)) > 0) {
            os.write(buf, 0, nBytes);
        }
        os.flush();
        os.close();
        // The input stream is closed here too, so the caller hands ownership of it to this method.
        is.close();
    }

    /**
     * Determines an appropriate destination directory. 
     * <p>
     * If the current directory is writable and in java.library.path, the current directory(".") is returned. 
     * Otherwise the first existing, writable directory contained in java.library.path is returned. 
     * </p>
     * @return The destination directory, or <code>null</code> if no writable directory in 
     * java.library.path can be found.
     */
    protected String getDestinationDirectory() {
    	// first check the current directory ("./")
        File currentDir = new File(".");
        // currentDir.getName() is ".", so this matches only when "." sits between two separators
        // in java.library.path, e.g. "/a:.:/b", not as the first or last entry.
        if (isWritableDir(currentDir) && isInPath(currentDir.getName())) {
        	return ".";
        }

        // then check other directories specified in the java.library.path
		String libPath = System.getProperty("java.library.path");
		// StringTokenizer drops empty entries, so "/a::/b" yields just "/a" and "/b".
		String[] libDirs = StringHelper.split(libPath, SystemHelper.PATH_SEP);
		for (int i = 0; i < libDirs.length; i++) {
			File libDir = new File(libDirs[i]);
			if (!libDir.exists()) {
				continue; // does not exist
			}
			// The first existing, writable entry wins, so the order of java.library.path decides.
			// Relative entries are returned in absolute form.
			if (isWritableDir(libDir)) {
				return libDir.getAbsolutePath();
			}
		}
		return null;
    }
    
    /** Checks if the directory is in java.library.path and thus on default lookup path for native libs. */
    private boolean isInPath(String name) {
        String libPath = System.getProperty("java.library.path");
        // The name must be surrounded by path separators on both sides to count.
        return (libPath.indexOf(SystemHelper.PATH_SEP + name + SystemHelper.PATH_SEP) >= 0);
    }

    /** Checks if the given name exists as a directory and allows writing to it. */
    private boolean isWritableDir(File dir) {
        if (!dir.isDirectory() || !dir.canWrite()) {
        	return false;
        }
        
		// verify by actually creating (and removing) a file in the directory
        File f = new File(dir, "foo");
        try {
            // createNewFile returns false instead of throwing if "foo" already exists; only an
            // IOException marks the directory as not writable.
            f.createNewFile();
        } catch (IOException e) {
            return false;
        }
        f.delete();
        return true;
    }
}
