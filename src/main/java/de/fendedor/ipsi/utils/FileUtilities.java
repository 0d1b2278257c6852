package de.fendedor.ipsi.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * Utilities to manipulate files.
 */
public class FileUtilities {

    /**
     * Get the last modification time of the resource specifiec by <tt>resourceName</tt> out of the given <tt>cl</tt> classloader.
     * This is also working, if the resource is located in a jar file. 
     * 
     * @param cl the cl classloader to look for the resource.
     * @param resourceName the name of the resource. 
     * @return the timestamp of the last modification of the resource 
     * or <tt>0</tt>, if the timestamp of the last modification cannot be retrieved
     */
    public static long getLastModified(ClassLoader cl, String resourceName) {
        // The resource is looked up through the class loader, so the same name can lead into a
        // directory or into a jar, depending on the classpath.
        URL resURL =
        cl.getResource(
            resourceName);
        if (resURL == null) {
            return 0;
        }
        // A resource inside a jar has no file of its own, so its time comes from the jar entry and
        // not from the file system.
        if (resURL.toString().startsWith("jar:")) {
            try {
                URLConnection conn = resURL.openConnection();
                // Only a JarURLConnection exposes the entry; any other handler for a jar: URL
                // yields 0.
                if (!(conn instanceof JarURLConnection)) {
                    return 0;
                }
                JarEntry je = ((JarURLConnection) conn).getJarEntry();

                return je.getTime(); //return the jar entry's modification time
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            // For other resources the URL path is used as a file path. File.lastModified returns 0
            // when that file does not exist or cannot be read.
            return new File(resURL.getFile()).lastModified();
        }
    }
    
    /**
     * Create a file in the given folder. If the folder does not already exist, it will be created.
     * If the file already exists:
     * <ul>
     *  <li><code>useExisting</code> states whether this file should be used</li>
     *  <li><code>addNameCounter</code> specifies whether a counter should be appended to the file 
     *      name to make the file name unique.</li>
     * </ul>
     * If the file does not exist, it will be created.
     * 
     * @param folder the absolute folder path where the file should be created. 
     * @param name the file name or <code>null</code> if no file should be created.
     * @param useExisting specifies whether this file should be used if it already exists.
     * @param addNameCounter specifies whether a counter should be appended to the file name to make 
     *      the file name unique.
     * @return the file or <code>null</code> if the file cannot be created or if the file already exists
     *      and cannot be used.
     */
    static public File createFile(
        String folder,
        String name,
        boolean useExisting,
        boolean addNameCounter) {
        // A null name returns before the folder is touched, so no folder is created either.
        if (name == null) {
            return null;
        }

        //create the folder - does it already exist?
        FileUtilities.createFolder(folder);

        //create the File
        File file = new File(folder, name);
        try {
            // createNewFile checks and creates in one step. It returns false, not an exception,
            // when the file is already there, and that result drives the branches below.
            boolean success = file.createNewFile();
            if (success) {
                return file;
            }

            //Error: File dose already exist
            if (useExisting) {
                Log.info(
                    "File " + name + " already exists --> it will be used");
                return file;
            }
            /**@todo add possibility to use File.createTempFile for unique file creation*/
            if (addNameCounter) {

                //try it with file_1, file_2...
                int suffixDotIndex = name.lastIndexOf(".");
                // The counter goes before the last dot so the extension is kept: "log.txt" gives
                // "log_1.txt", then "log_2.txt"; "a.b.c" gives "a.b_1.c"; "data" gives "data_1".
                String prefix = ((suffixDotIndex < 0) ? name : name.substring(0,
                    suffixDotIndex));
                String suffix = ((suffixDotIndex < 0) ? "" : name.substring(suffixDotIndex));
                // Numbering restarts at 1 on every call, so numbered files that already exist are
                // probed in order until a free name is found.
                int i = 0;
                while (!success) {
                    i++;
                    String filename = prefix + "_" + i + suffix;
                    file = new File(folder, filename);
                    success = file.createNewFile();
                }
                return file;
            }
            // Reached only when the file exists and both useExisting and addNameCounter are false.
            Log.info(
                "File "
                    + name
                    + " already exists, but we cannot use it and we are not allowed to count up the name");
            return null;

        } catch (IOException e) {
            // I/O failures, such as a folder that cannot be written to, are passed to Log.error
            // and end in a null result.
            Log.error(e);
            return null;
        }
    }

    /**
         * Create a Random access file for the given file.
         * @param file the file that should be random accessaable.
         * @return the created random access file. 
         */
    static public RandomAccessFile createRandomAccessFileForWriting(File file) {
        try {
            // Mode "rw" creates the file if it is missing and keeps any existing content. Null is
            // returned if the file cannot be opened.
            return new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            Log.error(e); //at this point this should never happen...
            return null;
        }
    }

    /**
     * Make sure that the given folder exists, otherwise it should be created if it does not 
     * already exist.
     * 
     * @param folder absolut folder path to be created if it does not already exist
     * @return a handle to the folder or <code>null</code> if <code>folder</code> is <code>null</code>.
     */
    static public File createFolder(String folder) {
        if (folder == null) {
            return null;
        }

        // mkdir creates only the last path element. If it fails, for whatever reason, the handle
        // is returned all the same.
        File directory = new File(folder);
        boolean mkDirSuccessfull = directory.mkdir();
        if (mkDirSuccessfull) {
            Log.info("Folder for Log File (" + folder + ") created");
        } else {
            Log.info("Folder for Log File (" + folder + ") already exists");
        }
        return directory;
    }

    /**copy file or directory*/
    public static void copy(File from, File to) throws IOException {
         // File.equals compares abstract path names, so only identical spellings are rejected
         // here.
         if(from.equals(to)) {
            throw new IllegalArgumentException(from.getName()+" and "+to.getName()+" are the same file");
        }
        // A source that does not exist is not a directory, so it goes to copyFile, which then does
        // nothing.
        if (from.isDirectory()) {
            copyDir(from, to);
        } else {
            copyFile(from, to);
        }
    }

    /** copy directory*/
    public static void copyDir(File from, File to) throws IOException {
         // A missing source or a plain file is skipped without error.
         if (!(from.exists() && from.isDirectory())) {
            return;
        }
        // mkdirs also creates missing parents of the target. An existing target directory is
        // reused, and files of the same name in it are overwritten.
        to.mkdirs();
        File[] files = from.listFiles();
        for (int i = 0; i < files.length; i++) {
            File target = new File(to, files[i].getName());
            // This recurses through copy, so subdirectories are copied to any depth.
            FileUtilities.copy(files[i], target);
        }
    }

    /** copy file*/
    public static void copyFile(File from, File to) throws IOException {
        // Only existing regular files are copied; otherwise the call returns without error.
        if (!(from.exists() && from.isFile())) {
            return;
        }
        byte[] buf = new byte[4096];
        FileInputStream fis = new FileInputStream(from);
        // Opening the target truncates an existing file of that name.
        FileOutputStream fos = new FileOutputStream(to);
        int i = 0;
        do {
            i = fis.read(buf);
            if (i != -1) {
                // Only the count actually read is written; the last chunk is usually shorter than
                // the buffer.
                fos.write(buf, 0, i);
            }
        } while (i != -1);
        fis.close();
        fos.close();
    }

    /** completely delete given tree of directory and files (if possible)*/
    static public boolean deleteTree(File root) {
        // root must be a directory. For a plain file or a missing path, clearFolder returns false
        // and nothing is deleted.
        boolean succeeded = FileUtilities.clearFolder(root);
        // File.delete fails on a directory that is not empty, so root is removed only after all of
        // its contents are gone.
        if(succeeded) {
           succeeded = succeeded && root.delete();
        }
        return succeeded;
    }
    
    /**
     * Deletes the contents of folder but keeps folder itself. Returns false if folder is not an
     * existing directory; an empty directory gives true.
     */
    static public boolean clearFolder(File folder) {
        if (folder.exists() && folder.isDirectory()) {
            boolean succeeded = true;
            List files = Arrays.asList(folder.listFiles());
            Iterator fileIterator = files.iterator();
            // Stops at the first entry that cannot be deleted. The entries after it are left in
            // place and false is returned.
            while(fileIterator.hasNext() && succeeded) {
                File file = (File) fileIterator.next();
                if(file.isDirectory()) {
                    // Subdirectories go through deleteTree, which clears them recursively before
                    // deleting them.
                    succeeded = succeeded && deleteTree(file);
                } else {
                    succeeded = succeeded && file.delete();
                }
            }
            return succeeded;
        }
        return false;
    }

    /**
     * Returns the content of a file for further processing as a string.
     * Does not guarantee any line breaks.
     *
     * @param file which should be read
     * @return content of the file as a string or <code>null</code> if the file does not exist
     * @throws IOException if the file cannot be read
     */
    static public String getFileContent(File file) throws IOException {
        // A missing file gives null; an empty file gives the empty string.
        if (!file.exists())
            return null;
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        byte[] buff = new byte[1024];
        ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
        int read = in.read(buff);
        // read returns -1 at end of stream; with a non-empty buffer it does not return 0 before
        // that.
        while (read > 0) {
            fileContent.write(buff, 0, read);
            read = in.read(buff);
        }
        in.close();

        return fileContent.toString();
    }

    /**
     * Sets the content of a file based on a string.
     *
     * @param file the file to be written
     * @param content the new content of the file
     * @throws IOException if the file cannot be written
     */
    public static void setFileContent(File file, String content) throws
            IOException {
        BufferedOutputStream out = new BufferedOutputStream(new
                FileOutputStream(file));
        // getBytes uses the platform default charset. Existing content is replaced, not appended
        // to.
        out.write(content.getBytes());
        out.close();
    }

    /**
     * Reads an InputStream completely and returns the read content as string
     * @param stream Stream which should be read
     * @return String as representation of the content of the stream
     * @throws IOException if the stream cannot be read
     */
    public static String getStreamContents(InputStream stream) throws IOException{
      // Closing the reader at the end also closes the given stream.
      InputStreamReader reader = new InputStreamReader(stream);
      char[] buff = new char[1024];
      StringWriter writer = new StringWriter();
      int read = reader.read(buff);
      while (read >= 0) {
          writer.write(new String(buff, 0, read));
          read = reader.read(buff);
      }
      reader.close();
      return writer.toString();
    }
    
    /**
     * Returns the extension of the file.
     * @param file file whose extension is queried
     * @return extension of this file
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        // The last dot decides: "a.tar.gz" gives "gz", "README" gives "", "name." gives "" and
        // ".profile" gives "profile".
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex < 0) {
            return "";
        }
        else {
            return name.substring(dotIndex + 1);
        }
    }

    /**
     * Returns the absolute path of the folder containing the file, i.e. the part of the
     * absolute path that precedes the file name.
     * @param file where the path to the file is looked for
     * @return location where the file has been found.
     */
    public static String getPath(File file) {
	    String targetPath = file.getAbsolutePath();
	    String targetName = file.getName();
	    // The path is cut at the last occurrence of the name, so a folder with the same name is
	    // kept: "/a/a" gives "/a/". The trailing separator stays, so "/home/u/x.txt" gives
	    // "/home/u/". An empty name gives the empty string.
	    int pos = targetName.length() == 0 ? 0 : targetPath.lastIndexOf(targetName);
	    targetPath = targetPath.substring(0, pos);
	    return targetPath;
    }
}
