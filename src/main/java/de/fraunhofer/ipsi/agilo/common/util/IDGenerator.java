package de.fraunhofer.ipsi.agilo.common.util;

/**
 * Generates IDs unique within this generator: the prefix followed by a counter.
 */
public class IDGenerator {

	private final String prefix;

	private long counter;

	public IDGenerator(final String prefix) {
		this.prefix = prefix;
	}

	public synchronized String generateID() {
		return prefix + (++counter);
	}
}
