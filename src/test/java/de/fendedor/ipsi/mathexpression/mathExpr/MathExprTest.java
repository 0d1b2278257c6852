package de.fendedor.ipsi.mathexpression.mathExpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MathExprTest {

    @Test
    public void evaluatesFunctionsPowersAndLeadingDotNumbers() throws Exception {
        assertEquals(8.0, MathExpr.getTree("sqrt(16)+.5*2^3").getValue().doubleValue(), 1e-9);
        assertEquals(2 * Math.PI - 0.25, MathExpr.getTree("2*pi-.25").getValue().doubleValue(), 1e-9);
    }

    @Test
    public void badFormulasThrow() throws Exception {
        String[] bad = { "(1+2", "1+*2", "" };
        for (int i = 0; i < bad.length; i++) {
            try {
                MathExpr.getTree(bad[i]);
                fail("no exception for " + bad[i]);
            } catch (InvalidFormulaException expected) {
            }
        }
        try {
            MathExpr.getTree("x+1").getValue();
            fail("unknown identifier evaluated");
        } catch (InvalidFormulaException e) {
            fail("x+1 is a valid formula");
        } catch (Exception expected) {
        }
    }
}
