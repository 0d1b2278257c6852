/*
 * Adds two Double parameters, for example 2.0 and 3.5 giving 5.5. Functions registers it under "+"
 * and reads its IllegalArgumentException as a sign to try another function of that name.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.functions;

/** Evaluates an addition with two parameters of type Double. */
public class Add implements Function {

  /* Calculates the Function.
   * @param param LinkedList of Parameters Objekten, that can be evaluate to an Double object.
   * @return Return value of the function
   */
  public Double evaluate(java.util.LinkedList param) throws IllegalArgumentException {
    Object param1, param2;
    // Any count other than two is refused before an element is read, so the get calls below never
    // go out of range.
    if (param.size() != 2) {
      throw new java.lang.IllegalArgumentException(
          "This function supports only 2 arguments");
    }
    param1 = param.get(0);
    param2 = param.get(1);
    if (param1 instanceof Double && param2 instanceof Double) {
      return new Double(((Double) param1).doubleValue() + ((Double) param2).doubleValue());
    } else {
      throw new java.lang.IllegalArgumentException(
          "Parameters aren't of type Double");
    }
  }
}
