/*
 * Static string helpers for substitution, class names and resource paths, URL normalization, hex
 * conversion, collecting key segments and repeating text. The replace methods build on one
 * another: placeholder replacement and replaceAll both go through the indexed single replace, and
 * getClassResource uses replaceAll. getNormalizedURLString parses the string as a URL for
 * normalizeURL and falls back to normalizeLocalURLString when parsing fails. No state is shared
 * between the static methods.
 */
package de.fendedor.ipsi.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * A collection of useful string manipulation methods.
 */
public class StringUtilities {
	
	public static final String LINE_SEP = System.getProperty("line.separator");
	
	public static String replacePlaceholder(String originalString, char placeholder, String replacementString) {
		// A placeholder such as 'x' becomes the token "%x%", and only its first occurrence is
		// replaced.
		return replace(originalString, new String("%" + placeholder + "%"), replacementString);
	}	
	
	public static String replace(String originalString, String oldString, String newString) {
		return replace(originalString, oldString, newString, 0);
	}
	
	/**
	 * Replaces only the first match at or after fromIndex, or returns the input unchanged when
	 * there is none.
	 */
	public static String replace(String originalString, String oldString, String newString, int fromIndex) {
		int index = originalString.indexOf(oldString, fromIndex);
		if(index > -1) {
			return originalString.substring(0, index) + newString + originalString.substring(index+oldString.length());
		} else {
			return originalString;
		}
	}
	
	public static String replaceAll(String originalString, String oldString, String newString) {
		String result = originalString;
		int index = result.indexOf(oldString);	
		while(index >= 0) {
			result = replace(result, oldString, newString, index);	
			// The search resumes after the inserted text, so text that newString itself contains
			// is never matched again; for example, "a.b.c" with "." to "/" gives "a/b.c" and then
			// "a/b/c".
			index = result.indexOf(oldString, index+newString.length());	
		}
		
		return result;
	}
	
    public static String getClassName(Class clazz) {
		String className = clazz.getName();
        // Cuts the package name and its dot, so a nested class keeps its "Outer$Inner" form.
        String packageName = clazz.getPackage().getName();
        return className.substring(packageName.length()+1);
    }
	
	public static String getClassName(String javaClassPath) {
		// With no dot, lastIndexOf gives -1 and the whole string is returned.
		return javaClassPath.substring(javaClassPath.lastIndexOf(".")+1);
	}
	
    public static String getClassResource(Class clazz) {
        // For example, java.lang.String maps to "java/lang/String.class".
        return replaceAll(clazz.getName(), ".", "/") + ".class";
    }
	
	
	/**
	 * Returns a new String with the first letter upper case
	 */
	public static String firstLetterUpperCase(String origin) {
	    if (origin == null || "".equals(origin)) return origin;
	    
	    String firstLetter = origin.substring(0,1).toUpperCase();
	    origin = firstLetter + origin.substring(1,origin.length());
	    return origin;
	}
	
	/**
	 * Returns the normalized link relative to the fenvenix web server. Document paths
	 * are handled correctly as well. If the server part of the URL equals to localhost
	 * than the path part is returned. If <code>ignoreLocalURLs</code> is true
	 * than <code>null</code> is returned
	 * @param urlString  the URL as string
	 * @param ignoreLocalURLs  ignore URLs with "localhost" part?
	 */	
	public static String getNormalizedURLString(String urlString, boolean ignoreLocalURLs) {
		try {
			return normalizeURL(new URL(urlString), ignoreLocalURLs);
		}
		catch (MalformedURLException mue) {
			Log.error("No valid URL: ignoreLocalURLs = " + ignoreLocalURLs);
			return ignoreLocalURLs ? null : normalizeLocalURLString(urlString);
		}
	}

