/*
 * Grows a URLClassLoader whose URL list starts empty. When a class or resource is missing from the
 * URLs added so far, it asks the server at url for the jar holding it and then repeats the lookup.
 * With saveLocally set, the jar is downloaded into a .fenvenix directory under the user's home and
 * its file URL is added. Otherwise the server replies with a jar URL, which is added as it is.
 * Jars saved by earlier runs carry the fenvenix- prefix, so the constructor puts them back first,
 * and the URL list is only ever appended to.
 */
package de.fraunhofer.ipsi.agilo.client.main;

import de.fraunhofer.ipsi.agilo.common.debug.Assert;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * URLClassLoader that loads classes and resources not found locally
 * from jar files served by a webserver.
 * 
 * <pre><code>
 * client properties:  
 * fenvenix.client.remoteClassLoader.url (path of the remote class loader on the webserver, e.g: /cl/cl )
 * </code> </pre>
 */
public class RemoteClassLoader extends URLClassLoader {

	private static final ILogger log = LogFactory.getLogger(RemoteClassLoader.class);
    
    private String url;
    private boolean saveLocally;

    /**
     * Only null is rejected. If the jar directory cannot be read or created, a warning is logged
     * and the loader starts with no URLs until the first miss.
     */
    public RemoteClassLoader(String url, boolean saveLocally) {
        super(new URL[] {});
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null or empty");
        }
        this.url = url;
        this.saveLocally = saveLocally;
        try {
            addLocalTempFileURLs();
        } catch (IOException e) {
            log.warn("Failed to add downloaded jars to local classpath", e);
        }
   }
    
    
    /**
     * Adds the 'fenvenix-*.jar' files in the per-user jar directory
     * to the local classpath
     * 
     * @throws IOException
     */
    private void addLocalTempFileURLs() 
        throws IOException {
        File tmpDir = getJarDir(); 
        // The filter matches the names File.createTempFile gives in downloadJar, such as
        // fenvenix-12345.jar, so every jar saved by an earlier run is added again.
        File [] downloadedJars = tmpDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return (name.startsWith("fenvenix-") && name.endsWith(".jar"));
            }
        });
        
        if (downloadedJars.length > 0) {
            log.debug("Found "
                        .concat(Integer.toString(downloadedJars.length))
                        .concat(" downloaded jar files in directory ")
                        .concat(tmpDir.getCanonicalPath()));
            
            for (int i = 0; i < downloadedJars.length; i++) {
                addLocalFileURL(downloadedJars[i]);
            }
        }
        
    }

    private File getJarDir() throws IOException {
        File dir = new File(System.getProperty("user.home"), ".fenvenix");
        // Creates the directory on first use. If the path exists but is not a directory, mkdirs
        // fails and the IOException keeps callers from writing there.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory ".concat(dir.getPath()));
        }
        return dir;
    }
        
    
    /**
     * This runs only after the parent loaders miss. If the current URLs also miss, each call sends
     * a new server request. If extending the class path still does not find the resource, the
     * result is null.
     */
    public URL findResource(String name) {
        URL url = super.findResource(name);
        if (url == null) {
            log.debug("Resource '".concat(name).concat("' not found" +
                    " locally - Downloading from webserver"));
            extendClasspath(name);
            url = super.findResource(name);
        }
        if (url != null) {
            log.debug("Resource found locally: ".concat(name));
        }
        
        return url;
    }

    /**
     * The retry throws ClassNotFoundException when extending the class path added nothing that
     * contains the class, for example after a failed download.
     */
    protected Class findClass(String name) throws ClassNotFoundException {
        Class c;
        try {
            c = super.findClass(name);
            log.debug("Class found locally: ".concat(name));
            
        } catch (ClassNotFoundException e) {
            log.debug("Class '".concat(name).concat("' not found" +
                            " locally - Downloading from webserver"));
            // Turns a binary name into its jar entry path: a.b.C becomes a/b/C.class, and a nested
            // class keeps its $ sign.
            String path = name.replace('.', '/').concat(".class");
            extendClasspath(path);
            
            // Retry locally with the extended classpath
            c = super.findClass(name);
        }
        return c;
    }


    /**
     * Downloads the jar file containing the resource and adds it to the
     * local classpath, or adds its remote URL if jars are not saved locally
     */
    private void extendClasspath(String resourcePath) {
        if (saveLocally) {
            downloadJar(resourcePath);
        } else {
            addRemoteURL(resourcePath);
        }
    }
    
   
    private void downloadJar(String resourcePath) {
        log.debug("Downloading JAR and adding it to local classpath" +
                " (resource: ".concat(resourcePath).concat(")"));
        
        File tempFile;
        try {
            // The temp file uses the same prefix and suffix that addLocalTempFileURLs filters on.
            // If it cannot be created, the remote URL route is taken instead.
            tempFile = File.createTempFile("fenvenix-", ".jar", getJarDir());
            Assert.isTrue( tempFile != null );
        } catch (IOException e) {
            log.error("Failed to create temp file - Adding remote URL instead", e);
            addRemoteURL(resourcePath);
            return;
        }
        
        try {
            URL servletURL = new URL(
                    url.concat("?res=").concat(resourcePath).concat("&download=true"));
            
            HttpURLConnection conn = (HttpURLConnection)servletURL.openConnection();
            int responseCode = conn.getResponseCode();
            // Any status other than 200 becomes an IOException. The catch below then deletes the
            // temp file, and nothing is added.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server Response: " + responseCode
                        + " - " + conn.getResponseMessage());
            }

            InputStream inStream = conn.getInputStream();
            OutputStream outStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            copy(inStream, outStream, getCopyBufferSize(conn.getContentLength()));
            
            log.trace("Jar file downloaded and saved locally: "
                    .concat(tempFile.getCanonicalPath()));
            
            // The URL is added only after copy has finished, so a partly written jar never reaches
            // the class path.
            addLocalFileURL(tempFile);
            
        } catch (IOException e) {
            log.error("### Failed to download remote jar: " + e.getClass()
                    + ": " + e.getMessage());
            tempFile.delete();
        }
    }

    
    /**
     * Adds a remote URL to the classpath so it can get
     * loaded from the WAR file
     * @param resourcePath classpath-relative path to resource
     */
    private void addRemoteURL(String resourcePath) {
        log.debug("Adding remote URL to local classpath" +
        		" (resource: ".concat(resourcePath).concat(")"));
        
        try {
            // With download=false, the reply body is read whole as UTF-8 text and parsed as a
            // single jar URL.
            URL servletURL = new URL(
                    url.concat("?res=").concat(resourcePath).concat("&download=false"));
            
            InputStream is = servletURL.openStream();
            StringBuffer jarURLBuffer = new StringBuffer();
            byte buf[] = new byte[512];
            int bytesRead;
            
            while ((bytesRead = is.read(buf)) >= 0) {
                jarURLBuffer.append(new String(buf, 0, bytesRead, "utf-8"));
            }
            URL url = new URL(jarURLBuffer.toString());
            addURL(url);
            log.debug("Remote URL added to classpath: ".concat(url.toString()));
            
        } catch (IOException e) {
            // A failure is only logged, so the caller's retry then returns null or throws
            // ClassNotFoundException.
            log.error("### Resource not found on webserver: ".concat(resourcePath), e);
        }
    }
    

    private void addLocalFileURL(File file) 
        throws IOException 
    {
        URL url = file.toURI().toURL();
        addURL(url);
        log.trace("Local URL added to classpath: ".concat(url.toString()));
    }

    
    private int getCopyBufferSize(int contentLength) {
        // getContentLength returns -1 when the length is unknown, so a length of 0 or less falls
        // back to 32 KiB, and larger lengths are capped at 512 KiB. For example, 10000 gives a
        // 10000-byte buffer and 2000000 gives 524288.
        if (contentLength <= 0) {
            return 32*1024;
        }
        if (contentLength > 512*1024) {
            return 512*1024;
        }
        return contentLength;
    }


    private void copy(InputStream src, OutputStream dest, int bufSize)
            throws IOException {
        byte buf[] = new byte[bufSize];
        int bytesRead;
        
        // read returns -1 only at the end of the stream, so the loop copies everything before both
        // streams are closed.
        while ((bytesRead = src.read(buf)) >= 0) {
            dest.write(buf, 0, bytesRead);
        }
        src.close();
        dest.close();
    }
    
}
