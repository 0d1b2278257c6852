package de.fendedor.ipsi.mathexpression.mathExpr;

/**
 * Hilfsklasse um innerhalb der Funktionalität von Tanenbaum das Ende einer
 * Liste zu kennzeichnen 
 */
public class StopValue{
  
  /**
   * der Konstruktor der Klasse ist privat, um eine Instanziierung auszuschließen
   */
  private StopValue(){
    
  }

  /**
   * der einzige Wert, den das Stopzeichen haben kann
   */
  public static final StopValue STOP= new StopValue();

}
