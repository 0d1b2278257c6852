/*
 * Checks SystemProperties. expandProperties replaces ${name} references to defined system
 * properties and leaves undefined or empty references as written. loadProperties reads an XML
 * settings file, turns nested elements into dotted keys, trims values and sets the entries under
 * system as system properties.
 */
package de.fraunhofer.ipsi.fenvenix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

public class SystemPropertiesTest {

    @Test
    public void expandsKnownReferencesAndKeepsUnknownOnes() {
        // This stays set as a JVM system property for the rest of the run.
        System.setProperty("test.expand.home", "/home/anna");
        Properties p = new Properties();
        p.setProperty("image", "${test.expand.home}/a.jpg");
        p.setProperty("other", "${test.expand.undefined}/b ${}");
        SystemProperties.expandProperties(p);
        assertEquals("/home/anna/a.jpg", p.getProperty("image"));
        // The undefined reference and the empty ${} are kept verbatim, so expansion drops no text
        // it cannot resolve.
        assertEquals("${test.expand.undefined}/b ${}", p.getProperty("other"));
    }

    @Test
    public void xmlFileGivesDottedKeysAndSystemProperties() throws Exception {
        File f = File.createTempFile("client", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // port sits under fenvenix and server, so its key becomes fenvenix.server.port; the spaces
        // around 7777 are trimmed away.
        w.write("<client><fenvenix><server><property name=\"port\"> 7777 </property></server></fenvenix>"
                + "<property name=\"application\">chat</property>"
                + "<system><property name=\"test.xml.language\">en</property></system></client>");
        w.close();
        Properties p = new Properties();
        assertTrue(SystemProperties.loadProperties(p, f.getAbsolutePath()));
        assertEquals("7777", p.getProperty("fenvenix.server.port"));
        assertEquals("chat", p.getProperty("application"));
        // Entries under system are set as JVM system properties.
        assertEquals("en", System.getProperty("test.xml.language"));
    }
}
