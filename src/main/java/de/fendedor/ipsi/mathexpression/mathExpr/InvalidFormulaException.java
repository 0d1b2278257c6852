/*
 * Checked exception for formula input that is empty, cannot be tokenized or parsed, or closes a
 * bracket with the wrong type.
 */
package de.fendedor.ipsi.mathexpression.mathExpr;

public class InvalidFormulaException extends Exception {
  public InvalidFormulaException() {
    super();
  }

  public InvalidFormulaException(String message) {
    super(message);
  }

  public InvalidFormulaException(Throwable cause) {
    super(cause);
  }

  public InvalidFormulaException(String message, Throwable cause) {
    super(message, cause);
  }
}
