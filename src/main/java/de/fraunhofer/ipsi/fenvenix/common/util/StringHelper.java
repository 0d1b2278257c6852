package de.fraunhofer.ipsi.fenvenix.common.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

/** 
 * String operations as a static object (static methods).
 */
public class StringHelper {

	/** SecureRandom generator used in the randomString method */
    private static Random random;
    /** Characters used by the randomString method to generate secure random character sequences */
    private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + 
    										"0123456789" + 
    										"ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    static {
        try {            
            // If the SHA1PRNG algorithm is not available, randomString draws from plain
            // java.util.Random instead.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception e) {
            System.out.println("Could not create SecureRandom. Using pseudo-random generator");
            e.printStackTrace();
            random = new Random();
        }
    }
    
    /** Hide the constructor */
    private StringHelper() {
    }
    
    /**
     * Replaces all occurrences of <i>oldString</i> with <i>newString</i> in s.
     * If s or oldString is null, s is returned.
     * <p>The search for oldString starts at the end of the String.</p>
     * @param s The input to the encoding
     * @param oldString The old String to be replaced
     * @param newString The new String to replace oldString
     * @return The string with all occurrences of oldString replaced by newString
     */
    public static String replaceAll(String s, String oldString, String newString) {

    	if (s == null || oldString == null) {
    		return s;
    	}
    	StringBuffer ret = new StringBuffer(s);
    	// The search runs right to left over the unchanged s. Because replacements go into ret
    	// from the end, indices further left still line up with s even when newString differs in
    	// length.
    	int idx = s.lastIndexOf(oldString);
    	if (idx != -1) {
    		ret.replace(idx, idx + oldString.length(), newString);
    		while ((idx = s.lastIndexOf(oldString, idx - 1)) != -1) {
    			ret.replace(idx, idx + oldString.length(), newString);
    		}
    	}
    	return ret.toString();
    }
    
	/**
	 * Splits the given string into various substrings based on the separator character.
	 * @param s String to be split
	 * @param delimiter Delimiting string
	 * @return Substrings in an array
	 */
	public static String [] split(String s, String delimiter) {
		ArrayList list = new ArrayList();
		// The delimiter is a set of single characters, not a sequence. Runs of delimiters produce
		// no empty entries, and an empty s gives an empty array.
		StringTokenizer st = new StringTokenizer(s, delimiter);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

    /**
     * Returns the classname of class c, without package name.
     * <p>For the class <i>java.util.HashMap</i>, "HashMap" would be returned 
     * as the classname. If the class has no package, the full class name is returned.</p>
     * @param c Class to analyze
     * @return Classname of class c, without package name
     */
    public static String getClassName(Class c) {
    	String fullClassName = c.getName();
    	Package pkg = c.getPackage();
    	if (pkg == null) {
    		return fullClassName;
    	}
    	String packagename = pkg.getName();
    	// The +1 skips the dot. Example: "java.util.HashMap" minus "java.util" (9 chars) + 1 gives
    	// substring(10) = "HashMap".
    	return fullClassName.substring(packagename.length() + 1);
    }
    
    /**
     * Removes a package prefix from a class name. Identifies the last point "." in the expression and returns 
     * the remainding string after it. If no such point is found, the argument is returned as is. 
     * @param className Name of a class which is to be converted to its simple form 
     * @return Simple class name, e.g.: "MyClass" for a class "org.fenvenix.MyClass"
     */
    public static String getClassName(String className) {
        // With no dot, lastIndexOf returns -1, so substring(0) returns the whole name.
        return className.substring(className.lastIndexOf(".")+1);
    }

    /**
     * Generates a random string of the given length made of digits and letters.
     * @param length Length of the created String.
     * @return randomly created String
     * @throws IllegalArgumentException Thrown if length is less than 1.
     */
    public static String randomString(int length) {
    	if (length < 1) {
    		throw new IllegalArgumentException("Cannot create random string with a length less than 1");
    	}
    	
        char[] randBuffer = new char[length];
        for (int i=0; i<randBuffer.length; i++) {
            // The alphabet holds 72 chars with the digits listed twice, so each digit has a 2/72
            // chance and each letter 1/72.
            randBuffer[i] = numbersAndLetters[random.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }

	/**
	 * Hexadecimal encoding of byte array to String
	 * @param bytes Bytes to encode
	 * @return The String representation of the bytes in hexadecimal encoding
	 */
	public static String encodeHex(byte[] bytes) {
	    StringBuffer result = new StringBuffer();
	    if (bytes != null) {
	        for (int i = 0; i < bytes.length; i++) {
	            // Masking maps the signed byte to 0..255, and values below 16 are padded, e.g. 10
	            // becomes "0A". Null or empty input gives "".
	            int x = bytes[i] & 0xFF;
				  result.append((x < 16 ? "0" : "")).append(Integer.toString(x, 16));
	        }
	    }
	    return result.toString().toUpperCase();
	}
	
	/**
	 * Hexadecimal decoding of String to byte array
	 * @param s String to be decoded
	 * @return The byte array
	 */
	public static byte[] decodeHex(String s) {
		if (s == null) {
			throw new IllegalArgumentException("String must not be null");
		}
		
		// Two hex characters make one byte, so the length must be even.
		if ((s.length() & 0x01) != 0) {
			throw new IllegalArgumentException("Odd number of characters");
		}
		
		final char[] data = s.toCharArray();
		final int length = data.length;
		final byte[] out = new byte[length>>1];
	
		for (int i = 0, j = 0; j < length; j++) {
			// High nibble first, and j advances twice per byte. Example: "7F" gives 127, and "FF"
			// gives 255, stored as byte -1.
			int f = Character.digit(data[j], 16) << 4;
			f = f | Character.digit(data[++j], 16);
			out[i++] = (byte) (f & 0xFF);
		}
	
		return out;
	}

    /**
	 * Looks through the commandline args and sets matching key-value pairs as system properties. 
	 * @param args command line arguments passed to main class
	 */
	public static void parseCommandLineArgs(String[] args) {
		if (args == null || args.length == 0) {
			return;
		}
		for (int i = 0; i < args.length; i++) {
			String arg = args[i]; 
			// Only "-Dkey=value" is taken, split at the first "=", e.g. "-Da=b=c" sets a to "b=c".
			// "-D=x" has an empty key, and System.setProperty rejects it with
			// IllegalArgumentException.
			if (arg == null || !arg.startsWith("-D") || arg.indexOf("=") < 0) {
			    System.out.println("No system property: " + arg);
				continue;
			}
			
			String key = arg.substring(2, arg.indexOf("="));
			String value = arg.substring(arg.indexOf("=") + 1);
			String oldValue = System.setProperty(key, value);
			
			if (oldValue != null) {
			    System.out.println("Overridden system property on commandline: " + key + " = " + value + " (was: " + oldValue + ")");
			}
			else {
			    System.out.println("New system property on commandline: " + key + " = " + value);
			}
		}
	}
    
	/**
	 * Expands any substrings in the form <code>${PROPERTY_NAME}</code> with a matching 
	 * system property value. E.g. if the string 
	 * <pre>${user.dir}/../lib/core.jar:./shared.jar</pre> 
     * is given to this method, it will return e.g. 
     * <pre>/home/webappuser/../lib/core.jar:./shared.jar</pre> 
     * 
     * @param s String to be expanded
     * @return expanded string (no changes if the given string does not contain any system properties)
     */
    public static String expandProperties(String s) {
        if (s == null) {
            return null;
        }
        String result = s;
        int i = result.indexOf("${");
        while (i >= 0) {
            // The first "}" after "${" closes the reference, so references cannot nest.
            int j = result.indexOf("}", i);
            if (j < 0) {
                // no corresponding closing brace found, ignore this directive
                break;
            }
            String propertyKey = result.substring(i+2, j);
            // An empty "${}" is left untouched.
            if (propertyKey != null && propertyKey.length()>0) {
            	// check if a corresponding property exists and replace with it
                String propertyValue = System.getProperty(propertyKey);
                // References to undefined properties stay in the result as literal text.
                if (propertyValue != null) {
                    result = result.substring(0, i) + propertyValue + result.substring(j+1);
                }
            }
            // start the search again at the current start point 
            // (to catch replaced strings as well). 
            i = result.indexOf("${", i+1);
        }
        return result;
    }
}
