package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Factory for painters commonly used ChatBlocks-wide.
 */
public class PainterFactory {

	/**
	 * Keyed by the derived color and alpha, never cleared, so every distinct combination stays
	 * cached.
	 */
	private static Hashtable highlightPainters = new Hashtable();

	/**
	 * The default alpha opacity for highlight painters.
	 */
	public static float HIGHLIGHT_ALPHA = 0.5f;


	/**
	 * The default alpha opacity for marker painters.
	 */
	public static float MARKER_ALPHA = 0.5f;


	public static Highlighter.HighlightPainter getPainter(Color color) {
		return getPainter(color, HIGHLIGHT_ALPHA);
	}


	/**
	 * Returns a painter with the specified <code>color</code> and
	 * <code>alpha</code>. If a painter with these parameters has already been
	 * used, that painter will be reused.
	 *
	 * @param color The color.
	 * @param alpha The alpha.
	 * @return A painter with the specified <code>color</code> and
	 * <code>alpha</code>.
	 */
	public static Highlighter.HighlightPainter getPainter(Color color, float alpha) {
		// compute alpha value that looks best
		Color newColorAndAlpha = createPreAlphaColor(color, alpha);
		// Splits the result into an opaque color plus a separate alpha for the composite. Inputs
		// that derive to the same values share one painter.
		Color newColor = new Color(newColorAndAlpha.getRed(),
				newColorAndAlpha.getGreen(), newColorAndAlpha.getBlue());
		// Color alpha runs from 0 to 255, while AlphaComposite expects 0 to 1.
		float newAlpha = newColorAndAlpha.getAlpha() / 255f;

		// create or retrieve painter
		PainterInfo key = new PainterInfo(newColor, newAlpha);
		DefaultHighlighter.DefaultHighlightPainter painter = (DefaultHighlighter.DefaultHighlightPainter) highlightPainters
				.get(key);
		if (painter == null) {
			painter = new MarkerHighlightPainter(newColor, newAlpha);
			highlightPainters.put(key, painter);
		}
		return painter;
	}


	/**
	 * @return The selection painter.
	 */
	public static Highlighter.HighlightPainter getSelectionPainter() {
		return getPainter(ReferenceProperties.getSelectionColorFromUI(),
				HIGHLIGHT_ALPHA);
	}


	/**
	 * @return The marker painter.
	 */
	public static Highlighter.HighlightPainter getMarkerPainter() {
		return getPainter(ReferenceConstants.TARGETMARKER_COLOR, MARKER_ALPHA);
	}


	/**
	 * Create a color whose transparent alpha value looks nice on <b>white</b>
	 * backgrounds. Each color component <code>c</code> is first replaced by
	 * <code>1 - c</code>. The maximum <code>m</code> of these values and
	 * <code>alphaLowerBound</code> becomes the alpha value.
	 * Afterwards, each color is renormalized by setting
	 *
	 * <pre>
	 * r = 1 - r / m;
	 * g = 1 - g / m;
	 * b = 1 - b / m;
	 * alpha = m.
	 * </pre>
	 *
	 * @param color The color to convert.
	 * @param alphaLowerBound The minimum alpha value.
	 * @return The color with its computed alpha value.
	 */
	public static Color createPreAlphaColor(Color color, float alphaLowerBound) {
		float[] components = new float[3];
		components = color.getRGBColorComponents(components);

		// alphaLowerBound must lie in (0,1]. Above 1 the Color constructor rejects it, and with 0
		// a white color divides 0 by 0. For example, (255,255,128) with a bound of 0.5 inverts to
		// (0,0,0.498), keeps alpha 0.5 and yields roughly (1,1,0.004). That color at half opacity
		// over white looks like the original.
		float alpha = alphaLowerBound;

		// subtraction of 1 - comp and lazily determination of max
		for (int i = 0; i < 3; i++) {
			components[i] = 1 - components[i];
			if (components[i] > alpha) {
				alpha = components[i];
			}
		}
		// renormalization: dividing
		for (int i = 0; i < 3; i++) {
			// (eliminate rounding errors beforehand)
			components[i] = Math.min(1 - components[i] / alpha, 1.0f);
		}

		return new Color(components[0], components[1], components[2], alpha);
	}

	/**
	 * This class wraps color and alpha information to be used as a key for a
	 * {@link Hashtable}.
	 */
	private static class PainterInfo {
		Color color;
		float alpha;

		public PainterInfo(Color color, float alpha) {
			this.color = color;
			this.alpha = alpha;
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof PainterInfo)) {
				return false;
			}

			PainterInfo info = (PainterInfo) obj;
			// Uses exact float equality, which matches the floatToIntBits used in hashCode.
			return color.equals(info.color) && alpha == info.alpha;
		}

		public int hashCode() {
			return color.hashCode() + Float.floatToIntBits(alpha);
		}
	}

}
