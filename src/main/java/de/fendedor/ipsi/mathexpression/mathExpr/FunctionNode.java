package de.fendedor.ipsi.mathexpression.mathExpr;

import de.fendedor.ipsi.mathexpression.mathExpr.functions.Functions;

import java.util.LinkedList;

/**
 * Class represents a function in the tree.
 *
 */
public class FunctionNode extends TreeNode {
	
	/** List of children  */
	private LinkedList children = new LinkedList();
	
	/** Name of the function */
	public String name;
	
	/** If the function is an infix-function */
	private boolean infixFunction = true;
	
	/** Bracket type if it's not an infix-function */
	private int bracketType = -1;
	
	/**
	 * Constructor.
	 * 
	 * @param name Name of the function.
	 * @param param List of children.
	 */
	public FunctionNode(String name, LinkedList param) {
		// The given list is kept, not copied, so later changes to it change the children.
		children = param;
		this.name = name;
	}
	
	/**
	 * Constructor.
	 * Creates a node with the given name.
	 */
	public FunctionNode(String name) {
		this.name = name;
	}
	
	/**
	 * Adds a node as child.
	 * @param node the child node
	 */
	public void addChild(Object node) {
		// Accepts any Object, but evaluation and traversal cast each child to TreeNode.
		children.add(node);
	}
	
	/**
	 * Evaluates the function.
	 * @return Result of the function.
	 */
	public Double getValue() throws Exception {
		LinkedList fktParam = getParamListfromChildren();
		
		return Functions.functions.evaluate(name,fktParam);
	}
	
	/**
	 * Converts the children to an parameter-list.
	 * @return List of function-"paramteres"
	 * @throws Exception
	 */
	private LinkedList getParamListfromChildren() throws Exception {
		LinkedList param = new LinkedList();
		for (int i = 0; i < children.size(); i++) {
			// Children are evaluated left to right; each must be a TreeNode, and a null child
			// throws NullPointerException here.
			param.add(((TreeNode)children.get(i)).getValue());
		}
		return param;
	}
	
	/**
	 * @inheritDoc
	 */
	public void inOrderTraversal() {
		if (infixFunction) {
			// Infix output is "left name right" and requires exactly two children; otherwise only
			// a message is printed.
			if (children.size() == 2) {
				((TreeNode)children.get(0)).inOrderTraversal();
				System.out.print(name + " ");
				((TreeNode)children.get(1)).inOrderTraversal();
			} else {
				System.out.println("Count of children for infix-function '" + name + "' isn't 2");
			}
		} else {
			System.out.print(name + " " + BracketNode.getLeftBracket(bracketType) + " ");
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) != null) {  
				  ((TreeNode)children.get(i)).inOrderTraversal();
				  // Separators go between arguments only; a null argument still leaves its comma.
				  if (children.size()-1 > i) System.out.print(", ");
				} else {
					if (children.size()-1 > i) System.out.print(" , "); 
				}
			}
			System.out.print(BracketNode.getRightBracket(bracketType) + " ");
		}
	}
	
	/**
	 * Set the bracket type of this node, which will be the bracket type of the function's argument bracket.
	 */
	public void setBracketType(int bracketType) {
		this.bracketType = bracketType;
	}
	
	/**
	 * Set the node as a non-infix function.
	 */
	public void setNotInfix() {
		this.infixFunction = false;
	}
	
	/**
	 * Return the children of the function-node.
	 */
	public LinkedList getChildren() {
		return children;
	}
	
	/**
	 * Return true if the function is an infix-function.
	 */
	public boolean isInfixFunction() {
		return infixFunction;
	}
	
	/**
	 * Return the bracket type of the function.
	 */
	public int getBracketType() {
		// -1 means never set; STANDARD_BRACKET is reported then.
		return bracketType != -1 ? bracketType : BracketNode.STANDARD_BRACKET ;
	}
	
}
