/*
 * Reads every module element of an XML document into a ModuleDefinition, at any depth and in
 * document order. The location is first opened as a URL built by URLHelper; if that fails, the
 * context class loader is asked for a resource of that name.
 */
package de.fraunhofer.ipsi.agilo.common.module;

import de.fraunhofer.ipsi.fenvenix.common.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads module definitions from the elements
 * <code>&lt;module name="..." class="..." config="..."/&gt;</code> of an XML file.
 */
public final class ModuleXMLParser {

	private ModuleXMLParser() {
	}

	/**
	 * @return a Vector of {@link ModuleDefinition}s, empty if the file has no module elements
	 */
	public static Vector parseModuleDefinitions(final String url) throws Exception {
		final Vector definitions = new Vector();
		InputStream in;
		try {
			in = new URL(URLHelper.getURL(url)).openStream();
		} catch (final IOException e) {
			// as for the properties, the file is looked up on the class path too
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(url);
			// If the resource is missing too, the original IOException is thrown.
			if (in == null) {
				throw e;
			}
		}
		final Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			// The stream is closed after parsing whether or not the parse succeeds.
			in.close();
		}
		final NodeList modules = document.getElementsByTagName("module");
		for (int i = 0; i < modules.getLength(); i++) {
			final Element module = (Element) modules.item(i);
			// DOM returns an empty string for a missing attribute, so a missing config becomes
			// null, while a missing name or class stays empty and fails isValid.
			final String config = module.getAttribute("config");
			definitions.add(new ModuleDefinition(module.getAttribute("name"), module.getAttribute("class"),
					config.length() > 0 ? config : null));
		}
		return definitions;
	}
}
