/*
 * A text item holding a formula string; it starts empty and reports the type identifier MATHEXPR.
 */
package de.fendedor.ipsi.whiteboard.sketch.mathExpr;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;

public class MathExprStuff extends TextStuff {
    
    public MathExprStuff(Graphic graphic) {
        super(graphic);
        setText("");
    }
    
    public String getTypeIdentifier() {
        return "MATHEXPR";
    }

}
