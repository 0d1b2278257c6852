/*
 * Holds the drawing settings for one shown reference: the line colour and stroke, the x position
 * and offset of the vertical line, the marker colour and layer, and the depth in the reference
 * chain. The marker colour, its transparent variant and the text highlight painter are computed on
 * first use and then cached. A null marker colour falls back to the look-and-feel selection
 * colour. Static factories build the preset variants, and the copy constructor keeps every setting
 * but the depth.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.referencing.marker.PainterFactory;
import de.fendedor.ipsi.utils.ColorUtilities;

import java.awt.Color;
import java.awt.Stroke;

import javax.swing.UIManager;
import javax.swing.text.Highlighter;

public class ReferenceProperties {
	/**
	 * Stores all the reference bits
	 */
	private Color lineColor = null;

	private int verticalLineX = -1;

	private Stroke stroke = null;

	private Color markerColor = null;
	
	private Color transparentMarkerColor = null;

	/**
	 * The reference model sets this to its running count of visited documents for nested
	 * references, while the panel passes a negated selection count, so it may be negative.
	 */
	private int referenceDepth = 0;

	private int verticalXDelta;

	private Highlighter.HighlightPainter painter = null;

	private int layer = 0;

	public ReferenceProperties(Color lineColor, Color markerColor,
			int verticalLineX, Stroke stroke, int layer, int verticalXDelta,
			int referenceDepth) {
		this.lineColor = lineColor;
		this.markerColor = markerColor;
		this.verticalLineX = verticalLineX;
		this.stroke = stroke;
		this.layer = layer;
		this.verticalXDelta = verticalXDelta;
		this.referenceDepth = referenceDepth;
	}

	/**
	 * Copies through the getters, so a null marker colour is resolved from the UI and stored in
	 * the copy.
	 */
	public ReferenceProperties(ReferenceProperties properties, int referenceDepth) {
		this(properties.getLineColor(), properties.getMarkerColor(), properties
				.getVerticalLineX(), properties.getStroke(), properties
				.getMarkerLayer(), properties.getVerticalXDelta(), referenceDepth);
	}

	public int getVerticalXDelta() {
		return verticalXDelta;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public Highlighter.HighlightPainter getTextMarkerPainter() {
		if (painter == null) {
			// Built from the cached marker colour, so it stays consistent with getMarkerColor as
			// long as that colour does not change.
			painter = PainterFactory.getPainter(getMarkerColor());
		}
		return painter;
	}

	public Color getTransparentMarkerColor() {
		if (transparentMarkerColor == null) {
			transparentMarkerColor = ColorUtilities.getTransparentColor(
					getMarkerColor(), 127);
		}
		return transparentMarkerColor;
	}

	public Color getMarkerColor() {
		// The UI colour is read once and kept, so a later look-and-feel change does not affect
		// this instance. If the lookup yields null, it is retried on the next call.
		if (markerColor == null) {
			markerColor = getSelectionColorFromUI();
		}
		return markerColor;
	}

	public int getVerticalLineX() {
		return verticalLineX;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public int getReferenceDepth() {
		return referenceDepth;
	}

	public int getMarkerLayer() {
		return layer;
	}

	/**
	 * Compares only the vertical x, stroke, line colour and marker colour, so copies that differ
	 * in depth, layer or delta are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReferenceProperties == false) {
			return false;
		}
		ReferenceProperties properties = (ReferenceProperties) obj;
		return getVerticalLineX() == properties.getVerticalLineX()
				&& getStroke().equals(properties.getStroke())
				&& getLineColor().equals(properties.getLineColor())
				&& getMarkerColor().equals(properties.getMarkerColor());
	}

	/**
	 * Built from the same four values as equals, which keeps equal instances on equal hash codes.
	 */
	public int hashCode() {
		return getVerticalLineX() + getStroke().hashCode() + getLineColor().hashCode() + getMarkerColor().hashCode();
	}
	
	/**
	 * Has no marker colour, so markers take the UI selection colour; its vertical line sits at 22
	 * and it uses layer 0, unlike the other presets.
	 */
	public static ReferenceProperties getDefaultEditorProperties(
			int referenceDepth) {
		return new ReferenceProperties(
				ReferenceConstants.EDITOR_REFERENCE_COLOR,
				null,
				22, ReferenceConstants.DEFAULT_STROKE, 0, 0, referenceDepth);
	}

	public static ReferenceProperties getDefaultProperties(int referenceDepth) {
		return new ReferenceProperties(
				ReferenceConstants.DEFAULT_REFERENCE_COLOR,
				ReferenceConstants.TARGETMARKER_COLOR,
				12, ReferenceConstants.DEFAULT_STROKE, 1, 0, referenceDepth);
	}

	/**
	 * Like the default preset, but with the missing-target line colour and no own marker colour.
	 */
	public static ReferenceProperties getDefaultMissingTargetProperties(
			int referenceDepth) {
		return new ReferenceProperties(
				ReferenceConstants.MISSING_TARGET_REFERENCE_COLOR,
				null,
				12, ReferenceConstants.DEFAULT_STROKE, 1, 0, referenceDepth);
	}

	/**
	 * Properties for references drawn in the incoming reference color.
	 * 
	 * @param referenceDepth
	 */
	public static ReferenceProperties getIncomingReferenceProperties(
			int referenceDepth) {
		return new ReferenceProperties(
				ReferenceConstants.INCOMING_REFERENCE_COLOR,
				ReferenceConstants.TARGETMARKER_COLOR,
				12, ReferenceConstants.DEFAULT_STROKE, 1, 0, referenceDepth);
	}

	/**
	 * Reads the text area selection background from the Swing defaults of the current look and
	 * feel.
	 */
	public static Color getSelectionColorFromUI() {
		return UIManager.getColor("TextArea.selectionBackground");
	}

}
