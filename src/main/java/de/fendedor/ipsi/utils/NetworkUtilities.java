/*
 * Builds and fetches URLs for the application's own web server and offers small networking
 * helpers. The server base comes from system properties for host and port. Relative file names,
 * user picture paths and malformed URLs are all resolved against that base before download or
 * display. Other helpers test whether a TCP connection can be opened, compute a relative path
 * between two URLs on the same server, and convert objects to and from Java serialization bytes.
 */
package de.fendedor.ipsi.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.swing.JEditorPane;

public class NetworkUtilities {


    /**
     * Reachable means only that a TCP connection to host and port could be opened; the socket is
     * closed at once.
     */
    public static boolean isHostReachable(String host, int port) {
        try {
            Socket socket = new Socket(host, port);
            try {
                socket.close();
            }
            catch (IOException closeFailed) {
                // the host was reachable anyway
            }
        }
        catch (IOException ex) {
            // Unknown hosts and refused or failed connections all end here as false.
            return false;
        }
        return true;
    }

    /**
     * Returns the base URL of the web server, e.g. http://localhost:8081/
     */
    public static String getBaseURL() {
        return "http://" + getServerURLBase()+"/";
    }

    public static String getServerURLBase() {
        // Integer.getInteger falls back to 8081 when the property is unset or not a number. Port
        // 80 is left out: the defaults give "localhost:8081", while port 80 gives just
        // "localhost".
        String server = System.getProperty("dyce.dyceservername", "localhost");
        int port = 0;
        Integer portInt = Integer.getInteger("dyce.httpserver.Listens_on_Port", 8081);
        port = portInt.intValue();
        if (port != 80) {
            server = new StringBuffer().append(server).append(":").append(port).toString();
        }
        return server;
    }

    /**
     * Return the full URL of the Webserver plus the relativeFileName in 'relativeFileName'.
     * @example
     * calling getFullURLforWebserver("/index.html") with the default settings will result in the URL
     * 'http://localhost:8081/index.html'
     */
    public static String getFullURLforWebserver(String relativeFileName) {
        // URL zusammestringbuffern - plus Resource
        if (relativeFileName.startsWith("/")) {
            return getBaseURL() + relativeFileName.substring(1);
        }
        return getBaseURL() + relativeFileName;
    }

    public static URL createURL(String urlString) throws java.net.MalformedURLException {
    	URL url = null;
    	try {
    		url = new URL(urlString);
    	} catch (MalformedURLException e) {
            // es ist wohl eine relative oder sonst eine fehlerhafte URL, versuche es mit der Voreinstellung!
            String fullUrl = getFullURLforWebserver(urlString);
    		// Any string that is not an absolute URL is treated as a path on the application's web
    		// server; if that still fails, MalformedURLException propagates to the caller.
    		url = new URL( fullUrl );
    	}
        return url;
    }

    public static String getUserPicsDirectory() {
        // Mit -Dipsi.server.userpicsDirectory=<ordername> bestimmt man den Order.
        String userPicsDirectory = System.getProperty("ipsi.server.userpicsDirectory", "user-pics/");
        // Guarantees a trailing slash so the image file name is appended as a separate path
        // segment.
        if (!userPicsDirectory.endsWith("/")) {
            userPicsDirectory = userPicsDirectory + "/";
        }
        return userPicsDirectory;
    }

    public static String getFullUserImageURL(String userHandleName) {

        // Um diese URL zusammenzurechnen, muo man wissen, wie der Server erreichbar ist
        String imageFileName = userHandleName;
        // Gibt es schon eine Erweiterung ".jpg" - wenn ja prima, wenn nicht, häng ich sie mal dran.
        if ( !imageFileName.endsWith(".jpg")) {
            // "user1" becomes "user1.jpg", which resolves to user-pics/user1.jpg under the web
            // server base with the default directory.
            imageFileName = imageFileName + ".jpg";
        }
        return getFullURLforWebserver(getUserPicsDirectory() + imageFileName);
    }

    /**
     * Tries the specified URL and gives back, what he got in return in a string.
     */
    public static String download(String urlString) {
        try {
            // Create a URL for the desired page
            URL url = new URL(urlString);
            return readFromURL(url);
        } catch (Exception e) {
            // Any failure, whether a malformed URL or a read error, returns the error text instead
            // of throwing, so callers get a string in both cases.
            return getErrorText(urlString);
        }
    }

	/**
	 * Try to load the page specified by the read url.
	 * @throws IOException
	 */
	public static String readFromURL(URL url) throws IOException {
		// Read all the text returned by the server
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		StringBuffer content = new StringBuffer();
		String str;
		while ((str = in.readLine()) != null) {
			// Every line, the last one included, gets the platform line separator appended, so the
			// server's own line endings are replaced.
			content.append(str).append(System.getProperty("line.separator"));
		}
		in.close();
		return content.toString();
	}

