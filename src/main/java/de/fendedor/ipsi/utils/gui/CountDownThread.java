package de.fendedor.ipsi.utils.gui;

/**
 * Thread that updates the remaining time of a ClockModel once per second
 * until it is canceled or the time has expired.
 *
 * @see ClockModel
 *
 */
class CountDownThread extends Thread {

    /**
     * Volatile so a flag set on another thread is seen by this loop.
     */
    volatile boolean cancelCountingDown = false;

    volatile boolean expired = false;

    private ClockModel clock;

    /**
     *Creates a count doen thread for calculating the available time.
     * @param threadName
     * @param clock
     */
    public CountDownThread(String threadName, ClockModel clock) {
        super(threadName);
        this.clock = clock;
    } // Constructor

    /**
     * Looping call of count down the time.
     */
    public void run() {
        while (true) {
            // Checked once per second, so cancellation takes effect within about a second.
            if (cancelCountingDown)
                break;
            if (expired)
                break;
            checkTime();
            try {
                sleep(1000);
            } catch (InterruptedException ex) {};
        }
    } // run method

    private void checkTime() {
        // The end time is reread every tick.
        long remainingTime =
            clock.getEndTime() - System.currentTimeMillis();

        // only the model's current thread updates the remaining time
        if (clock.getClockThread() == this) {
            clock.setRemainingTime(remainingTime);
        }

        // The thread ends itself after expiry even when it is no longer the model's thread.
        if (remainingTime <= 0) {
            expired = true;
        }
    } // checkTime

}
