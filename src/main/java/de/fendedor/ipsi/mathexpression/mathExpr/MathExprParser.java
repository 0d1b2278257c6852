package de.fendedor.ipsi.mathexpression.mathExpr;

import java.io.StringReader;
import java.util.LinkedList;

/**
 * Provides functionality for a formula-parser.
 * This converts a formula, which is provided as string, into
 * a list of tokens.
 * 
 */

public class MathExprParser {
    /** char '-' is an operator char (not part of a number) if an identifier or number came before */
    private static boolean minusIsChar = false;
    
    /** if '-' could be char if next char isn't a word or number*/
    private static boolean minusShouldBeChar = false;
    
    /**
     * Returns a LinkedList containing all tokens (numbers, alphabetic identifiers, operators, brackets and commas). 
     * Each token is represented as one object. 
     * 
     * <p>
     * Negative numbers and identifiers (identifier cannot begin with a number) are all one 
     * (Double-, Integer- or String-) token. 
     * @param expr the formula expression
     * @return LinkedList containing all tokens.
     */
    public static LinkedList getTokenList(String expr) throws InvalidFormulaException {
        // minusIsChar and minusShouldBeChar are static, so all calls share them; only minusIsChar
        // is reset here.
        StringReader in = new StringReader(expr);
        LinkedList tokenList = new LinkedList();

        int c;

        // Reset variables
        minusIsChar = false;

        try {
            while( (c = in.read()) != -1) {
                if (c != ' ') {
                    // CHAR (except number)
                    if (!isCharNumChar(c)) {
                        // Inside this branch isCharNumChar(c) is false, so the condition reduces
                        // to: c is not a letter or '_'. Any such character, including '-' after an
                        // operand, becomes a Character token.
                        if (!(isCharWordChar(c) && !minusIsChar || (minusIsChar && (isCharNumChar(c) || isCharWordChar(c))))) {
                            tokenList.add(new Character((char) c));
                            // After a closing bracket minusIsChar survives, so in "(1)-2" the '-'
                            // is an operator; after '+' or '(' it is reset, so "1+-2" reads -2 as
                            // a number.
                            minusShouldBeChar = BracketNode.isRightBracket(new Character((char) c));
                        }
                    } 

                    // NUMBER
                    if (isCharNumChar(c)) {
                        // readNum sets minusIsChar, so for a leading '-' the identifier check
                        // below sees a non-number and, not being a word character, adds nothing.
                        tokenList.add(readNum(in, c));
                        minusShouldBeChar = true;
                    }

                    // IDENTIFIER
                    if (!isCharNumChar(c)) {
                        if (isCharWordChar(c)) {
                            tokenList.add(readString(in, c));
                            minusShouldBeChar = true;
                        }
                    }

                    if (minusIsChar) {
                        if (!minusShouldBeChar) minusIsChar = false;
                    }
                    minusShouldBeChar = false;
                }
            }
        } catch (Exception e) {
            throw new InvalidFormulaException("Could not read the string: " + e.getMessage(), e);
        }
        // The STOP marker is always appended, so the list is never empty, even for input of only
        // spaces.
        tokenList.add(StopValue.STOP);

        return tokenList;
    }


    /**
     * Reads an identifier. 
     * @param in the Stream
     * @param firstChar first character in the Stream
     * @return an identifier (string)
     */
    private static String readString(StringReader in, int firstChar) throws Exception {
        StringBuffer myStr = new StringBuffer();
        myStr.append((char) firstChar);

        int c;
        // Marking before each read lets reset un-read the first character that ends the
        // identifier, so the main loop tokenizes it.
        in.mark(1);
        // A '-' after an identifier is an operator: "x-1" gives x, '-', 1.
        minusIsChar = true;

        while ( ( (c = in.read()) != -1) && (isCharWordChar(c) || isCharNumChar(c))) {
            myStr.append((char) c);
            in.mark(1);
        }
        in.reset();

        return myStr.toString();
    }


    /**
     * Reads a number (and also negative numbers). A minus that no digit follows, as in "-x" or
     * "-(1+2)", is returned as the '-' character; PreProcessor.replaceUnaryMinus applies it to the
     * operand after it.
     * @param firstChar first char in the number-string
     * @param in the stream
     */
    private static Object readNum(StringReader in, int firstChar) throws Exception {
        int myInt, helpInt;
        double myDouble;
        int c;
        boolean isDouble = firstChar == '.';
        boolean loneMinus = firstChar == '-';
        myInt = 0;helpInt=10;
        myDouble = 0.0;

        if (! (firstChar == '.' || firstChar == '-')) {
            myInt = firstChar - '0';
        }

        in.mark(1);
        minusIsChar = true;

        while ( ( (c = in.read()) != -1) && isCharNumChar(c)) {
            loneMinus = false;
            if (c == '.') {
                isDouble = true;
            } else {
                if (isDouble) {
                    myDouble += (double) (c - '0') / helpInt;
                    helpInt *= 10;
                }
                if (!isDouble) {
                    // Kept in an int, so integer parts beyond Integer.MAX_VALUE wrap around.
                    myInt = myInt * 10 + (c - '0');
                }
            }
            in.mark(1);
        }
        in.reset();

        if (loneMinus) return new Character('-');
        if (isDouble) {
            // Rounds away binary error: for "1.25" myDouble is 0.25 and helpInt 1000, giving 25 /
            // 100 + 1 = 1.25; helpInt / 10 is an exact integer power of ten.
            myDouble = myDouble * helpInt / 10.0;
            myDouble = Math.round(myDouble);
            myDouble /= helpInt / 10;
            myDouble += myInt;
            // x - 2x negates the value.
            if (firstChar == '-') myDouble -= 2 * myDouble;
            return new Double(myDouble);
        } else {
            if (firstChar == '-') {
                myInt -= 2 * myInt;
            }
            return new Integer(myInt);
        }
    }

    /**
     * Checks if a character is one of: ".0123456789" or "-" (unless an identifier or number came before).
     * @return result of the check
     */
    private static boolean isCharNumChar(int c) {
        return (('0' <= (char) c && (char) c <= '9') || 
                (char) c == '.' || 
                ((char) c == '-' && !minusIsChar));
    }

    /**
     * Checks if a character is one of: _A-Za-z
     * @return result of the check
     */
    private static boolean isCharWordChar(int c) {
        return ((('A' <= (char) c && (char) c <= 'Z') 	|| //A-Z
                ('a' <= (char) c && (char) c <= 'z')) 	|| //a-z
                (char) c == '_');						   //_
    }

    public static void main(String[] args) {
        try
        {
            LinkedList list = getTokenList("( -1.001 - var1 ) * -3 / ( -1 + -2 )");
            printList(list);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    private static void printList(LinkedList list)
    {
        for (int i=0;i<list.size(); i++)
        {
            System.out.println(list.get(i));
        }
    }
}
