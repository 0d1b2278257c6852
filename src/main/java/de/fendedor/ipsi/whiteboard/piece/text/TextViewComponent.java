package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Renderer to split text into many lines.
 * <p/>
 * It just renders Java string trunks in a given rectangle. Style infos are expected to be
 * provided through the TextProperties class.
 */
public class TextViewComponent
{
	/**
	 * Number of 'm' widths that one tab advances.
	 */
	public static int TAB_WIDTH = 8;

	/**
	 * Paints the text wrapped to the text bounds, drawing one character at a time. Antialiasing is
	 * switched off while painting.
	 */
	public void paint(Graphics2D g,
	                  Stuff stuff)
	{
		TextStuff textStuff = (TextStuff) stuff;
		String text = textStuff.getText();
		Graphic graphic = textStuff.getGraphic();

		TextProperties textProperties = (TextProperties) graphic.getProperties();
		Font font = textProperties.getFont();

		Font bkpFont = g.getFont();
		g.setFont(font);
		Object bkpHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		Rectangle2D textBounds = textStuff.getTextBounds();

		Rectangle bkpClip = g.getClipBounds();
		// Without an existing clip no clip is set, and setClip(null) at the end leaves it that
		// way.
		if (bkpClip != null) {
			Rectangle2D visibleRect = bkpClip.createIntersection(textBounds);
			g.setClip(visibleRect);
		}

		g.setColor(textProperties.getTextColor());
		FontMetrics fm = g.getFontMetrics();
		int fheight = fm.getHeight();

		char[] chars = text.toCharArray();
		// Gimmick, only divide blanks and tabs
		int blankWidth = fm.charWidth(' ');
		int tabCharWidth = fm.charWidth('m');

		double textX = textBounds.getX();
		double textY = textBounds.getY();
		double textWidth = textBounds.getWidth();

		// find words and draw them
		int x = 0;
		// lower word top as line (y start is baseline)
		int y = fheight - fm.getDescent();
		// y is the baseline of the first line, i.e. line height minus descent.
		for (int i = 0; i < chars.length;) {
			if (chars[i] == '\r' ||
			    chars[i] == '\n') {
				y = y + fheight;
				x = 0; // line shift
				i++;
			} else if (chars[i] == ' ') {
				// find number of blanks but avoid overflowing
				int k = i;
				while (k < chars.length && chars[k] == ' ')
					k++;

				// draw blanks as long as fitting
				while (i < k) {
					// Blanks past the right edge are dropped and never start a new line.
					if (!(x + blankWidth > textWidth)) {
						x = x + blankWidth;
					}
					i++;
				}
			} else if (chars[i] == '\t') {
				int k = 0;
				// A tab advances by up to TAB_WIDTH 'm' widths and stops at the right edge.
				while (k < TAB_WIDTH) {
					if (x + tabCharWidth > textWidth) {
						break;
					} else {
						x = x + tabCharWidth;
					}
					k++;
				}
				i++;            // continue to next char
			} else {
				// it is a word (a bunch of chars): find length of word,
				// maybe its exceeding the rectangle and must be moved to
				// next line
				int w = 0;
				int k = i;
				while ((k < chars.length &&
				        chars[k] != ' ' && chars[k] != '\t' &&
				        chars[k] != '\n' && chars[k] != '\r')) {
					w = w + fm.charWidth(chars[k]);
					k++;
				}
				// A word that does not fit moves to a new line unless it already starts one. For
				// example, x 70 plus word width 40 exceeds width 100, so the word wraps.
				if (x + w > textWidth && x != 0) {
					y = y + fheight;
					x = 0; // let the word on a line of its own
				}
				while (i < k) { // for each char in word
					int charWidth = fm.charWidth(chars[i]);
					// A word wider than a whole line is broken between characters.
					if (x + charWidth > textWidth) {
						// cut word
						y = y + fheight;
						x = 0; // line shift
					}
					g.drawString(text.substring(i, i + 1),
					             (float) textX + x, (float) textY + y);
					x = x + charWidth;

					i++;        // next char
				}

			}
		}
		g.setClip(bkpClip);
		// The old antialiasing hint is restored only if one was set.
		if (bkpHint != null) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, bkpHint);
		}
		g.setFont(bkpFont);
	}

}
