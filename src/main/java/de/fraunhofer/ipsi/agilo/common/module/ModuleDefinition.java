/*
 * Immutable record of one module entry: name, class name and configuration URL, where a null URL
 * means none.
 */
package de.fraunhofer.ipsi.agilo.common.module;

/**
 * Name, class and optional configuration URL of a module, as read from a module file.
 */
public class ModuleDefinition {

	private final String name;

	private final String className;

	private final String configurationURL;

	public ModuleDefinition(final String name, final String className, final String configurationURL) {
		this.name = name;
		this.className = className;
		this.configurationURL = configurationURL;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getConfigurationURL() {
		return configurationURL;
	}

	/**
	 * @return true if name and class name are not empty
	 */
	public boolean isValid() {
		// For example, an empty name or a null class name makes the definition invalid, and
		// BasicModuleRegistry then skips it without trying to create it.
		return name != null && name.length() > 0 && className != null && className.length() > 0;
	}

	public String toString() {
		return "ModuleDefinition[name=" + name + ", class=" + className + ", config=" + configurationURL + "]";
	}
}
