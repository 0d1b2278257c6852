package de.fendedor.ipsi.mathexpression.mathExpr.functions;

/**
 * Definiert einen Typ, mit dem die Funktionen auf Java Objekte
 * den Parser erreichen.
 */
public interface Function {

  /* Berechnet die Funktion.
   * @param param LinkedList von Parameter Objekten, die zu einem Double objekt evaluiert
   * werden koennen.
   * @return Rueckgabe des Funktionswerts
   */
  public Double evaluate(java.util.LinkedList param) throws IllegalArgumentException;
}
