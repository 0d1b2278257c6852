package de.fraunhofer.ipsi.agilo.test;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.util.ContainerRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for the project's tests. It adds collection, buffer and reflection assertions on top
 * of JUnit 3.
 */
public class TestCase extends junit.framework.TestCase {

    /**
     * The logger is keyed to TestCase.class, not to the concrete subclass, so every subclass logs
     * under the same name.
     */
    protected final ILogger log = LogFactory.getLogger(TestCase.class);

    public TestCase() {
        super();
    }

    public TestCase(String name) {
        super(name);
    }

    /**
     * Asserts that the setUp() method does not throw any exception.
     */
    public void testSetUpException() {
        // The name starts with "test", so JUnit runs this as a test in every subclass. Any
        // exception is logged and rethrown unchecked so the test errors.
        try {
            super.setUp();
        } catch (Exception e) {
            log.error("Exception during setUp: " + e, e);
            throw new ContainerRuntimeException(e);
        }
    }

    /**
     * Asserts that the tearDown() method does not throw any exception.
     */
    public void testTearDownException() {
        try {
            super.tearDown();
        } catch (Exception e) {
            log.error("Exception during tearDown: " + e, e);
            throw new ContainerRuntimeException(e);
        }
    }

    /**
     * Wait one second, wrap InterruptedException
     */
    protected void waitASec() {
        // Thread.sleep clears the thread's interrupt flag when it throws. The interrupt then
        // reaches callers only as the unchecked wrapper.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new ContainerRuntimeException("Thread was interrupted: " + Thread.currentThread(), e);
        }
    }

    /**
     * Asserts that the given Throwable is a checked Exception, i.e. not derived from RuntimeException.
     * 
     * @param exceptionClass
     *            the Class of the Exception to test.
     */
    public static void assertIsCheckedException(Class exceptionClass) {
        // Both checks are needed: Error and other non-Exception Throwables fail the first one.
        assertTrue(Exception.class.isAssignableFrom(exceptionClass));
        assertFalse(RuntimeException.class.isAssignableFrom(exceptionClass));
    }

    /**
     * Tests if all constructors of <code>target</code> are private.
     * 
     * @param target
     *            Class whose constructors to inspect
     */
    public static void assertPrivateConstructors(Class target) {
        // Passes when the class declares no constructors at all, as with an interface. An ordinary
        // class always has at least its implicit one.
        Constructor[] cons = target.getDeclaredConstructors();
        for (int i = 0; i < cons.length; i++) {
            Constructor con = cons[i];
            assertTrue("Constructor is not private", Modifier.isPrivate(con.getModifiers()));
        }
    }

    /**
     * Tests if all constructors of <code>target</code> are protected.
     * 
     * @param target
     *            Class whose constructors to inspect
     */
    public static void assertProtectedConstructors(Class target) {
        Constructor[] cons = target.getDeclaredConstructors();
        for (int i = 0; i < cons.length; i++) {
            Constructor con = cons[i];
            assertTrue("Constructor is not protected", Modifier.isProtected(con.getModifiers()));
        }
    }

    /**
     * Tests if the public default constructor is the only constructor of <code>target</code>.
     * 
     * This means that there is no private or protected default constructor in this class and no other public constructor with parameters.
     * 
     * @param target
     *            Class whose constructors to inspect
     */
    public static void assertPublicDefaultConstructorOnly(Class target) {
        // An implicit default constructor counts here and has the same access as the class, so a
        // non-public class fails the public check.
        Constructor[] cons = target.getDeclaredConstructors();
        assertEquals(1, cons.length);
        Constructor con = cons[0];
        assertEquals(0, con.getParameterTypes().length);
        assertTrue("Constructor is not public", Modifier.isPublic(con.getModifiers()));
    }

    /**
     * Asserts that the input Class is abstract.
     * 
     * @param target
     */
    public static void assertIsAbstract(Class target) {
        assertTrue("Class is not abstract", Modifier.isAbstract(target.getModifiers()));
    }

    /**
     * Asserts that <code>collection</code> contains <code>expected</code>.
     * 
     * @param expected
     * @param collection
     */
    public static void assertContains(Object expected, Collection collection) {
        assertTrue("Expected: " + expected + " to be contained in " + collection, collection.contains(expected));
    }

    /**
     * Asserts that <code>collection</code> contains <code>expected</code>.
     * 
     * @param message
     *            a message
     * @param expected
     * @param collection
     */
    public static void assertContains(String message, Object expected, Collection collection) {
        assertTrue(message + ": Expected: " + expected + " to be contained in " + collection, collection.contains(expected));
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(Collection expected, Collection actual) {
        // Equal size plus mutual containsAll does not compare how often each element occurs. For
        // example, [a, a, b] and [a, b, b] pass.
        assertEquals("not of same size.", expected.size(), actual.size());
        assertTrue(
            "actual does not contain all expected. " + "Expected=" + expected + " / actual=" + actual,
            actual.containsAll(expected));
        assertTrue(
            "expected does not contain all actual expected. " + "Expected=" + expected + " / actual=" + actual,
            expected.containsAll(actual));
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(Map expected, Map actual) {
        assertEquals("not of same size.", expected.size(), actual.size());
        // Entry sets are compared, so each key must map to an equal value on both sides.
        assertEqualElements(expected.entrySet(), actual.entrySet());
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(Object[] expected, Collection actual) {
        assertEqualElements(Arrays.asList(expected), actual);
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(Collection expected, Object[] actual) {
        assertEqualElements(expected, Arrays.asList(actual));
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(Object[] expected, Object[] actual) {
        assertEqualElements(Arrays.asList(expected), Arrays.asList(actual));
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(int[] expected, int[] actual) {
        assertEquals("Arrays not of same size", expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("Arrays differ in index " + i, expected[i], actual[i]);
        }
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> contain equal elements.
     * 
     * 
     * @param expected
     * @param actual
     */
    public static void assertEqualElements(byte[] expected, byte[] actual) {
        assertEquals("Arrays not of same size", expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("Arrays differ in index " + i, expected[i], actual[i]);
        }
    }

    /**
     * Asserts that <code>actual</code> contains the element <code>elem</code> exactly once, no more no less.
     * 
     * @param elem
     * @param actual
     */
    public static void assertOneElement(Object elem, Collection actual) {
        // Arrays.asList gives a one-element list, so actual must have size 1 and contain an
        // element equal to elem.
        assertEqualElements(Arrays.asList(elem), actual);
    }

    /**
     * Asserts that <code>actual</code> contains the elements <code>elem1</code> and <code>elem2</code> exactly once, no more no less.
     * 
     * @param elem1
     * @param elem2
     * @param actual
     */
    public static void assertTwoElements(Object elem1, Object elem2, Collection actual) {
        assertEqualElements(Arrays.asList(elem1, elem2), actual);
    }

    /**
     * Asserts that expected and actual contain the same elements in the same order. equals(Object) is used to compare the lists element by element.
     */
    public static void assertSameOrder(List expected, List actual) {

        assertEquals(expected.size(), actual.size());

        for (int i = 0; i < expected.size(); i++) {
            Object expectedObject = expected.get(i);
            Object actualObject = actual.get(i);
            assertEquals(expectedObject, actualObject);
        }
    }

    /**
     * Asserts that collection <code>actual</code> is empty
     * 
     * @param actual
     */
    public static void assertEmpty(Collection actual) {
        assertTrue("Expected: empty Was: " + actual, actual.isEmpty());
        assertEquals(0, actual.size());
    }

    /**
     * Asserts that collection <code>actual</code> is not empty
     * 
     * @param actual
     */
    public static void assertNotEmpty(Collection actual) {
        assertFalse(actual.isEmpty());
        assertTrue(actual.size() > 0);
    }

    /**
     * Asserts that collection <code>actual</code> is of size 1 (has only one element)
     * 
     * @param actual
     */
    public static void assertOne(Collection actual) {
        assertFalse(actual.isEmpty());
        assertEquals(1, actual.size());
    }

    /**
     * Asserts that collection <code>actual</code> is of size 2 (has two elements)
     * 
     * @param actual
     */
    public static void assertTwo(Collection actual) {
        assertFalse(actual.isEmpty());
        assertEquals(2, actual.size());
    }

    /**
     * Asserts that collection <code>actual</code> is of size 3 (has three elements)
     * 
     * @param actual
     */
    public static void assertThree(Collection actual) {
        assertFalse(actual.isEmpty());
        assertEquals(3, actual.size());
    }

    /**
     * Asserts that object expectedType is assignable from the class object (and that obviously object is not null).
     * 
     * @param expectedType
     * @param object
     */
    public static void assertIsTypeOf(Class expectedType, Object object) {
        // A null object throws NullPointerException here rather than an assertion failure.
        if (!expectedType.isAssignableFrom(object.getClass())) {
            fail("Expected object of type " + expectedType.getName() + " but was of type " + object.getClass().getName());
        }
    }

    /**
     * Asserts the values of the int[][]s expected and actual for equality.
     * 
     * @param expected
     * @param actual
     */
    public static void assertEquals(int[][] expected, int[][] actual) {

        // Only the first row's length is compared up front. The lengths of later rows are checked
        // by Arrays.equals in the loop.
        assertEquals(expected.length, actual.length);
        assertEquals(expected[0].length, actual[0].length);

        for (int i = 0; i < expected.length; i++) {
            assertTrue("Values are different in row " + i, Arrays.equals(expected[i], actual[i]));
        }
    }

    /**
     * Asserts that two objects aren't equal.
     * 
     * @param expected expected value
     * @param actual the value to check aganst expected
     * @see junit.framework.TestCase
     */
    public static void assertNotEquals(Object expected, Object actual) {

        // Two nulls count as equal and fail. A null next to a non-null value passes.
        if (expected == null && actual == null) {
            fail("expected:<" + expected + "> but was:<" + actual + ">");
        } else if (expected != null && expected.equals(actual)) {
            fail("expected:<" + expected + "> but was:<" + actual + ">");
        }
    }

    /**
     * Asserts that <code>expected</code> and <code>actual</code> do not contain exactly the same elements.
     * 
     * Collections of different size always pass.
     * 
     * @param expected
     * @param actual
     */
    public static void assertNotEqualElements(Collection expected, Collection actual) {

        // Collections of different size pass at once. Equal-size ones fail only when each contains
        // all of the other.
        if (expected.size() != actual.size())
            return;

        assertFalse(
            "actual and expected have equal elements. " + "Expected=" + expected + " / actual=" + actual,
            actual.containsAll(expected) && expected.containsAll(actual));
    }

    /**
     * Asserts that <code>buffer</code> contains an object pattern<code>pattern</code> exactly once, no more no less.
     * 
     * @param buffer
     *            a buffer that may contain messages
     * @param pattern
     *            an IBufferPattern that is called for accepting objects from <code>buffer</code> (n*)
     * @param patternDescription
     *            a description of the pattern used (Used for assertion)
     * @return the object that was accepted (1*)
     */
    public static Object assertExactlyOnceInBuffer(List buffer, IBufferPattern pattern, String patternDescription) {
        // found holds the first match and found2 the most recent extra one. Any second match makes
        // the second assertion fail.
        Object found = null;
        Object found2 = null;

        Iterator iter = buffer.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            if (pattern.accept(next)) {
                if (found == null) {
                    found = next;
                } else {
                    found2 = next;
                }
            }
        }

        assertNotNull(patternDescription + " not found. Buffer was: " + buffer, found);
        assertNull(patternDescription + " found more than once. Buffer was: " + buffer, found2);

        return found;
    }

    /**
     * Asserts that <code>buffer</code> contains an object pattern<code>pattern</code> exactly <code>count</code> times, no more no less.
     * 
     * @param count
     *            >= 0
     * @param buffer
     *            a buffer that may contain messages
     * @param pattern
     *            an IBufferPattern that is called for accepting objects from <code>buffer</code>
     * @param patternDescription
     *            a description of the pattern used
     */
    public static void assertExactlyCountInBuffer(int count, List buffer, IBufferPattern pattern, String patternDescription) {

        // With count 0, the assertion becomes "pattern never matches".
        assertTrue("count must be >= 0 for this assertion to work.", count >= 0);

        int found = 0;

        Iterator iter = buffer.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            if (pattern.accept(next)) {
                ++found;
            }
        }

        assertEquals(patternDescription + " not found exactly " + count + " times in buffer, but " + found + " times. Buffer was: " + buffer, count, found);
    }

    /**
     * Asserts that <code>buffer</code> contains an object pattern<code>pattern</code> at least once.
     * 
     * @param buffer
     *            a buffer that may contain messages
     * @param pattern
     *            an IBufferPattern that is called for accepting objects from <code>buffer</code> (n*)
     * @param patternDescription
     *            a description of the pattern used (Used for assertion)
     * @return the first object that was accepted (1*)
     */
    public static Object assertAtLeastOnceInBuffer(List buffer, IBufferPattern pattern, String patternDescription) {

        Object found = null;

        Iterator iter = buffer.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            // accept is still called for every element after the first match, so the pattern must
            // handle the whole buffer.
            if (pattern.accept(next) && found == null) {
                found = next;
            }
        }

        assertNotNull(patternDescription + " not found. Buffer was: " + buffer, found);

        return found;
    }

    /**
     * An IBufferPattern can be used to accept objects from a buffer.
     */
    public interface IBufferPattern {
        public boolean accept(Object object);
    }

}
