/*
 * Returns the square root of a single Double parameter through Math.sqrt, for example 9.0 giving
 * 3.0. Functions registers it under both "sqrt" and "root".
 */
package de.fendedor.ipsi.mathexpression.mathExpr.functions;

/** Evaluates the sqrt function with one parameter of this type. */
public class Sqrt implements Function {

  /* Calculates the Function.
   * @param param LinkedList of Parameters Objekten, that can be evaluate to an Double object.
   * @return Return value of the function
   */
  public Double evaluate(java.util.LinkedList param) throws IllegalArgumentException {
    Object param1;
    if (param.size() != 1) {
      throw new java.lang.IllegalArgumentException(
          "This function supports only 2 arguments");
    }
    param1 = param.get(0);
    if (param1 instanceof Double) {
      // A negative argument yields NaN rather than an exception, so -4.0 gives NaN.
      return new Double(Math.sqrt(((Double) param1).doubleValue()));
    } else {
      throw new java.lang.IllegalArgumentException(
          "Parameters aren't of type Double");
    }
  }
}
