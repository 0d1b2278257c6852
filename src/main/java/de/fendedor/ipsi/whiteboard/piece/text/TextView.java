package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.mathexpression.mathExpr.utils.FormulaPane;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class implements the view on a representation of a textbox. A view-- in fact a component
 * responsible to draw or display some stuff-- can handle some kinds of representation: here it is a
 * rectangle with text attached.
 */
public class TextView extends RectangleView
{
	/**
	 * One pane is shared by every stuff this view renders. A returned component is valid only
	 * until the next render.
	 */
	private TextPane _textBox = new TextPane();

	public TextPane getTextPane()
	{
		return _textBox;
	}

	public Component render(Stuff stuff,
	                        Graphics2D g2)
	{
		TextStuff textStuff = (TextStuff) stuff;
		_textBox.setup(textStuff, g2);
		Dimension size = _textBox.getSize();
		// Enlarge the text box by one pixel in each direction
		_textBox.setSize(size.width + 1, size.height + 1);
		return _textBox;
	}

	public Component render(Stuff stuff,
	         Graphics2D g2,
	         boolean keepProperties,
	         boolean isSelected,
	         Collection awarenessInfos)
	{
		// The rectangle and awareness are drawn first, and then the text pane is prepared.
		super.render(stuff, g2, keepProperties, isSelected, awarenessInfos);
		TextStuff textStuff = (TextStuff) stuff;
		_textBox.setup(textStuff, g2);
		Dimension size = _textBox.getSize();
		// Enlarge the text box by one pixel in each direction
		_textBox.setSize(size.width + 1, size.height + 1);
		return _textBox;
	}

	protected void drawAwareness(Graphics2D g2,
	                             Stuff stuff,
	                             Collection awarenessInfos)
	{
		// Skip drawing awareness if there are no awareness infos.
		if (!awarenessInfos.isEmpty()) {
			super.drawAwareness(g2, stuff, awarenessInfos);
		}
	}


	/**
	 * Maps BOX_NOT_ALIGNED and the *_LEFT alignments to left and the *_CENTER ones to center. Every
	 * other value, including the *_RIGHT ones, maps to right.
	 */
	public static int getHorizontalAlignment(int boxAlignment)
	{
		int hAlign;
		if (boxAlignment == TextProperties.BOX_BOTTOM_LEFT ||
		    boxAlignment == TextProperties.BOX_TOP_LEFT ||
		    boxAlignment == TextProperties.BOX_CENTER_LEFT ||
		    boxAlignment == TextProperties.BOX_NOT_ALIGNED) {
			hAlign = StyleConstants.ALIGN_LEFT;
		} else if (boxAlignment == TextProperties.BOX_BOTTOM_CENTER ||
			boxAlignment == TextProperties.BOX_CENTER_CENTER ||
			boxAlignment == TextProperties.BOX_TOP_CENTER) {
			hAlign = StyleConstants.ALIGN_CENTER;
		} else {
			hAlign = StyleConstants.ALIGN_RIGHT;
		}
		return hAlign;
	}


	/**
	 * A text pane which renders a styled document. The document is created from the text and
	 * properties of a TextStuff and then kept by that TextStuff.
	 */
	protected static class TextPane extends FormulaPane
	{

		public TextPane()
		{
			setBorder(new EmptyBorder(2, 2, 2, 2));
			setMargin(new Insets(0, 0, 0, 0));
			setOpaque(false);
		}

		/**
		 * Prepares the component for rendering with the given <code>graphics2D</code> and the
		 * given parameters included in the given <code>textStuff</code>.
		 *
		 * @param textStuff
		 * @param g2
		 */
		public void setup(TextStuff textStuff, Graphics2D g2)
		{
			// The document is cached in the TextStuff and built only on first use. Later property
			// changes are not applied while a document is cached.
			StyledDocument document = textStuff.getDocument();
			if (document == null) {
				TextProperties textProperties = (TextProperties) textStuff.getGraphic().getProperties();
				int boxAlignment = textProperties.getBoxAlignment();
				int hAlign = getHorizontalAlignment(boxAlignment);
				document = createNewDocument();

				Style regular = setupGlobalFont(document, textProperties.getFont());
				StyleConstants.setAlignment(regular, hAlign);

				Color textColor = textProperties.getTextColor();
				StyleConstants.setForeground(regular, textColor);

				// init document
				try {
					((FormulaPane.NewDefaultStyledDocument) document).setText(textStuff.getText(), g2);
				} catch (BadLocationException e) {
					// On failure the document is still installed and cached, with whatever text it
					// holds.
					Log.debug("Setting up FormulaPane", e);
				}

				setDocument(document);
				textStuff.setDocument(document);
			} else {
				StyleConstants.getFontSize(document.getStyle("regular"));
				setDocument(document);
			}
			// The pane takes the stuff's text bounds, not its full bounds.
			Rectangle2D innerBounds = textStuff.getTextBounds();
			setBounds(innerBounds.getBounds());
		}
	}
}
