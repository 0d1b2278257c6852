/*
 * Draws the sum function as an indexed function headed by a capital sigma.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.view;

/**
 * View for function sum
 */

public class SumView extends IndexedFunctionView {
	private static final String SUM_SIGN = "\u03A3";

	public SumView() {
		super(SUM_SIGN);
	}
}
