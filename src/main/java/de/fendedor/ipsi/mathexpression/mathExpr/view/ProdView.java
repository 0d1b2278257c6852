package de.fendedor.ipsi.mathexpression.mathExpr.view;

/**
 * class for painting a Prod sign
 *
 */
public class ProdView extends IndexedFunctionView {
	
	/** A prod sign */
	private static final String PROD_SIGN = "\u03A0";
	 
	/**
	 * Creates a new instance of ProdView
	 */
	public ProdView() {
		// Only the sign is supplied. All layout is inherited.
		super(PROD_SIGN);
	}
}
