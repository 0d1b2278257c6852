/*
 * Empty serializable type that serves only as a test payload.
 */
package de.fraunhofer.ipsi.agilo.test;

import java.io.Serializable;

/**
 * Data carried along by a DummyMessage.
 */
public class DummyData implements Serializable {

	private static final long serialVersionUID = 1L;
}
