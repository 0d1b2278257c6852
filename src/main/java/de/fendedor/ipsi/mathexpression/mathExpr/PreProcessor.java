package de.fendedor.ipsi.mathexpression.mathExpr;

import java.util.LinkedList;

/**
 * preprocessor for token lists
 *
 */
public class PreProcessor{

  /**
   * One value shared by all callers and threads. getFunctionStartIndex sets it and
   * getFunctionEndIndex reads it, so they must run in that order.
   */
  private static int bracketType = -1;

  /**
   * Each bracket group of type 2 with more than one element becomes one VectorNode. Groups with a
   * single element are left in place.
   */
  public static LinkedList replaceVectors( LinkedList token)
  throws InvalidFormulaException{
    int startIndex= 0;
    int endIndex  = 0;
    while(    ((startIndex= startOfVector(token,startIndex)) != -1)
           && ((endIndex= getClosingBracket( startIndex, token)) != -1)){

      LinkedList l= getSubList( token,
                                startIndex+1,
                                endIndex-1);

      VectorNode n= getVectorNode( l);
      
      if( n != null){
        token.set( startIndex, n);
        // Removes the inner tokens and the closing bracket, endIndex-startIndex tokens in all.
        // Example: [ a , b ] at 0..4 gives four removals, leaving only the node.
        for( int l2= startIndex+1; l2 <= endIndex; l2++){
          token.remove( startIndex+1);
        }

        startIndex++;
      }else{
        // The search resumes at the closing bracket, so type-2 brackets nested in a single-element
        // group are never searched.
        startIndex= endIndex;
      }
    }

    return token;
  }

  private static VectorNode getVectorNode( LinkedList l)
  throws InvalidFormulaException{
    int startIndex      = 0;
    int endIndex        = 0;
    boolean is2dVector  = false;

    LinkedList dim= new LinkedList();

    // isComma tests the whole list at any depth. Once it holds, every nested type-2 group becomes
    // a row. Example: [[a,b],[c,d]] gives a 2x2 array.
    while(  ((startIndex= startOfVector(l, startIndex)) != -1)
         && ((endIndex= getClosingBracket(startIndex, l)) != -1)
         && (isComma( l))){
      is2dVector= true;

      LinkedList ll= getSubList(l, startIndex+1, endIndex-1);
      LinkedList rowTrees= parameterListToTrees(ll);

      dim.add(rowTrees);

      startIndex= endIndex;
    }

    // Without nested rows, each top-level comma-separated element becomes a row with one column.
    // Example: [a,b] gives a 2x1 array.
    if( !is2dVector){
      LinkedList innerList= parameterListToTrees( l);

      if( innerList.size() == 1){
        // null tells replaceVectors to keep the brackets and tokens unchanged.
        return null;
      }
      for( int i= 0; i < innerList.size(); i++){
        LinkedList temp= new LinkedList();
        temp.add( innerList.get( i));

        dim.add( temp);
      }
    }

    // Anzahl der Spalten des Vektors
    int y= ((LinkedList)dim.get(0)).size();
    // dim is never empty here: a 2d case has at least one row, and the 1d case has at least two.
    TreeNode[][] nodes= new TreeNode[dim.size()][y];

    int j;

    for(int i = 0; i < dim.size(); i++) {
      if(((LinkedList)dim.get(i)).size() != y) {
        return null;          // jede Linie muss gleich viele Spalten haben
      }
      for(j = 0; j < ((LinkedList)dim.get(0)).size(); j++) {
        nodes[i][j] = (TreeNode)((LinkedList)dim.get(i)).get(j);
      }
    }

    return new VectorNode(nodes);
  }

  /**
   * sucht ein Komma in der Liste
   */
  private static boolean isComma( LinkedList l){
    // Matches a comma at any bracket depth.
    for(int i = 0; i< l.size(); i++){
      if( (l.get(i) instanceof Character)
          && (((Character)l.get(i)).toString().equals(","))){
        return true;
      }
    }

    return false;
  }

