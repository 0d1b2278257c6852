/*
 * Holds the lookup tables that choose a view for each node of a formula tree and passes measuring
 * and drawing on to that view. Function nodes are looked up by name and value nodes by the text of
 * their value; names with no entry fall back to default views created on first use. Bracket and
 * vector nodes use one default view each. The constructor registers the built-in function views
 * and then reads constant signs from a resource bundle.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

import de.fendedor.ipsi.mathexpression.mathExpr.BracketNode;
import de.fendedor.ipsi.mathexpression.mathExpr.FunctionNode;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.ValueNode;
import de.fendedor.ipsi.mathexpression.mathExpr.VectorNode;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.ResBundle;

import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * View-Pool
 */

public class View {
	public static final String RES_BUNDLE = "de.fendedor.ipsi.mathexpression.mathExpr.res.constants";
	/**
	 * A shared instance built when the class loads, so the registrations in the constructor run
	 * for it at that point.
	 */
	public static View view = new View();
	private DefaultFunctionView defaultFunctionView;
	private DefaultBracketView defaultBracketView;
	private DefaultValueView defaultValueView;
	private DefaultVectorView defaultVectorView;
	/**
	 * Maps function names to IView. A later registration under the same name replaces the earlier
	 * one.
	 */
	private HashMap functionsViewMap = new HashMap();
	/**
	 * Keyed by a value's toString text and filled from the resource bundle and registerValueView.
	 */
	private HashMap valueViewMap = new HashMap();

	public View() {
		// One infix view instance serves =, < and >, and SqrtView2 handles both sqrt and root.
		DefaultInfixFunctionView infixView = new DefaultInfixFunctionView();
		registerFunctionsView("=", infixView);
		registerFunctionsView("&", new CustomFunctionView("\u2227"));
		registerFunctionsView("|", new CustomFunctionView("\u2228"));
		registerFunctionsView("<", infixView);
		registerFunctionsView(">", infixView);
		registerFunctionsView("+", new PlusView());
		registerFunctionsView("*", new MulView());
		registerFunctionsView("-", new MinusView());
		registerFunctionsView("/", new DivView());
		registerFunctionsView("sqrt", new SqrtView2());
		registerFunctionsView("root", new SqrtView2());
		registerFunctionsView("^", new PowView());
		registerFunctionsView("sum", new SumView());
		registerFunctionsView("prod", new ProdView());
		registerFunctionsView("integral", new IntegralView());
		registerFunctionsView("abs", new AbsView());
		registerFunctionsView("vector", new SingleVectorView());

		loadConstantsViewFromRes();
	}

	public void registerFunctionsView(String name, IView f) {
		functionsViewMap.put(name, f);
	}

	public void registerValueView(String name, IView f) {
		valueViewMap.put(name, f);
	}

	private void loadConstantsViewFromRes() {
		String patternStr;
		String signStr;
		int i = 1;
		// Reads pattern1/sign1, pattern2/sign2 and so on until either key is missing. The counter
		// advances only after the sign is read, so both keys of a pair use the same number.
		while (((patternStr = ResBundle.getString(RES_BUNDLE, "pattern" + i)) != null)
				&& ((signStr = ResBundle.getString(RES_BUNDLE, "sign" + i++)) != null)) {
			registerValueView(patternStr, new CustomValueView(signStr));
		}
	}

	/**
	 * Node types are checked in the order function, bracket, value, vector. Any other node type
	 * logs an error and yields null.
	 */
	public RelativeNodeSize getRelativeNodeSize(TreeNode node, Graphics2D g) {
		IView view = null;
		if (node instanceof FunctionNode) {
			view = (IView) functionsViewMap.get(((FunctionNode) node).name);
			if (view == null)
				view = getDefaultFunctionView();
		} else {
			if (node instanceof BracketNode) {
				view = getDefaultBracketView();
			} else {
				if (node instanceof ValueNode) {
					view = (IView) valueViewMap.get(((ValueNode) node)
							.getValueObject().toString());
					if (view == null)
						view= getDefaultValueView();
				} else {
					if (node instanceof VectorNode) {
						view = getDefaultVectorView();
					}
				}
			}
		}
		if (view != null) {
			return view.getRelativeNodeSize(node, g);
		} else {
			Log.error("Something went wrong (View Pool)");
			return null;
		}
	}

	/**
	 * Unlike getRelativeNodeSize, the type checks here are separate ifs, so a node of none of
	 * these types is neither drawn nor logged.
	 */
	public void drawNode(Graphics2D g, TreeNode node, double baseX, double baseY) {
		if (node instanceof FunctionNode) {
			IView view = (IView) functionsViewMap.get(((FunctionNode) node).name);
			if (view == null)
				getDefaultFunctionView().draw(g, node, baseX, baseY);
			else
				view.draw(g, node, baseX, baseY);
		}
		if (node instanceof BracketNode) {
			getDefaultBracketView().draw(g, node, baseX, baseY);
		}
		if (node instanceof VectorNode) {
			getDefaultVectorView().draw(g, node, baseX, baseY);
		}
		if (node instanceof ValueNode) {
			IView view = (IView) valueViewMap.get(((ValueNode) node)
					.getValueObject().toString());
			if (view == null) {
				getDefaultValueView().draw(g, node, baseX, baseY);
			} else {
				view.draw(g, node, baseX, baseY);
			}
		}
	}

	/**
	 * Each default view is created on first request and reused after that.
	 */
	private IView getDefaultFunctionView() {
		if (defaultFunctionView == null) {
			return defaultFunctionView = new DefaultFunctionView();
		} else {
			return defaultFunctionView;
		}
	}

	private IView getDefaultBracketView() {
		if (defaultBracketView == null) {
			return defaultBracketView = new DefaultBracketView();
		} else {
			return defaultBracketView;
		}
	}

	private IView getDefaultValueView() {
		if (defaultValueView == null) {
			return defaultValueView = new DefaultValueView();
		} else {
			return defaultValueView;
		}
	}

	private IView getDefaultVectorView() {
		if (defaultVectorView == null) {
			return defaultVectorView = new DefaultVectorView();
		} else {
			return defaultVectorView;
		}
	}
}
