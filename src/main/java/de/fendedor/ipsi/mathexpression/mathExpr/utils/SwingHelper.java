package de.fendedor.ipsi.mathexpression.mathExpr.utils;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.InvalidFormulaException;
import de.fendedor.ipsi.mathexpression.mathExpr.MathExpr;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;

import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/** Helper methods for adding visual formulas to JTextComponents */
public class SwingHelper {
    /** Creates a formula view from a given string and inserts it to a given
     * StyledDocument using the given offset and graphics,
     * which will be used as reference for the font sizes. The insertion will be
     * made using a style being derived from the default style.
     * @param styledDocument the Document to insert into
     * @param expr the expression representing the formula
     * @param preStr the pre string is the string that tells the TextPanes
     * DocumentListener that this text is a representation of a formula.
     * All following text will be interpreted as the formula in an expr -
     * language.
     * @param postStr the post string will be added after the formula.
     * @param offset the offset for the insertion
     * @param graphics the Graphics2D to use for the drawing calculations
     * @param fontSize the fontsize to use for the drawing
     * @throws InvalidFormulaException if the given expression can not be parsed.
     * @throws BadLocationException if the offset is invalid
     */
    public static void insertFormulaView (
            StyledDocument styledDocument, String expr, String preStr,
            String postStr, int offset, Graphics2D graphics, int fontSize)
            throws BadLocationException, InvalidFormulaException {
        // The delimiters wrap the stored text, but only expr is parsed.
        String finalExpr = preStr + expr + postStr;
        // Parsing happens before the style is added or anything is inserted, so an
        // InvalidFormulaException leaves the document unchanged.
        TreeNode node = MathExpr.getTree(expr);
        Style defaultStyle = styledDocument.getStyle(StyleContext.DEFAULT_STYLE);
        FormulaView formulaView = new FormulaView(node, graphics, fontSize);
        String name = "formula";
        // Every call adds a fresh style under the same name "formula", each carrying its own view.
        Style s = styledDocument.addStyle(name, defaultStyle);
        // setComponent also sets the element name to the component name, so StyledEditorKit's
        // views show the inserted string as the FormulaView instead of as characters.
        StyleConstants.setComponent(s, formulaView);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        styledDocument.insertString(offset, finalExpr, s);
    }
}
