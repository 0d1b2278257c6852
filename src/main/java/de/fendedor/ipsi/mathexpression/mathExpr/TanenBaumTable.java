package de.fendedor.ipsi.mathexpression.mathExpr;

/**
 * Implementation der Tabelle für Tanenbaum-Algorithmus ( Infix <=> Postfix)
 */
public class TanenBaumTable{
  /** der nächste Wert wird auf den Stack geschrieben */
  public static final int PUSH_AND_NEXT= 1;
  /** der oberste Stackeintrag wird kopiert und das Token weitergeschoben */
  public static final int POP_AND_COPY= 2;
  /** der oberste Stackeintrag wird gelöscht und das Token weitergeschoben */
  public static final int DELETE_AND_NEXT= 3;
  /** die Arbeit ist fertig */
  public static final int DONE= 4;
  /** die übergebene Formel ist fehlerhaft */
  public static final int ERROR= 5;
  
  
  /**
   * Rows are the top of the stack and columns are the input, both indexed by getIndex. A right
   * bracket has no row because it is never pushed. + and - pop each other, so they are
   * left-associative. * and ^ share index 3. Example: a+b*c gives a b c * +.
   */
  private static int[][] table= {
    // Spalten (Eingabe): Stop, +, -, * ^, /, linke Klammer, rechte Klammer
    /* Stack */  { DONE, PUSH_AND_NEXT,
        PUSH_AND_NEXT,PUSH_AND_NEXT,PUSH_AND_NEXT, PUSH_AND_NEXT, ERROR}, //  Stop
/*  +    */{ POP_AND_COPY, POP_AND_COPY,
        POP_AND_COPY, PUSH_AND_NEXT, PUSH_AND_NEXT, PUSH_AND_NEXT, POP_AND_COPY},//  +
/*  -    */{ POP_AND_COPY, POP_AND_COPY,
        POP_AND_COPY, PUSH_AND_NEXT, PUSH_AND_NEXT, PUSH_AND_NEXT, POP_AND_COPY},//  -
/*  * ^  */{ POP_AND_COPY, POP_AND_COPY,
        POP_AND_COPY, POP_AND_COPY, POP_AND_COPY, PUSH_AND_NEXT, POP_AND_COPY}, // * ^
/*  /    */{ POP_AND_COPY, POP_AND_COPY,
        POP_AND_COPY, POP_AND_COPY, POP_AND_COPY, PUSH_AND_NEXT, POP_AND_COPY}, //  /
/* (     */{ ERROR, PUSH_AND_NEXT,
        PUSH_AND_NEXT,PUSH_AND_NEXT,PUSH_AND_NEXT, PUSH_AND_NEXT, DELETE_AND_NEXT} //  linke Klammer
    };

  
  /**
   * Berechnet den nächsten auszuführenden Vorgang.
   * 
   * @param top Das Obeste Element des Stacks
   * @param expr Der aktuelle Eintrag in der Eingabe-Liste
   * @throws IllegalArgumentException Wenn <i>top</i> oder <i>expr</i> nicht in
   *  eine mögliche Koordinate der Tabelle kobvertiert werden kann
   */
  public static int getAction( Object top, Object expr)
  throws IllegalArgumentException{
    // top must never be a right bracket, because index 6 has no row and would overrun the array.
    return table[ getIndex( top)][ getIndex( expr)];
  }
  
  /**
   * Konvertiert ein Object in eine Koordinate der Tabelle.
   *
   * @param o Das zu konvertierende Objekt
   * @throws IllegalArgumentException Wenn das Objekt nicht kovertiert werden konnte
   */
  private static int getIndex( Object o)
  throws IllegalArgumentException{
    // Checked by type. STOP is the only instance.
    if( o instanceof StopValue){
      return 0;
    }

    if( o instanceof Character){
      Character m= ((Character)o);

      // Compared by string value. ^ maps to the same index as *, so it has the same precedence.
      if( m.toString().equals("+")){
        return 1;
      }
      if( m.toString().equals("-")){
        return 2;
      }
      if( m.toString().equals("*")){
        return 3;
      }
      if( m.toString().equals("^")){
        return 3;
      }
      if( m.toString().equals("/")){
        return 4;
      }
      if( BracketNode.isLeftBracket( m)){
        return 5;
      }
      if( BracketNode.isRightBracket( m)){
        return 6;
      }

      throw new IllegalArgumentException(
                  "Cannot convert '" + o + "' to a legal index of Tanenbaum-table");
    }

    throw new IllegalArgumentException(
                  "Cannot convert '" + o + "' to a legal index of Tanenbaum-table");
  }
  
}