  /**
   * Sucht die erste ecke Klammer in token ab startIndex.
   */
  private static int startOfVector(LinkedList token, int startIndex){
    int size= token.size();
    Character c;

    for(int i=startIndex; i<size; i++){

      if( token.get(i) instanceof Character){

        c= (Character)token.get(i);

        // Only SQUARE_BRACKET opens a vector.
        if(( BracketNode.isLeftBracket( c))
            && BracketNode.getBracketType( c)==BracketNode.SQUARE_BRACKET){
          return i;
        }
      }
    }

    return -1;
  }
  /**
   * returns the position of the right hand bracket of position
   * pos in the list l.
   * Returns -1 if no closing bracket is found
   */
  private static int getClosingBracket(int pos, LinkedList l){
    int size= l.size();

    // Depth starts at 1 for the opening bracket at pos. Only square brackets change it, and the
    // first index where it reaches 0 is returned.
    int cn= 1;

    // position of the left bracket
	if( (!(l.get(pos) instanceof Character)) || (l.size()<pos+1)){
		return -1;
	}
    
    for( int i= pos+1; i < size; i++){
      Character c;
      if( l.get(i) instanceof Character){
        c= (Character)l.get(i);

        // nested opening bracket
        // increment bracket level
        if(    ( BracketNode.isLeftBracket( c))
            && ( BracketNode.getBracketType( c) == BracketNode.SQUARE_BRACKET)){
          cn++;
        }

        if(    ( BracketNode.isRightBracket( c))
            && ( BracketNode.getBracketType( c) == BracketNode.SQUARE_BRACKET)){
          cn--;
        }

        if( cn==0){
          // closeing bracket
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * ersetzt &, |, <, >, =, durch erzeugte Komponenten mit dem gleichen
   * Symbolischen Wert.
   */
  public static LinkedList replaceAllBoolFunctions( LinkedList l)
  throws InvalidFormulaException{
    // An operator replaced earlier takes everything up to the enclosing bracket or top-level comma
    // as operands, so it binds more loosely. Example: a<b&c gives & with the left operand a<b and
    // the right operand c.
    l= replaceBooleanFunctions( l, new Character('&'));
    l= replaceBooleanFunctions( l, new Character('|'));
    l= replaceBooleanFunctions( l, new Character('<'));
    l= replaceBooleanFunctions( l, new Character('>'));
    l= replaceBooleanFunctions( l, new Character('='));
    return l;
  }


  /**
   * erzeugt für jedes vorkommen des Character fkt eine FunctionNode mit dem
   * gleichen Symbolischen Wert
   */
  private static LinkedList replaceBooleanFunctions( LinkedList l,
                                              Character fkt)
  throws InvalidFormulaException{
    int fktsIndex;

    while( (fktsIndex = getFktIndex( l, fkt)) != -1){

      LinkedList left= getLeftBoolSubList( l, getFktIndex( l, fkt));
      int leftSize= left.size();
      LinkedList right= getRightBoolSubList( l, fktsIndex+1);
      int rightSize= right.size();

      FunctionNode n= new FunctionNode( fkt.toString());
      n.isInfixFunction();

      n.addChild(MathExpr.getTree(left));
      n.addChild(MathExpr.getTree(right));

      // Both sizes include the appended STOP. rightSize removals take the operator plus the right
      // operand, and leftSize-1 removals take the left operand from nearest to farthest. Example:
      // a & b gives left [a,STOP] and right [b,STOP], leaving only n.
      l.add( fktsIndex, n);
      for( int i= 0; i < rightSize; i++){
        l.remove( fktsIndex+1);
      }
      for( int i= 1; i < leftSize; i++){
        l.remove( fktsIndex-i);
      }
    }

    return l;
  }

  /**
   * Liefert den String links von Position start bis zum Komma oder der Klammer
   */
  private static LinkedList getLeftBoolSubList( LinkedList s, int start){
    LinkedList res= new LinkedList();
    int cn= 0;

    for( int i= start-1; i >= 0; i--){
      if( ( s.get(i) instanceof Character)
          && BracketNode.isRightBracket( ((Character)s.get(i)))){
        cn++;
      }
      if( ( s.get(i) instanceof Character)
          && BracketNode.isLeftBracket( ((Character)s.get(i)))){
        cn--;
      }

      // Brackets of every type are counted. cn -1 means an unmatched left bracket encloses the
      // operator. A comma counts as a boundary only at depth 0.
      if(    ( cn == -1)
          || (   (s.get(i) instanceof Character)
              && (s.get(i).toString().equals(","))
              && cn == 0)){
        res.add( StopValue.STOP);
        return res;
      }

      res.addFirst( s.get(i));
    }
    res.add( StopValue.STOP);
    return res;
  }

  /**
   * Liefert den String rechts von Position start bis zum Komma oder der Klammer
   */
  private static LinkedList getRightBoolSubList( LinkedList s, int start){
    LinkedList res= new LinkedList();

    int cn= 0;

    // The last element is never taken, so s must end with STOP.
    for( int i= start; i < s.size()-1;i++){
      if(    ( s.get(i) instanceof Character)
             && BracketNode.isRightBracket( ((Character)s.get(i)))){
        cn--;
      }
      if(    ( s.get(i) instanceof Character)
             && BracketNode.isLeftBracket( ((Character)s.get(i)))){
        cn++;
      }

      if(    ( cn == -1)
             || (   (s.get(i) instanceof Character)
                    && (s.get(i).toString().equals(","))
                    && cn == 0)){
        res.add( StopValue.STOP);
        return res;
      }

      res.add( s.get(i));
    }
    res.add( StopValue.STOP);
    return res;
  }

  public static LinkedList replaceFunctions( LinkedList l)
  throws InvalidFormulaException{

    int start;
    // A String directly followed by any left bracket is a function call. The call also sets
    // bracketType.
    while( (start = getFunctionStartIndex( l)) != -1){
      LinkedList param= getFunctionEndIndex( l, start);

      if( param == null){
        throw new InvalidFormulaException("Expr is not valid");
      }

      FunctionNode fn= new FunctionNode( ((String) l.get(start)),
                                         parameterListToTrees( param));
      fn.setNotInfix();

      fn.setBracketType( 
                BracketNode.getBracketType((Character)l.get(start+1)));
      // The name becomes the node, then the brackets and parameter tokens are removed. Example: f
      // ( x , y ) has a param size of 3, giving 5 removals.
      l.set( start, fn);

      // leftbracket + rightbracket
      for( int i= 0; i < param.size()+2; i++){
        l.remove(start+1);
      }
    }

    return l;
  }



  /**
   * Ersetzt alle ^ operatoren durch Power-FunctionNodes.-
   */
  public static LinkedList replacePower( LinkedList tokenList)
  throws InvalidFormulaException{
    int pow= -1;

    // Always takes the rightmost ^, so 2^3^4 becomes 2^(3^4), as its drawing of stacked
    // exponents reads.
    while( (pow = getFktIndex( tokenList, new Character('^'))) != -1){
      pow= tokenList.lastIndexOf( new Character('^'));
      int start= getPowStartPosition( tokenList, pow);
      int end= getPowEndPosition( tokenList, pow);

      LinkedList l1= getSubList( tokenList, start, pow-1);
      
      l1.add( StopValue.STOP);
      
      int l1Size= l1.size();

      LinkedList l2= getSubList( tokenList, pow+1, end);
            
      l2.add( StopValue.STOP);
      
      int l2Size= l2.size();

      FunctionNode pn= new FunctionNode("^");

      pn.addChild(MathExpr.getTree(l1));
      pn.addChild(MathExpr.getTree(l2));

      tokenList.set( start, pn);
      // The span covers base, ^ and exponent. That is l1Size+l2Size-1 tokens; one is replaced by
      // pn. Example: 2^3 gives two removals.
      for( int i= 0; i < l1Size+l2Size-2; i++){
        tokenList.remove( start+1);
      }
    }
    return tokenList;
  }

  /**
   * Replaces each unary minus (a '-' at the start or after an operator, comma or left bracket) and
   * the operand after it, which ends where an exponent would, with the product of -1 and that
   * operand. Example: 2 * - ( 1 + x ) gives 2 * (-1 * ( 1 + x )).
   */
  public static LinkedList replaceUnaryMinus( LinkedList tokenList)
  throws InvalidFormulaException{
    // From right to left, so in "- - x" the inner minus is replaced first.
    for( int minus= tokenList.size()-1; minus >= 0; minus--){
      if(    ( tokenList.get( minus) instanceof Character)
          && ( tokenList.get( minus).toString().equals("-"))
          && (   ( minus == 0)
              || (   ( tokenList.get( minus-1) instanceof Character)
                  && !BracketNode.isRightBracket( (Character)tokenList.get( minus-1))))){
        int end= getPowEndPosition( tokenList, minus);
        LinkedList l= getSubList( tokenList, minus+1, end);
        l.add( StopValue.STOP);

        FunctionNode mn= new FunctionNode("*");
        mn.addChild( new ValueNode( new Integer( -1)));
        mn.addChild( MathExpr.getTree( l));

        tokenList.set( minus, mn);
        for( int i= minus; i < end; i++){
          tokenList.remove( minus+1);
        }
      }
    }
    return tokenList;
  }

  /**
   * Liefert eine SubList, von "start bis end" inklusive der Grenze end
   */
  private static LinkedList getSubList( LinkedList tokenList, int start, int end){
    LinkedList l= new LinkedList();
    for( int i= start; i <= end; i++){
      l.add( tokenList.get(i));
    }
    return l;
  }

  /**
   * liefert die End-Position des Exponenten in der Formel durch die Infix
   * notation
   */
  private static int getPowEndPosition( LinkedList tokenList, int powPos)
  throws InvalidFormulaException{
    // test 2^FKT(x,y)+2
    if(    ( tokenList.get( powPos+1) instanceof String)
        || ( tokenList.get( powPos+1) instanceof Integer)
        || ( tokenList.get( powPos+1) instanceof Double)
        || ( tokenList.get( powPos+1) instanceof TreeNode))
    {
      return powPos+1;
    }

    // A unary minus belongs to the exponent: 2^-x
    if(    (tokenList.get( powPos+1) instanceof Character)
        && ( tokenList.get( powPos+1).toString().equals("-"))){
      return getPowEndPosition( tokenList, powPos+1);
    }

    if(    (tokenList.get( powPos+1) instanceof Character)
        && ( BracketNode.isLeftBracket( (Character)tokenList.get(powPos+1)))){

      int cn= 0;
      // Brackets of every type are counted. Returns the index where the group opened at powPos+1
      // closes; an unclosed group falls through to the exception below.
      for( int i= powPos+1; i < tokenList.size(); i++){
        if(    (tokenList.get(i) instanceof Character)
            && ( BracketNode.isLeftBracket( (Character)tokenList.get(i)))){
          cn++;
        }
        if(    (tokenList.get(i) instanceof Character)
            && ( BracketNode.isRightBracket( (Character)tokenList.get(i)))){
          cn--;
        }
        if( cn == 0){
          return i;
        }
      }
    }
    throw new InvalidFormulaException("Expr is not valid");
  }

  /**
   * liefert die Start-Position der Basis in der Formel durch die Infix
   * notation
   */
  private static int getPowStartPosition( LinkedList tokenList, int powPos)
  throws InvalidFormulaException{
    // test 2+FKT(x,y)^2

    if(    ( tokenList.get( powPos-1) instanceof String)
        || ( tokenList.get( powPos-1) instanceof Integer)
        || ( tokenList.get( powPos-1) instanceof Double)
        || ( tokenList.get( powPos-1) instanceof TreeNode))
    {
      return powPos-1;
    }

    if(    (tokenList.get( powPos-1) instanceof Character)
        && ( BracketNode.isRightBracket( (Character)tokenList.get(powPos-1)))){

      int cn= 0;
      // Walks back to the left bracket matching the one before ^. If none is found, the
      // InvalidFormulaException below is thrown.
      for( int i= powPos-1; i >= 0; i--){
        if(    (tokenList.get(i) instanceof Character)
            && ( BracketNode.isRightBracket( (Character)tokenList.get(i)))){
          cn++;
        }
        if(    (tokenList.get(i) instanceof Character)
            && ( BracketNode.isLeftBracket( (Character)tokenList.get(i)))){
          cn--;
        }
        if( cn == 0){
          return i;
        }
      }
    }
    throw new InvalidFormulaException("Expr is not valid");
  }


  /**
   * Liefert die Position des Zeichens fkt in der Liste s
   *
   * @throws InvalidFormulaException  wenn die Formel ungültig ist
   */
  private static int getFktIndex( LinkedList s, Character fkt)
  throws InvalidFormulaException{
    for( int i= 0; i < s.size(); i++){
      // Compared by toString, so a String token equal to fkt also matches. An operator at the
      // first or last position has no operand and is rejected.
      if( s.get(i).toString().equals( fkt.toString())){
        if( (i==0) || (i==s.size()-1)){
          throw new InvalidFormulaException("Expr is not valid");
        }
        return i;
      }
    }

    return -1;
  }

  /**
   * teilt die parameterliste in einzelne Parameter auf
   */
  private static LinkedList parameterListToTrees( LinkedList l)
  throws InvalidFormulaException{
    int bl= 0;
    LinkedList p= new LinkedList();
    LinkedList res= new LinkedList();
    for( int i= 0; i < l.size(); i++){
      Object obj= l.get( i);
      if( obj instanceof Character){
        if( BracketNode.isLeftBracket((Character)obj)){
          bl++;
        }
        if( BracketNode.isRightBracket((Character)obj)){
          bl--;
        }

        // Splits only at commas at bracket depth 0. Example: a , f ( b , c ) gives two trees. Each
        // part gets STOP appended before getTree.
        if( (obj.toString().equals(",")) && (bl == 0)){
          p.add( StopValue.STOP);
          res.add( MathExpr.getTree(p));
          p.clear();
        }
        else{
          p.add( obj);
        }
      }
      else{
        p.add( obj);
      }
    }
    p.add( StopValue.STOP);
    res.add( MathExpr.getTree(p));
    p.clear();
    return res;
  }

  /**
   * Liefert die Token der Parameterliste bis zur schließenden Klammer,
   * oder null, wenn die Parameterliste nicht geschlossen ist
   */
  private static LinkedList getFunctionEndIndex( LinkedList s, int start)
  throws InvalidFormulaException{
    LinkedList res= new LinkedList();
    int cn= 0;
    // Name, left bracket and at least one more token are required.
    if (start >= (s.size() -2))
      throw new InvalidFormulaException("Expr is not valid");

    for( int i= start+2; i < s.size(); i++){
      if( s.get(i) instanceof Character){
        // A right bracket of the opener's type at depth 0 ends the list before cn changes. Other
        // bracket types are kept as ordinary tokens.
        if(    BracketNode.getRightBracket( bracketType).toString().equals( s.get(i).toString())
            && cn == 0){
          return res;
        }

        if(    BracketNode.getLeftBracket( bracketType).toString().equals( s.get(i).toString())){
          cn++;
        }

        if(    BracketNode.getRightBracket( bracketType).toString().equals( s.get(i).toString())){
          cn--;
        }
      }

      res.add( s.get(i));
    }
    return null;
  }

  /**
   * searchs the first return value of typ Function
   * 
   * @return -1, no Position is found, or position where the Function starts
   */
  private static int getFunctionStartIndex( LinkedList s){
    for( int i= 0; i < s.size(); i++){
      if(    ( s.get(i) instanceof String)
          && (   i < s.size()-1 
              && s.get(i+1) instanceof Character)
          && BracketNode.isLeftBracket( (Character)s.get(i+1))){
        bracketType= BracketNode.getBracketType((Character)s.get(i+1));
        return i;
      }
    }
    return -1;
  }


}
