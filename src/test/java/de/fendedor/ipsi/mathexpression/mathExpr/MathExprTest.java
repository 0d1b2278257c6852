/*
 * Checks that MathExpr.getTree parses formulas into trees whose getValue evaluates them, covering
 * functions, constants, powers, unary minus and leading-dot numbers. It also checks that malformed
 * text is rejected at parse time, while an unknown name fails only when evaluated, and that a root
 * node with an expression as its index can be sized and drawn.
 */
package de.fendedor.ipsi.mathexpression.mathExpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.fendedor.ipsi.mathexpression.mathExpr.view.View;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MathExprTest {

    @Test
    public void evaluatesFunctionsPowersAndLeadingDotNumbers() throws Exception {
        // sqrt(16) is 4 and .5*2^3 is 0.5*8 = 4, giving 8, so ^ binds tighter than * and ".5" is
        // read as 0.5.
        assertEquals(8.0, MathExpr.getTree("sqrt(16)+.5*2^3").getValue().doubleValue(), 1e-9);
        assertEquals(2 * Math.PI - 0.25, MathExpr.getTree("2*pi-.25").getValue().doubleValue(), 1e-9);
    }

    @Test
    public void badFormulasThrow() throws Exception {
        // An unclosed bracket, two operators in a row, empty input and an unclosed bracket after ^
        // must all raise InvalidFormulaException from getTree.
        String[] bad = { "(1+2", "1+*2", "", "2^(1" };
        for (int i = 0; i < bad.length; i++) {
            try {
                MathExpr.getTree(bad[i]);
                fail("no exception for " + bad[i]);
            } catch (InvalidFormulaException expected) {
            }
        }
        // "x+1" parses, but evaluating the unknown x must throw some other exception; the
        // InvalidFormulaException catch comes first, so that type fails the test.
        try {
            MathExpr.getTree("x+1").getValue();
            fail("unknown identifier evaluated");
        } catch (InvalidFormulaException e) {
            fail("x+1 is a valid formula");
        } catch (Exception expected) {
        }
    }

    @Test
    public void unaryMinusBeforeNameOrBracketNegates() throws Exception {
        assertEquals(-3.0, MathExpr.getTree("-(1+2)").getValue().doubleValue(), 1e-9);
        assertEquals(-2 * Math.PI, MathExpr.getTree("2*-pi").getValue().doubleValue(), 1e-9);
        assertEquals(-0.5, MathExpr.getTree("2/-(4)").getValue().doubleValue(), 1e-9);
        // 2^-(1+1) is 2^-2 = 0.25, so the minus applies to the bracketed exponent.
        assertEquals(0.25, MathExpr.getTree("2^-(1+1)").getValue().doubleValue(), 1e-9);
    }

    @Test
    public void chainedPowersGroupFromTheRight() throws Exception {
        // Grouped from the right, 2^3^2 is 2^(3^2) = 2^9 = 512; grouped from the left it would be
        // 8^2 = 64.
        assertEquals(512.0, MathExpr.getTree("2^3^2").getValue().doubleValue(), 1e-9);
    }

    @Test
    public void rootWithAnExpressionAsIndexIsSizedAndDrawn() throws Exception {
        // The graphics context gets a font so sizing has font metrics to measure with.
        Graphics2D g = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setFont(new Font("Serif", Font.PLAIN, 12));
        TreeNode root = MathExpr.getTree("root(n+1,x)");
        assertTrue(root.getRelativeSize(g).getWidth() > 0);
        View.view.drawNode(g, root, 0, 0);
    }
}
