package de.fendedor.ipsi.threads;

import de.fendedor.ipsi.utils.Log;

/**
 * Implementation of a counting Semaphore where a thread waits until the counter is zero.
 * Waiting observers are notified as the count reaches zero or when the count is set.
 */
public class Semaphore {
    private int count;

    /**
     * constructs a semaphore with the given initial value.
     */
    public Semaphore(int count) {
        this.count = count;
    }

    /**
     * blocks as long the count value is greater zero.
     */
    public synchronized void waitForRelease() {
        // Interrupts are swallowed and the wait goes on.
        while (count > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * see waitForRelease. this method blocks as long as the semaphore is locked or the maximum amount
     * in millis given by timeout is reached.
     */
    public synchronized void waitForRelease(long timeout) {
        // The total wait is capped at timeout, measured from entry. Woken after 300 of 1000 ms, it
        // waits at most 700 more. A timeout of 0 or less returns at once, so wait(0), which would
        // never time out, is never reached.
        long t = System.currentTimeMillis();
        long tdiff = 0;
        while (count > 0 && tdiff < timeout) {
            try {
                wait(timeout - tdiff);
                tdiff = System.currentTimeMillis() - t;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * decrements count. if count reaches zero, all waiting observers are notified.
     */
    public synchronized void decrement() {
        count--;
        Log.trace(Thread.currentThread().getName() + ": Semaphore decremented " + count);

        // Only the step to exactly zero notifies. Decrements below zero do not.
        if (count == 0) {
            Log
                    .trace(Thread.currentThread().getName()
                            + ": Semaphore is zero. Notifying all waiting threads");
            notifyAll();
        }
    }

    /**
     * returns the semaphore's count
     */
    public synchronized int getCount() {
        return count;
    }

    /**
     * sets count and notifies observers independent of the count value.
     */
    public synchronized void setCount(int count) {
        // Notifying before the assignment is harmless, because woken threads check count only
        // after this method releases the monitor.
        notifyAll();
        this.count = count;
    }
}
