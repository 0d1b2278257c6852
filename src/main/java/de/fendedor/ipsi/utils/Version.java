package de.fendedor.ipsi.utils;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Version - keeps information about current version and date of compilation of the App main class.
 */
public class Version {
	/**
	 * This pattern is read when a Version is built from Properties, so changing it affects only
	 * later constructions.
	 */
	public static String datePattern = "dd/MM/yy HH:mm";
	// fields
	private int major;
	private int minor;
	private int build;
	private Date compilationDate;
	private Class compiledClass;
	
	/** Create a new Version instance.
	 *  
	 * @param major major version number
	 * @param minor minor version number
	 * @param build build number
	 * @param compiledClass class whose compilation date is reported
	 */
	public Version(int major, int minor, int build, Class compiledClass) {
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.compiledClass = compiledClass;
	}
	
	/**
	 * Missing keys fall back to 0 and to the epoch date, and compiledClass stays null in this
	 * form.
	 */
	public Version(Properties versionProperties) {
		major = SystemProperties.getIntProperty(versionProperties, "version.major", 0);
		minor = SystemProperties.getIntProperty(versionProperties, "version.minor", 0);
		build = SystemProperties.getIntProperty(versionProperties, "version.build", 0);		
		compilationDate = SystemProperties.getDateProperty(versionProperties, "build.date", new Date(0), datePattern);
	}
	
	protected int getMajor() {
		return major;
	}
	
	protected int getMinor() {
		return minor;
	}
	
	protected int getBuild() {
		return build;
	}
	
	/**
	 * @return Returns the class of which the version matters. Usually, this is a application's main class. Can be null.
	 *
	 */
	public Class getCompiledClass() {
		return compiledClass;
	}
	
	public Date getCompilationDate() {
		// A Version built from Properties has a stored date; one built from a class derives the
		// date from that class's file.
		if( compilationDate != null ) {
			return compilationDate;
		} else {
			return getCompilationDate(compiledClass);
		}
	}
	
	/**
	 * Uses the modification time of the class file, or of the jar that contains it; returns null
	 * for classes from the bootstrap loader.
	 */
	public static Date getCompilationDate(Class c) {
		String className = c.getName().toString();
		String resolvedClassName = className.replace('.', '/') + ".class";
		
		ClassLoader cl = c.getClassLoader(); // This is null for system classes
		if(cl != null) {
			URL url = cl.getResource(resolvedClassName);
			File file = null;
			String resolvedURL;
			if (url.toString().startsWith("jar:")) {
				resolvedURL = url.toExternalForm();
				// Takes the text after "jar:file:" up to the "!" that separates the jar path from the
				// entry path.
				String jarFileName = resolvedURL.substring(9, resolvedURL.indexOf('!'));
				file = new File(jarFileName);
			} else {
				file = new File(url.getFile());
			}
			if(file != null) {
				// lastModified is 0 for a file that does not exist, which gives the epoch date.
				return new Date(file.lastModified());
			}
		}
		return null;
	}

	/**
	 * @return Returns a nice formatted compilation date
	 */
	public String getFormattedCompilationDate() {
		return getFormattedCompilationDate(Locale.getDefault());
	}
	
	/**
	 * @see de.fendedor.ipsi.utils.Version#getFormattedCompilationDate()
	 */
	public String getFormattedCompilationDate(Locale locale) {
		return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, locale).format(getCompilationDate());
	}

	/**
	 * @return concatenated version number e.g. "1.2.3"
	 */
	public String getVersionString() {
		// When all three numbers are zero or negative, no version is treated as set and a
		// localized "unknown" text is returned; otherwise, e.g. 1, 2, 3 gives "1.2.3".
		if(major <= 0 && minor <= 0 && build <= 0)
			return ResBundle.getString("de.fendedor.ipsi.help.gui", "dialog.about.error.unknown");
		return new String(""+major+"."+minor+"."+build);
	}
	
	/**
	 * @return Returns the result of getVersionString().
	 */
	public String toString() {
		return getVersionString();
	}
	
	/**
	 * Dumps the version number and compilation date.
	 * 
	 * @param stream The stream to write the version info to.
	 */
	public void dumpInfo(PrintStream stream) {
		stream.println("Version Number:   " + getVersionString());
		// Prints the stored field, which is null for a class-based Version even when
		// getCompilationDate would find a date.
		stream.println("Compilation Date: " + compilationDate);
	}
}
