package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.values.Values;

/**
 * Knoten, der einen Wert repräsentiert.
 */
public class ValueNode extends TreeNode{
  /** Der Wert des Knotens. */
  private Object value;

  /** Erzeugt einen neuen Knoten mit dem angegebenen String als Wert. */
  public ValueNode( Object value){
    this.value= value;
  }

  /**
   * Gibt den Wert des Knotens inclusice seiner Teilbäume zurück.
   * Es wird der Wert des Knotens zurückgegeben, eventuell mit einer 
   * Umrechnung über die {@link Values}-Klasse.
   * @return der Wert des Knotens
   */
  public Double getValue() throws Exception{
    if( value instanceof Double){
      return (Double)value;
    }
    // Integer is widened to Double.
    if( value instanceof Integer){
        return new Double(((Integer)value).doubleValue());
    }

    // Any other value, such as a name token, is looked up through Values by its string form.
    return Values.values.getValueFor( value.toString());
  }

  /** Gibt den Wert des Knotens zurück. */
  public String getValueString(){
    return value.toString();
  }

  public void inOrderTraversal(){
    // Each value is followed by a space.
    System.out.print(value + " ");
  }

  /**
   * Gibt den Wert des Knotens zurück. 
   * Der Wert wird nicht weiter umgerechnet.
   *
   * @return der Wert des Knotens
   */
  public Object getValueObject(){
    return value;
  }
}
