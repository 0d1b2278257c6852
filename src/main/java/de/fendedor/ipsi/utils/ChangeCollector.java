/*
 * A thread wakes every delay milliseconds and, while it is active and a change is flagged, clears
 * the flag and calls doSending. Producers report work with setChanged(true). startWork activates
 * the collector and starts the thread, and stopWork ends the loop after the current sleep.
 */
package de.fendedor.ipsi.utils;

/**
 * Base class for setting changes and sending them collected periodically.
 * The setting of changes is thread-safe, but doSending() will be called sequentially.
 */
public abstract class ChangeCollector extends Thread {

    private boolean active = true;
    private boolean change = false;
    private boolean running = true;
    private volatile int delay = 500; // milliseconds
    
    public ChangeCollector() {
        this(500);
    }
    
    public ChangeCollector(int milliSeconds) {
        // A new collector starts inactive, so nothing is sent until startWork or setActive(true)
        // is called.
        active = false;
        change = false;
        running = true;    
        setDelay(milliSeconds);
    }
    
    public void setDelay(int milliSeconds) {
        this.delay = milliSeconds;
    }
    
    public void startWork() {
        setActive(true);
        this.start();
    }
    
    public void stopWork() {
        running = false;
    }

    public synchronized void setChanged(boolean isChanged) {
        this.change = isChanged;
    }
        
    public void setActive(boolean isActive) {
        this.active = isActive;
    }
    
    public final synchronized void sendChanges() {
        if (change) {
            // setChanged takes the same lock, so a change reported during doSending waits for it
            // to finish and is sent on the next cycle.
            setChanged(false);
            doSending();
        }
    }
    
    public abstract void doSending();
    
    public void run() {
        while (running) {
            try { Thread.sleep(delay); }
            catch(InterruptedException e) {}  
            if (active) sendChanges();
        }
    }
}
