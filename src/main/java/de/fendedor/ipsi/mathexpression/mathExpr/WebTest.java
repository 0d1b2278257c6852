package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.Dimension;

public class WebTest extends TestFrame {

  public WebTest(){
    this.setTitle("Math signs");

    // Mixes nested brackets with chained division.
    String s= "1+(2+var1)/1*(1/2/3/4)";

    try{
      TreeNode node= MathExpr.getTree( s);
      node.inOrderTraversal();
      System.out.println();
      System.out.println("Tree created sucessfully (-;");
      FormulaView formulaView= new FormulaView( node, null, 28);
      // Measured only on the first paint, so the frame is packed to this size, as in MathExpr.
      formulaView.setPreferredSize( new Dimension( 300, 200));
      this.addTestComponent( formulaView);
    }catch( Exception e){
      // Only the message is printed. The frame is still shown, without a formula.
      System.err.println(e.getMessage());
    }

    this.show();
  }

  public static void main( String[] argv){
    new WebTest();
  }
}
