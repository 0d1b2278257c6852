/*
 * Paints text highlights translucently. Each paint call swaps the Graphics2D composite for a
 * source-over alpha composite, lets DefaultHighlightPainter fill the highlight area, then puts the
 * previous composite back. The saved composite is held in a field between the two helper calls, so
 * every setAlphaComposite must be followed by restoreComposite on the same Graphics.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Use this instead of
 * {@link javax.swing.text.DefaultHighlighter.DefaultHighlightPainter} if you
 * want the highlight to be painted with an alpha opacity.
 */
public class MarkerHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

	AlphaComposite alphaComposite = null;

	/**
	 * Composite the graphics used before setAlphaComposite; restoreComposite reads it back.
	 */
	Composite backupComposite = null;

	private void setAlphaComposite(Graphics g) {
		backupComposite = ((Graphics2D) g).getComposite();
		((Graphics2D) g).setComposite(alphaComposite);
	}

	private void restoreComposite(Graphics g) {
		((Graphics2D) g).setComposite(backupComposite);
	}

	public MarkerHighlightPainter(Color c, float alpha) {
		super(c);
		// AlphaComposite.getInstance throws IllegalArgumentException for an alpha outside 0 to 1.
		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha);
	}

	public MarkerHighlightPainter(Color c) {
		this(c, 0.5f);
	}

	public void paint(Graphics g, int offs0, int offs1, Shape bounds,
			JTextComponent c) {
		setAlphaComposite(g);
		super.paint(g, offs0, offs1, bounds, c);
		restoreComposite(g);
	}

	public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds,
			JTextComponent c, View view) {
		setAlphaComposite(g);
		Shape result = super.paintLayer(g, offs0, offs1, bounds, c, view);
		restoreComposite(g);
		return result;
	}

	public String toString() {
		return "MarkerHighlightPainter: [Color=" + getColor() + " alpha="
				+ alphaComposite.getAlpha() + "]";
	}
}
