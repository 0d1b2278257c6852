/*
 * Produces random hex tokens and alphanumeric strings from one shared generator, preferring a
 * SHA1PRNG SecureRandom and falling back to java.util.Random when that algorithm is unavailable.
 */
package de.fendedor.ipsi.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtilities {
    private static Random random;

    /**
     * The digits appear twice in this 72-character alphabet, so each digit is drawn twice as often
     * as any single letter.
     */
    private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    static {
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (Exception e) {
            Log.error("Could not create SecureRandom. Using pseudo-random generator", e);
            random = new Random();
        }
    }

    public static String randomToken() {
        // The hex form has no leading zeros, so tokens vary from one to eight characters in
        // length.
        return Integer.toHexString(random.nextInt());
    }

    public final static String randomString(int length) {
        if (length < 1) {
            throw new IllegalArgumentException("Cannot create random string with a length less than 1");
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
           randBuffer[i] = numbersAndLetters[random.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }
}
