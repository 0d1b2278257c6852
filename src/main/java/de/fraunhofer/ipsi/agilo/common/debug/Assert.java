/*
 * Static precondition checks that throw on failure.
 */
package de.fraunhofer.ipsi.agilo.common.debug;

/**
 * Checks of conditions the code relies on.
 */
public class Assert {

    private Assert() {
        // grouping of static methods
    }

    public static void isTrue(boolean condition) {
        // Uses a generic message; prefer the two-argument form when the failure needs explaining.
        isTrue(condition, "Assertion failed");
    }

    /**
     * @throws IllegalStateException if the condition does not hold
     */
    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
