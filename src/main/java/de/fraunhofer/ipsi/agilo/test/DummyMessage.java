/*
 * A simple message carrying two int values and an optional DummyData payload. The shorter
 * constructors chain to the full one, filling in zeros and a null payload.
 */
package de.fraunhofer.ipsi.agilo.test;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

public class DummyMessage extends AbstractMessage {

    private int value1;
    private int value2;
    private DummyData data;

    public DummyMessage() {
        this(0, 0);
    }

    public DummyMessage(int value1, int value2) {
        this(value1, value2, null);
    }

    public DummyMessage(int value1, int value2, DummyData data) {
        this.value1 = value1;
        this.value2 = value2;
        this.data = data;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public DummyData getData() {
        return data;
    }

    public void setData(DummyData data) {
        this.data = data;
    }

    /**
     * Equality looks only at value1 and value2, so two messages with different data objects still
     * compare equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DummyMessage)) {
            return false;
        }
        final DummyMessage dummyMessage = (DummyMessage) o;
        if (value1 != dummyMessage.value1) {
            return false;
        }
        if (value2 != dummyMessage.value2) {
            return false;
        }
        return true;
    }

    /**
     * Combines the two values as 29 * value1 + value2, so value1 = 2 and value2 = 3 give 61. The
     * payload is left out, matching equals.
     */
    public int hashCode() {
        int result;
        result = value1;
        result = 29 * result + value2;
        return result;
    }

    public String toString() {
        return super.toString() + ": " + value1 + ", " + value2;
    }
}
