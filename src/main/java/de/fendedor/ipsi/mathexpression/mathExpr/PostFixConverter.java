package de.fendedor.ipsi.mathexpression.mathExpr;

import java.util.LinkedList;
import java.util.Stack;

/**
 * Klasse zum Erzeugen der Postfixnotation aus einem Infixstring.
 */
public class PostFixConverter
{
  /**
   * Erzeugt die Postfixsprache zu einer Infixsprache.
   *
   * @param s  Die Liste [String + Character *]
   * @throws InvalidFormulaException
   * @return Die Liste in Postfixnotation.
   */
  public static LinkedList getPostFixExpr(LinkedList s)
  throws InvalidFormulaException
  {
    LinkedList postfix= new LinkedList();
    Stack stack= new Stack();

    // STOP at the bottom of the stack is table row 0. When the input reaches its own STOP,
    // getAction returns DONE. The input list must end with StopValue.STOP, otherwise s.get(pos)
    // runs past the end.
    stack.push( StopValue.STOP);

    int pos       = 0;
    int action    = -1;
    boolean check = false;
    while(  ((action != TanenBaumTable.DONE) &&
            (action != TanenBaumTable.ERROR)) || (action == -1)){

      Object o= s.get(pos);

      if(    (o instanceof String)
          || (o instanceof Double)
          || (o instanceof FunctionNode)
          || (o instanceof Integer)
          || (o instanceof VectorNode)){

        // zweimal hintereinander string 
        if( check){
          // Two operands in a row end the loop through the while condition, and the check after
          // the loop throws.
          action= TanenBaumTable.ERROR;
        }
        check = true;

        postfix.add(o);
        pos++;
        continue;
      }

      // An operator or bracket between operands resets the flag, so the next operand is accepted.
      check= false;

      try{
        action= TanenBaumTable.getAction( stack.peek(), o);
      }catch( IllegalArgumentException ae){
        throw new InvalidFormulaException( "Could not create formula (invalid sign)", ae);
      }

      switch( action){
        case TanenBaumTable.DONE:
          // ignore, the while-condition check this before the while-block
          // is executed
          break;

        case TanenBaumTable.ERROR:
          throw new InvalidFormulaException("Expr is not valid.");

        case TanenBaumTable.PUSH_AND_NEXT:

          // linke Klammern werden in die Postfixliste übernommen
          if(    (o instanceof Character)
              && ( BracketNode.isLeftBracket( (Character)o))){
            // Left brackets are copied to postfix as well as pushed, so the result keeps its
            // bracket tokens.
            postfix.add(o);
          }
          
          stack.push(o);
          pos++;
          break;

        case TanenBaumTable.POP_AND_COPY:
          // pos does not advance, so the same input token is compared again against the new top of
          // the stack.
          postfix.add(stack.pop());
          break;

        case TanenBaumTable.DELETE_AND_NEXT:

          // rechte Klammern werden in die Postfixliste übernommen
          if(    (o instanceof Character)
              && ( BracketNode.isRightBracket( (Character)o))){
            postfix.add(o);
          }

          // This pops the matching left bracket, which was already copied to postfix when it was
          // pushed.
          stack.pop();
          pos++;
          break;

        default:
          // should never happen
      }
    }

    if(action == TanenBaumTable.ERROR){
      throw new InvalidFormulaException("Expr is not valid.");
    }

    return postfix;
  }


}
