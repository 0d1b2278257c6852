package de.fendedor.ipsi.mathexpression.mathExpr;

/** 
 * Knoten, der einen Vektor repräsentiert.
 * Er besitzt ein zweidimensionales Array von TreeNode.
 */
public  class VectorNode extends TreeNode{

  /** Erzeugt einen neuen Knoten mit dem Vektor als Wert. */
  public VectorNode( TreeNode[][] children){
    this.children= children;
  }

  /**
   * Gibt den Wert des Knotens inclusice seiner Teilbäume zurück.
   * Diese überschriebene Methode gibt in dieser Klasse null zurück.
   * @return der Wert des Knotens
   */
  public Double getValue() throws Exception{
    // A vector has no single numeric value.
    return null;
  }

  public void inOrderTraversal(){
    System.out.print("vector[ ");
    for( int i=0;i<children.length;i++){
      System.out.print("[");
      for( int j=0;j<children[i].length;j++){
        // Empty cells print nothing, but the separator is still printed, so the column count stays
        // visible. Example: a 2x1 vector prints vector[ [a ], [b ]].
        if( children[i][j] != null){
          children[i][j].inOrderTraversal();
          if(children[i].length-1>j){
            System.out.print(", ");
          }
        }else{
          if(children[i].length-1>j){
            System.out.print(", ");
          }
        }
      }
      System.out.print("]");
      if( (children.length-1)>i){
        System.out.print(", ");
      }
    }
    System.out.print("] ");
  }

  public TreeNode[][] getChildren(){
    // Returns the array itself, so changes to it change the node.
    return children;
  }

  private TreeNode[][] children;
}
