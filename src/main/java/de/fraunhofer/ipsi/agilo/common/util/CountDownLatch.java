/*
 * Thin wrapper over java.util.concurrent.CountDownLatch: each release counts down once, and
 * acquire blocks until the count reaches zero.
 */
package de.fraunhofer.ipsi.agilo.common.util;

/**
 * Latch that opens after the given number of releases.
 */
public class CountDownLatch {

	private final java.util.concurrent.CountDownLatch latch;

	/**
	 * A count of zero gives a latch that is open at once; a negative count makes the JDK latch
	 * throw IllegalArgumentException.
	 */
	public CountDownLatch(final int count) {
		latch = new java.util.concurrent.CountDownLatch(count);
	}

	public void release() {
		latch.countDown();
	}

	/**
	 * Blocks until the latch is open.
	 */
	public void acquire() throws InterruptedException {
		latch.await();
	}
}
