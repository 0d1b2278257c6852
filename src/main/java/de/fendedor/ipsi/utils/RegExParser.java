/*
 * Splits a character sequence into alternating matched and unmatched pieces for a regular
 * expression and hands each piece, in order, to a subclass through two callbacks. A predefined
 * pattern finds http, ftp and mailto links. main demonstrates this by logging every piece of two
 * sample strings.
 */
package de.fendedor.ipsi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Call parse-Method on string and subclass it, implementing handleMatch and handleNoMatch.
 * 
 */
public abstract class RegExParser {

    /**
     * A link runs from its scheme to the next whitespace character, so trailing punctuation
     * becomes part of the match.
     */
    public static final String URL_PATTERN_STRING = "(((http)|(ftp))://[^\\s]+)|(mailto:[^\\s]+@[^\\s]+)";

    public static final Pattern URL_PATTERN = Pattern.compile(URL_PATTERN_STRING);

    /**
     * Parse given string with given regular expression and call on each match handleMatch and on each unmatched subsequence
     * handleNoMatch.
     * @param string
     * @param pattern
     */
    public void parse(CharSequence string, Pattern pattern) {
        // Sanity checks
        if (string == null || pattern == null || "".equals(pattern)) {
            // Thrown before any callback runs, so a subclass never sees a partial parse.
            throw new IllegalArgumentException("Cannot split string if string or pattern is null");
        }
        Matcher matcher = pattern.matcher(string);
        int oldEnd = 0;
        while (matcher.find()) {
            CharSequence sub = string.subSequence(oldEnd, matcher.start());
            // An empty gap, between two adjacent matches or before a match at the very start,
            // produces no handleNoMatch call.
            if (matcher.start() > oldEnd) {
                handleNoMatch(string, sub);
            }
            handleMatch(string, matcher.group());
            oldEnd = matcher.end();
        }
        // Text after the last match, or the whole string when nothing matched, is reported once as
        // an unmatched piece.
        if (oldEnd < string.length()) {
            handleNoMatch(string, string.subSequence(oldEnd, string.length()));
        }
    }

    /**
     * Handle correct part of the string.
     * TO BE REDEFINED BY SUBCLASS
     * @param string
     * @param match
     */
    public abstract void handleMatch(CharSequence string, CharSequence match);

    /**
     * Handle incorrect part of the String
     * TO BE REDEFINED BY SUBCLASS
     * @param string
     * @param sub
     */
    public abstract void handleNoMatch(CharSequence string, CharSequence sub);

    public static void main(String[] args) {
        String s = "hier is die URL: http://www.google.de tralala http://www.sample-lab.example";
        RegExParser w = new RegExParser() {

            public void handleMatch(CharSequence str, CharSequence match) {
                Log.info("Match found: " + match);
            }

            public void handleNoMatch(CharSequence str, CharSequence sub) {
                Log.info("Sub found: " + sub);
            }

        };
        w.parse(s, URL_PATTERN);
        Log.info("FERTIG die erste");
        // The misspelled scheme does not match, so that text stays inside an unmatched piece and
        // only the second link is reported as a match.
        String s1 = "hier is die zweite URL: htttp://www.google.de tralala http://www.sample-lab.example";
        w.parse(s1, URL_PATTERN);
        Log.info("FERTIG die zweite");

    }

}
