package de.fendedor.ipsi.mathexpression.mathExpr;

/**
 * Class represents a node in the parse tree, which contains a bracket.
 *
 */

public class BracketNode extends TreeNode {
	
	/** normal bracket (parantheses) */
	public static final int STANDARD_BRACKET = 1;
	
	/** angular bracket */	
	public static final int SQUARE_BRACKET = 2;
	
	/** curly bracket */
	public static final int CURLY_BRACKET = 3;
	
	/** type of this bracket */
	private int bracketType;
	
	/** Bracket can only wrap one child */
	TreeNode child;
	
	/**
	 * Creates a new bracket-node
	 * 
	 * @param bracket Character, which represents the bracket type and if it's a left or right bracket
	 * @throws IllegalArgumentException when bracket isn't a Character that represents a bracket type.
	 */
	public BracketNode(Character bracket) throws IllegalArgumentException {
		// Opening and closing characters map to the same type, so the node does not record which
		// side it was built from.
		bracketType = BracketNode.getBracketType(bracket);
	}
	
	/**
	 * Creates a new bracket-node and sets its child.
	 * 
	 * @param bracket Character, which represents the bracket type and if it's a left or right bracket
	 * @throws IllegalArgumentException when bracket isn't a Character that represents a bracket type.
	 */
	public BracketNode(Character bracket, TreeNode child) throws IllegalArgumentException {
		bracketType = BracketNode.getBracketType(bracket);
		this.child = child;
	}
	
	/**
	 * Returns the value of the bracket. This value is the value of its child.
	 */
	public Double getValue() throws Exception {
		// An empty bracket such as "()" has no value and throws.
		if (child != null) return child.getValue();
		else throw new Exception("Bracket with no content");
	}
	
	/**
	 * See superclass treenode.
	 */
	public void inOrderTraversal() {
		// Both brackets are printed even without a child.
		System.out.print(" " + getLeftBracket() + " ");
		if (child != null) child.inOrderTraversal();
		System.out.print(" " + getRightBracket() + " ");
	}
	
	/**
	 * Sets the child of the bracket.
	 * Since a bracket can only wrap one child, the new node is nested 
	 * as a child of an existing child, if present. 
	 * @param newChild node to set as child
	 */
	public void setChild(TreeNode newChild) {
		// An existing child must itself be a BracketNode, or the cast throws ClassCastException;
		// the new node goes to the innermost bracket without a child.
		if (child != null) ((BracketNode)child).setChild(newChild);
		else child = newChild;
	}
	
	/**
	 * Returns the left bracket.
	 */
	public Character getLeftBracket() {
		return BracketNode.getLeftBracket(bracketType);
	}
	
	/**
	 * Returns the left bracket of a specified bracket type.
	 */
	public static Character getLeftBracket(int bracketType) {
		// Any type other than the three constants yields null.
		if (bracketType == STANDARD_BRACKET) return new Character('(');
		
		else if (bracketType == SQUARE_BRACKET) return new Character('[');
		
		else if (bracketType == CURLY_BRACKET) return new Character('{');
		
		else return null;
	}
	
	/**
	 * Returns the right bracket.
	 */
	public Character getRightBracket() {
		return BracketNode.getRightBracket(bracketType);
	}
	
	/**
	 * Returns the right bracket of a specified bracket type.
	 */
	public static Character getRightBracket(int bracketType) {
		if (bracketType == STANDARD_BRACKET) return new Character(')');
		
		else if (bracketType == SQUARE_BRACKET) return new Character(']');
		
		else if (bracketType == CURLY_BRACKET) return new Character('}');
		
		else return null;

	}
	
	/**
	 * Returns the bracket-type of a specified bracket.
	 * 
	 * @param bracket The bracket represented in a Character
	 * @exception IllegalArgumentException if the given bracket is no bracket.
	 */
	public static int getBracketType(Character bracket) throws IllegalArgumentException {
		// A null argument throws NullPointerException from toString.
		if (bracket.toString().equals("(") || bracket.toString().equals(")")) return STANDARD_BRACKET;
		else if (bracket.toString().equals("[") || bracket.toString().equals("]")) return SQUARE_BRACKET;
		else if (bracket.toString().equals("{") || bracket.toString().equals("}")) return CURLY_BRACKET;
		else throw new IllegalArgumentException("Character '" + bracket.toString() + "' is not a bracket!");
	}
	
	/**
	 * Checks if a given character is a bracket.
	 */
	public static boolean isBracket(Character c) {
		// True exactly for the six characters ( ) [ ] { }.
		return (isLeftBracket(c) || isRightBracket(c));
	}
	
	/**
	 * Checks if a given char is a left bracket.
	 */
	public static boolean isLeftBracket(Character c) {
		if (c.toString().equals("(")) return true;
		if (c.toString().equals("[")) return true;
		if (c.toString().equals("{")) return true;
		else return false;
	}
	
	/**
	 * Checks if a given char is a right bracket.
	 */
	public static boolean isRightBracket(Character c) {		
		if (c.toString().equals(")")) return true;
		if (c.toString().equals("]")) return true;
		if (c.toString().equals("}")) return true;
		return false;
	}
	
	/**
	 * Returns the bracket-type of the bracket.
	 */
	public int getBracketType() {
		return bracketType;
	}
	
	/**
	 * Returns the child of the bracket.
	 * <code>Null</code> when no child was set.
	 */
	public TreeNode getChild() {
		return child;
	}
}
