/*
 * Semaphore starting at 1, so waitForRelease blocks until one decrement.
 */
package de.fendedor.ipsi.threads;

/**
 * @see de.fendedor.ipsi.threads.Semaphore
 */

public class Lock extends Semaphore {
    public Lock() {
        super(1);
    }
}
