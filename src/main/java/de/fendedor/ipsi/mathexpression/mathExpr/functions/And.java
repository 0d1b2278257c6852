/*
 * Treats each Double parameter as true when it is strictly greater than 0, and returns 1.0 only
 * when both are true, else 0.0. Functions registers it under "&".
 */
package de.fendedor.ipsi.mathexpression.mathExpr.functions;

/** Evaluates an conjunction with two parameters of this type. 
 *  Returns 0, if at least one of the parameters is not greater than 0,
 *  otherwise 1.*/
public class And implements Function {

  /* Calculates the Function.
   * @param param LinkedList of Parameters Objekten, that can be evaluate to an Double object.
   * @return Return value of the function
   */
  public Double evaluate(java.util.LinkedList param) throws IllegalArgumentException {
    Object param1, param2;
    if (param.size() != 2) {
      throw new java.lang.IllegalArgumentException(
          "This function supports only 2 arguments");
    }
    param1 = param.get(0);
    param2 = param.get(1);
    if (param1 instanceof Double && param2 instanceof Double) {
      // Zero and negative values count as false, so 0.5 and -2.0 give 0.0 while 0.5 and 2.0 give
      // 1.0. A NaN operand is also never greater than 0, so it gives 0.0.
      return (((Double) param1).doubleValue() > 0 && ((Double) param2).doubleValue() > 0 ?
      		new Double(1) : new Double(0));
    } else {
      throw new java.lang.IllegalArgumentException(
          "Parameters aren't of type Double");
    }
  }
}
