package de.fendedor.ipsi.mathexpression.mathExpr;

import java.awt.Dimension;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.Stack;

import javax.swing.JFrame;

/**
 * Provides functionality to create a mathematical expression out of a string.
 * 
 */

public class MathExpr {
	/**
	 * Parses, evaluates and shows a sample formula. (Only
	 * for tesing, please use the other "getTree" functions)
	 */
	public static void main(String[] args) {
		String expr = "integral(0,inf,1/2/3/4,dx) + integral (f(x),dx) + (y)";
		try {
			TreeNode tree = getTree(expr);

			tree.inOrderTraversal();
			System.out.println();
			System.out.println("Tree created sucessfully (-;");
			try {
				double result = tree.getValue();
				System.out.println("Result = " + result);
			} catch (Exception e) {
				System.out.println("Couldn't evaluate expression");
			}

			JFrame.setDefaultLookAndFeelDecorated(true);

			JFrame frame = new JFrame("Formula mathExpr.view");

			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

			//get tree view, use 28 as font size
			FormulaView panel = new FormulaView(tree, null, 28);
			panel.setAntialiazed(true);
			panel.setPreferredSize(new Dimension(300, 200));
			frame.getContentPane().add(panel);
			frame.pack();
			frame.setVisible(true);
		} catch (InvalidFormulaException e) {
			System.err.println(e.getMessage());
		}

	}

	/**
	 * Creates a parse tree for a given formula represented as a string. 
	 * 
	 * @param expr
	 *            Formula string
	 * @exception InvalidFormulaException
	 *                If the expression is empty or cannot be parsed.
	 */
	public static TreeNode getTree(String expr) throws InvalidFormulaException {
		// Only the exact empty string is rejected; a string of spaces reaches the tokenizer, and
		// null throws NullPointerException.
		if (expr.equals("")) {
			throw new InvalidFormulaException("Expression is empty");
		}

		LinkedList token = MathExprParser.getTokenList(expr);

		try {
			// Only this overload turns EmptyStackException, from an operator or bracket lacking
			// operands, into InvalidFormulaException.
			return getTree(token);
		} catch (EmptyStackException e) {
			throw new InvalidFormulaException("Cannot parse the formula", e);
		}
	}

	/**
	 * Creates a parse tree for a given formula. The formula need to stand in a
	 * LinkedList. It consists of tokens. Tokens can be: Character, String,
	 * Double or FunctionNode
	 * 
	 * @param token
	 *            List of tokens.
	 */
	public static TreeNode getTree(LinkedList token)
			throws InvalidFormulaException {
		token = PreProcessor.replaceAllBoolFunctions(token);
		token = PreProcessor.replaceFunctions(token);
		token = PreProcessor.replaceVectors(token);
		token = PreProcessor.replacePower(token);
		token = PreProcessor.replaceUnaryMinus(token);

		// Postfix conversion sees the tokens only after all five replacement passes.
		LinkedList postFixExpr = PostFixConverter.getPostFixExpr(token);
		return postfixToTree(postFixExpr);
	}

	/**
	 * PostfixExpression to Tree.
	 * 
	 * @throws InvalidFormulaException
	 */
	private static TreeNode postfixToTree(LinkedList tokenList)
			throws InvalidFormulaException {
		Stack stack = new Stack();
		// Value only
		if (tokenList.size() == 1
				&& (tokenList.get(0) instanceof Double
						|| tokenList.get(0) instanceof String || tokenList
						.get(0) instanceof Integer)) {
			// A single leaf needs no stack.
			return new ValueNode(tokenList.get(0));
		}

		for (int i = 0; i < tokenList.size(); i++) {
			Object o = tokenList.get(i);
			// Double, String and Integer become leaves; tokens of other non-Character types are
			// skipped.
			if (o instanceof Double || o instanceof String
					|| o instanceof Integer) {
				stack.push(new ValueNode(o));
			}
			if (o instanceof TreeNode) {
				stack.push(o);
			}

			if (o instanceof Character) // OPERATOR
			{

				// SOLVE BRACKET
				if (BracketNode.isRightBracket((Character) o)) {
					BracketNode newNode;

					// The top becomes the bracket's content if it is a node; otherwise, as in
					// "()", the bracket is left empty and the top is not popped.
					if (stack.peek() instanceof TreeNode) {
						newNode = new BracketNode((Character) o,
								(TreeNode) stack.pop());
					} else if (!BracketNode.isRightBracket((Character) o)) {
						newNode = new BracketNode((Character) o, new ValueNode(
								stack.pop()));
					} else {
						newNode = new BracketNode((Character) o, null);
					}

					// Compare bracket
					if (!stack.isEmpty()) {
						// Expected to be the opening bracket; only a Character is checked for a
						// matching type, anything else is dropped.
						Object leftBracketCell = stack.pop();
						if (leftBracketCell instanceof Character
								&& newNode.getBracketType() != BracketNode
										.getBracketType((Character) leftBracketCell)) {
							throw new InvalidFormulaException("Bracket '"
									+ BracketNode.getLeftBracket(newNode
											.getBracketType())
									+ "' is closed with '"
									+ BracketNode.getRightBracket(BracketNode
											.getBracketType((Character) leftBracketCell))
									+ "'");
						}
					}
					stack.push(newNode);
				}
				// SOLVE OPERATORS
				else if (!BracketNode.isLeftBracket((Character) o)) {
					// Every other Character is a binary operator; the right operand is on top,
					// e.g. postfix 1 2 - gives 1 - 2.
					FunctionNode newNode = new FunctionNode(
							((Character) o).toString());
					Object rightArg = stack.pop();
					Object leftArg = stack.pop();

					newNode.addChild(leftArg);
					newNode.addChild(rightArg);

					stack.push(newNode);
				} else {
					// Opening brackets stay on the stack as markers for their closing bracket.
					stack.push(o);
				}
			}
		}

		if (tokenList.isEmpty()) {
			return null;
		} else {
			// The top is the result; anything left beneath it is ignored.
			return (TreeNode) stack.pop();
		}
	}
}