	public static String normalizeURL(URL url, boolean ignoreLocalURLs) {
		String host = url.getHost();
		String path = url.getPath();
		int port = url.getPort();
		// An empty host, as in a file URL, counts as local just like "localhost".
		boolean isLocalURL = host.equals("") || host.equals("localhost");
		String normalizedURLString;

		if (isLocalURL && ignoreLocalURLs) {
			return null;
		}
		else {
			if (isLocalURL && !ignoreLocalURLs) {
				while (path.startsWith("/")) {
					path = path.substring(1);
				}
				return path;
			}
		}
			
		normalizedURLString = (url.getProtocol() + "://" + host);

		// The default port 80 and the unset value -1 are left out. Only the path is appended, so
		// any query or fragment is dropped.
		if (port != -1 && port != 80) {
			normalizedURLString += (":" + url.getPort());
		}
		
		if (!path.startsWith("/")) {
			normalizedURLString += "/";
		}

		normalizedURLString += path;
		return normalizedURLString;
	}
	
	public static String normalizeLocalURLString(String urlString) {
		urlString = replaceAll(urlString, "\\", "/");
		
		int protIndex = urlString.indexOf("://");
		if (protIndex > -1) {
			urlString = urlString.substring(protIndex + 4);
		}
		
		int refIndex = urlString.indexOf("#");
		if (refIndex > -1) {
			urlString = urlString.substring(0, refIndex);
		}
		
		return urlString;
	}
	
	/**
	 * Encodes bytes into an upper-case hex ASCII String
	 * @param a_bytes the bytes to encode into hex
	 * @return Hexaencoded String
	 */
	public static String encodeHex(byte a_bytes[]) {
		StringBuffer result = new StringBuffer();
		
		if(a_bytes != null) {
			for (int i = 0; i < a_bytes.length; i++) {
				// The mask turns signed bytes into 0 to 255, and values below 16 get a leading
				// zero so that each byte takes exactly two digits; {-1, 10} gives "FF0A".
				int x = a_bytes[i] & 0xFF;
				result.append((x < 16 ? "0" : "") + Integer.toString(x, 16));
			}
		}

		return result.toString().toUpperCase();
	}
	
	public static byte[] decodeHex(String s) {
		if (s == null)
			throw new IllegalArgumentException("String must not be null");
		if ((s.length() & 1) != 0)
			throw new IllegalArgumentException("Odd number of characters");
			 
		char[] data = s.toCharArray();
		int length = data.length;
		byte[] out = new byte[length >> 1];
		int i = 0;
		int j = 0;
		while (j < length) {
			// The first character of each pair is the high nibble, so "FF0A" decodes back to {-1,
			// 10}.
			int f = Character.digit(data[j++], 16) << 4;
			f |= Character.digit(data[j++], 16);
			out[i] = (byte) (f & 0xFF);
			i++;
		}

		return out;
	}
	
	public static Collection getKeys(Enumeration strings, String prefix, String delimiter) {
		String string;
		String substring;
		Collection result = new ArrayList();
		// Collects the distinct segments between the prefix and the first delimiter after it, in
		// first-seen order; prefix "a." and delimiter "." turn "a.x.y", "a.x.z" and "a.w" into [x,
		// w].
		int fromIndex = prefix.length();
		int toIndex;
		
		while (strings.hasMoreElements()) {
			string = (String) strings.nextElement();
			if (string.startsWith(prefix)) {
				if (delimiter == null) {
					substring = string.substring(fromIndex);
				}
				else {
					toIndex = string.indexOf(delimiter, fromIndex);
					if (toIndex == -1) {
						substring = string.substring(fromIndex);
					}
					else {
						substring = string.substring(fromIndex, toIndex);
					}
				}
				
				if (!result.contains(substring)) {
					result.add(substring);
				}
			}
		}
		
		return result;
	}
	
	public static String multiply(String string, int times) {
		// The buffer is sized for the final length up front, and zero times gives an empty string.
		StringBuffer stringBuffer = new StringBuffer(string.length() * times);
		
		for (int i = 0; i < times; i++) {
			stringBuffer.append(string);
		}
		
		return stringBuffer.toString();
	}

}
