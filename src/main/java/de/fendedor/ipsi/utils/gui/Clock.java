package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ChangeEventMulticaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A Clock counter which consists of a JLabel with ticking time remaining
 * written in digits, preceded by a user defined text.
 *
 * The code to perform the clock logic is held in the ClockModel.
 *
 * @see ClockModel
 */

public class Clock extends JLabel {

    /**
     * Replaces the time once EXPIRED is fired.
     */
    private String expiredText = "abgelaufen";

    private String fieldText = "";

    private ClockModel clockModel = null;

    /**
     * Forwards each clock tick to this Clock's ChangeListeners.
     */
    private ClockListener clockEventToChangeEventConverter =
        new ClockListener() {

        public void newTime(ClockEvent clockEvent) {
            // Uses the reusable ChangeEvent whose source is this Clock.
            eventMulticaster.fireReusableEvent();
        }

    };

    private ClockListener clockSetter = new ClockListener() {

        public void newTime(ClockEvent clockEvent) {
            StringBuffer textBuffer = new StringBuffer();
            // Integer division truncates. Example: 125,400 ms gives 125 s and "2:05". Minutes are
            // not capped: 3,725 s gives "62:05".
            long remainingTimeSeconds =
                clockEvent.getRemainingTimeMillis() / 1000;
            long minutes = remainingTimeSeconds / 60;
            long seconds = remainingTimeSeconds - (60 * minutes);
            textBuffer.append(fieldText);
            textBuffer.append(minutes);
            textBuffer.append(":");
            // Pads the seconds to two digits.
            if (seconds < 10) {
                textBuffer.append("0");
            }
            textBuffer.append(seconds);
            setText(textBuffer.toString());
        }

    };

    private ActionListener expiredListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // Only EXPIRED changes the text; after CANCELED the last time stays visible.
            if (e.getActionCommand().equals(ClockModel.EXPIRED)) {
                setText(expiredText);
            }
        }
    };

    // ----------------------- delegated methods -----------------------------
    public void setOffset(long newOffset) {
        clockModel.setOffset(newOffset);
    }

    public long getOffset() {
        return clockModel.getOffset();
    }

    public long getSecondsToBeCounted() {
        return clockModel.getSecondsToBeCounted();
    }

    public boolean isCountingDown() {
        return clockModel.isCountingDown();
    }

    public void cancelCountingDown() {
        clockModel.cancelCountingDown();
    }

    public void countDownMilliseconds(long milliseconds) {
        clockModel.countDownMilliseconds(milliseconds);
    }

    public void countDownSeconds(long seconds) {
        clockModel.countDownSeconds(seconds);
    }

    public void countDownMinutes(int minutes) {
        clockModel.countDownMinutes(minutes);
    }

    public void countDownMinutes(int minutes, int seconds) {
        clockModel.countDownMinutes(minutes, seconds);
    }

    // --------------------- listener register -------------------------------
    ChangeEventMulticaster eventMulticaster = new ChangeEventMulticaster();

    public void addChangeListener(ChangeListener listener) {
        eventMulticaster.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        eventMulticaster.removeChangeListener(listener);
    }

    /**
     * Registered on the model, so these events have the ClockModel as their source, not this
     * Clock.
     */
    public void addActionListener(ActionListener listener) {
        clockModel.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        clockModel.removeActionListener(listener);
    }

    // --------------------- constructors ------------------------------------
    /**
     * Returns the text displayed in front of the time.
     * @return The field text.
     */
    String getFieldText() {
        return fieldText;
    }

    public String getExpiredText() {
        return expiredText;
    }

    /**
     * Recall of the constructor with an empty fieldText.
     */
    public Clock() {

        this("");
    }

    /**
     * Recall of constructor with "new ClockModel()".
     * @param fieldText The string to be displayed.
     * @see ClockModel.
     */
    public Clock(String fieldText) {
        this(fieldText, new ClockModel());
    }

    /**
     * Creates a new Clock with the given fieldtext.
     * @param fieldText Title of the clock to be displayed.
     * @param clockModel the logic of this clock.
     */
    public Clock(String fieldText, ClockModel clockModel) {
        // The label shows only fieldText until the first tick.
        super(fieldText);

        this.fieldText = fieldText;
        this.clockModel = clockModel;
        // before using event multicaster
        eventMulticaster.setReusableEvent(new ChangeEvent(this));
        // listener it has to be initialized

        this.clockModel.addClockListener(clockEventToChangeEventConverter);
        this.clockModel.addClockListener(clockSetter);
        this.clockModel.addActionListener(expiredListener);

    }

    public void setExpiredText(String text) {
        expiredText = text;
    }

    // -------------------- test ---------------------------------------------
    /** For testing only. */
    public static void main(String[] args) {
        Clock clock = new Clock("Verbleibende Zeit: ");
        TestFrame frame = new TestFrame();
        frame.addTestComponent(clock);
        frame.show();
        // 2000 seconds starts the display at "33:20".
        clock.countDownSeconds(2000);
    }

}