    /**
     * Downloads the content from the Webserver of this application, given the relativeFileName specifies the file to
     * load from this webserver.
     *
     * @see download(String)
     * @see getFullURLforWebserver(String)
     */
    public static String downloadFromWebserver(String relativeFileName) {
        return download(getFullURLforWebserver(relativeFileName));
    }

    /**
     * Load given URL into JEditorPane
     */
    public static void loadPageFromWebserverInto(String relativeFileName, JEditorPane editor) {
        String fullURL = getFullURLforWebserver(relativeFileName);
        try {
            editor.setPage(fullURL);
        }
        catch (Exception e) {
            // On failure the pane shows error text built from the relative name, not from the full
            // URL.
            editor.setText(getErrorText(relativeFileName));
        }
    }

    /**
     * Returns something like "File ... not found".
     */
    private static String getErrorText(String relativeFileName) {
        return "file " + relativeFileName + " not found";
    }

	/**
	 * This method computes a URL, relative to the first given URL. When
	 * the given two URLs don't share protocol, host, and port, the absolute URL is returned.
	 * @param baseURL
	 * @param absoluteURL
	 */
    public static String getRelativeURL(URL baseURL, URL absoluteURL) {
        String absolute = absoluteURL.toExternalForm();
        // check, whether the same protocol
        if (!baseURL.getProtocol().equals(absoluteURL.getProtocol())) {
            return absolute;
        }
        // check, whether the same host
        if (!baseURL.getHost().equals(absoluteURL.getHost())) {
            return absolute;
        }
        // check, whether the same ports
        if (baseURL.getPort() != absoluteURL.getPort()) {
            return absolute;
        }
        // when we arrive here, both URLs point to the same server
        String basePath = baseURL.getPath();
        String absolutePath = absoluteURL.getPath();
        // Splitting "/a/b/c.html" gives "", "a", "b", "c.html"; the leading empty element is why
        // both loops below start at index 1.
        String[] basePaths = basePath.split("/");
        String[] absolutePaths = absolutePath.split("/");
        //
        // compute first difference in Paths
        int indexFirstDifference = getCommonPathElementsCount(basePaths, absolutePaths);
        //
        // create the result in the order of:
        String relative = "";
        // ..
        int baseWalkUp = (isDirectory(basePath) ? basePaths.length : basePaths.length - 1);
        // only folders are shared: the base's file name and the target's own file name are not
        indexFirstDifference = Math.min(indexFirstDifference, baseWalkUp);
        if (!isDirectory(absolutePath)) {
            // The target's last element is a file name and must always be emitted, so it is kept
            // out of the shared prefix.
            indexFirstDifference = Math.min(indexFirstDifference, absolutePaths.length - 1);
        }
        // Example: base /a/b/x.html and target /a/c/y.html share a prefix of 2 and have baseWalkUp
        // 3, so one "../" is written, then "c/" and "y.html", giving "../c/y.html".
        for (int i = Math.max(indexFirstDifference, 1); i < baseWalkUp; i++) {
            relative += "../";
        }
        // strip the absoluteURL path of the common part.
        for (int i = Math.max(indexFirstDifference, 1); i < absolutePaths.length; i++) {
            relative += absolutePaths[i];
            if (i < absolutePaths.length - 1 || isDirectory(absolutePath)) {
                relative += "/";
            }
        }
        // Identical directory URLs such as /a/ and /a/ add nothing in either loop, so "./" stands
        // for the same location.
        if (relative.length() == 0) {
            relative = "./";
        }
        return relative;
    }

    private static boolean isDirectory(String completePath) {
        return completePath.endsWith("/");
    }

    /**
     * Compare two arrays of strings (usually representing Path-Elements) and find the point of their first 
     * difference. The result is the length of the common prefix, which in turn is the 
     * index of the first difference.
     */
    private static int getCommonPathElementsCount(String[] basePaths, String[] absolutePaths) {
        // Compares only up to the shorter array; when one array is a prefix of the other, the
        // length of the shorter array is returned.
        int commonLength = Math.min(basePaths.length, absolutePaths.length);
        for (int i = 0; i < commonLength; i++) {
            if ( !absolutePaths[i].equals(basePaths[i])) {
                return i;
            }
        }
        return commonLength;
    }

    
    public static byte[] objectToByteArray(Object obj) {
        // Null maps to null, while a serialization failure returns an empty array rather than
        // null.
        if (obj==null) {return null;}
        byte b[] = new byte[0];
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos =  new ObjectOutputStream(baos); 
            oos.writeObject(obj);
            baos.close();
            b=baos.toByteArray();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static Object byteArrayToObject(byte[] b) {
        // Null maps to null; bytes that cannot be read, or a class that cannot be found, print a
        // stack trace and also return null.
        if (b==null) {return null;}
        Object o = null;
        try {
            ByteArrayInputStream baos = new ByteArrayInputStream(b); 
            ObjectInputStream oos =  new ObjectInputStream(baos); 
            o=oos.readObject();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

}
