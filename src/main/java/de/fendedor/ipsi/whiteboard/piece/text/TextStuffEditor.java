package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.mathexpression.mathExpr.utils.FormulaPreview;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.gui.IScaleableView;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.StuffEditor;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.AbstractAreaView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a TextStuff while it is shown on the whiteboard. A creator editor works on the new stuff
 * itself. Otherwise it works on a copy, and stopEditing returns a command carrying the change.
 */
public class TextStuffEditor extends JTextPane implements StuffEditor
{
	private TextStuff                 textStuff;
	private TextStuff                 temporaryCopy;
	private double                    scale;
	private boolean                   stuffCreator;
	private Color                     background = Color.WHITE;
	private ChangeListener            scaleChangeListener;
	private IScaleableView            parent     = null;

	// True if a new, small text box was switched from box alignment 0
	// to box alignment 1 for editing; reset to 0 when editing stops.
	private boolean                   initialAligned;

	/**
	 * Restyles this pane whenever the copy's properties change.
	 */
	private ChangeListener            temporaryPropertiesObserver = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			OutlineProperties properties = (OutlineProperties) e.getSource();
			setupViewProperties(properties);
		}
	};

	/**
	 * Mirrors property changes made to the edited stuff onto the copy. It is registered only when
	 * editing an existing stuff.
	 */
	private ChangeListener            stuffPropertyObserver = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			OutlineProperties properties = (OutlineProperties) e.getSource();
			temporaryCopy.getGraphic().getProperties().update(properties);
		}
	};

	private DocumentListener resizeListener = new DocumentListener() {
		public void changedUpdate(DocumentEvent e) {
			resizeStuff();
		}

		public void insertUpdate(DocumentEvent e) {
			resizeStuff();
		}

		public void removeUpdate(DocumentEvent e) {
			resizeStuff();
		}

		// BOX_NOT_ALIGNED keeps the box size fixed, so typing resizes the box only for the other
		// alignments.
		private void resizeStuff() {
			if (getBoxAlignment() != TextProperties.BOX_NOT_ALIGNED) {
				updateStuffSize();
				synchBoundsWithStuff();
			}
		}
	};

	protected int getBoxAlignment() {
		return ((TextProperties)temporaryCopy.getGraphic().getProperties()).
			getBoxAlignment();
	}

	public TextStuffEditor()
	{
		this(false);
	}

	/**
	 * Keeps the resize listener on the document. Escape cancels editing through whichever
	 * Whiteboard contains this pane at the time the key is pressed.
	 */
	public TextStuffEditor(boolean stuffCreator)
	{
		new FormulaPreview(this);
		scaleChangeListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				IScaleableView scaleableView = (IScaleableView) e.getSource();
				TextStuffEditor.this.scale = scaleableView.getScale();
				TextStuffEditor.this.synchFontWithScale();
				TextStuffEditor.this.synchBoundsWithStuff();
			}
		};
		getDocument().addDocumentListener(resizeListener);
		setDoubleBuffered(false);
		setMargin(new Insets(0, 0, 0, 0));
		this.stuffCreator = stuffCreator;
		setAutoscrolls(true);
		AbstractAction cancelTextEditingAction =
			new AbstractAction("cancelTextEditing",
			                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)) {
				public void actionPerformed(ActionEvent e) {
					Whiteboard whiteboard = (Whiteboard) SwingUtilities.getAncestorOfClass(Whiteboard.class,
					                                                                TextStuffEditor.this);
					whiteboard.cancelEditing();
				}
			};
		ActionUtils.bind(this,
		                 JComponent.WHEN_FOCUSED,
		                 cancelTextEditingAction);
	}

	/**
	 * The font is scaled to the view, e.g. a 12 pt font at scale 1.5 becomes 18 pt. Nothing
	 * happens before startEditing has set a copy.
	 */
	private void synchFontWithScale()
	{
		if (temporaryCopy != null) {
			Font font = ((TextProperties) temporaryCopy.getGraphic().getProperties()).getFont();
			if (scale != 1d) {
				setFont(font.deriveFont(font.getSize2D() * (float) scale));
			} else {
				setFont(font);
			}
		}

	}

	public boolean isStuffCreator()
	{
		return stuffCreator;
	}

	/**
	 * A creator edits the new stuff directly, while any other editor edits a copy. A new box under
	 * 10 px in either dimension with BOX_NOT_ALIGNED is switched to BOX_TOP_LEFT so that it grows with
	 * the text.
	 */
	public Component startEditing(Stuff stuff)
	{
		this.textStuff = (TextStuff) stuff;
		if (isStuffCreator()) {
			temporaryCopy = textStuff;
			Graphic g = temporaryCopy.getGraphic();
			Rectangle boxBounds = g.getAbsoluteBounds();
			if (boxBounds.getHeight() < 10 ||
				boxBounds.getWidth() < 10) {
				if (getBoxAlignment() == TextProperties.BOX_NOT_ALIGNED) {
					initialAligned = true;
					((TextProperties) g.getProperties()).
						setBoxAlignment(TextProperties.BOX_TOP_LEFT);
					// User hasn't resized the box, so pretend as it is
					// resized to bottom and right which means deriving
					// upper left corner.
					int x, y;
					x = boxBounds.x;
					y = boxBounds.y;
					// Moves point 1 up and left by the border thickness, e.g. a box at (100,50)
					// with thickness 2 gets point 1 at (98,48).
					int thickness =
						(int) g.getProperties().getFinalWidth();
					g.setPoint1(x - thickness, y - thickness);
				} else {
					initialAligned = false;
				}
			}
		} else {
			// The observer is registered on the original before the copy is taken.
			textStuff.getGraphic().getProperties().addChangeListener(stuffPropertyObserver);
			temporaryCopy = (TextStuff) textStuff.copy();
		}
		temporaryCopy.getGraphic().getProperties().addChangeListener(temporaryPropertiesObserver);
		return this;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// Scale is applied through the font and the bounds, so a Graphics that is already scaled
		// by the same factor would apply it twice. This case is only logged.
		if (scale != 1d && g2.getTransform().getScaleX() == scale) {
			Log.debug("Surprise, it's scaled ");
			new Exception().printStackTrace();
		}
		paintOutline(g2);

	}

	/**
	 * Draws in unscaled stuff coordinates after g2.scale. A null foreground color means a
	 * transparent outline drawn with the shared transparent color and stroke.
	 */
	private void paintOutline(Graphics2D g2)
	{
		Graphic graphic = temporaryCopy.getGraphic();

		Color outlineColor = graphic.getProperties().getForegroundColor();
		Stroke outlineStroke = graphic.getProperties().getStroke();
		if (outlineColor == null) {
			outlineColor = AbstractAreaView.TRANSPARENT_OUTLINE_COLOR;
			outlineStroke = AbstractAreaView.TRANSPARENT_OUTLINE_STROKE;
		}
		Color bkpColor = g2.getColor();
		Stroke bkpStroke = g2.getStroke();
		Shape bkpClip = g2.getClip();

		g2.setColor(outlineColor);
		g2.scale(scale, scale);
		g2.setStroke(outlineStroke);

		Rectangle boxBounds = graphic.getAbsoluteBounds();

		// The offset of half the border width keeps the stroke inside the component.
		float borderHalf = graphic.getProperties().getFinalWidth()/2f;

		Rectangle2D rect = new Rectangle2D.Float(borderHalf, borderHalf,
												 boxBounds.width, boxBounds.height);
		g2.draw(rect);


		g2.setColor(bkpColor);
		g2.setStroke(bkpStroke);
		// Undoes the earlier scale by its inverse.
		g2.scale(1/scale, 1/scale);
		g2.setClip(bkpClip);

	}


	/**
	 * Takes the scale and background from an IScaleableView parent, and uses scale 1 otherwise.
	 * initView reads the copy, so startEditing must run before this pane is added.
	 */
	public void addNotify()
	{
		super.addNotify();
		if (getParent() instanceof IScaleableView) {
			parent = (IScaleableView) getParent();
			scale = parent.getScale();
			background = getParent().getBackground();
			parent.addChangeListener(scaleChangeListener);
		} else {
			scale = 1d;
		}
		initView();
		requestFocus();
	}

	/**
	 * Unregisters from the parent so that a removed editor gets no more scale events.
	 */
	public void removeNotify()
	{
		if (parent != null) {
			parent.removeChangeListener(scaleChangeListener);
			parent = null;
		}
		super.removeNotify();
		scale = 1d;
	}

	private void initView()
	{
		setupViewProperties(temporaryCopy.getGraphic().getProperties());
		// setText fires remove and insert events. The listener is detached so that those events do
		// not resize the box, and one explicit resize follows.
		getDocument().removeDocumentListener(resizeListener);
		setText(temporaryCopy.getText());
		getDocument().addDocumentListener(resizeListener);
		updateStuffSize();
		synchBoundsWithStuff();
	}

	private void setupViewProperties(OutlineProperties properties)
	{
		TextProperties textProperties = (TextProperties) properties;
		Color color = textProperties.getBackgroundColor();
		// A null background falls back to the parent's background, as taken in addNotify.
		if (color == null) {
			setBackground(background);
		} else {
			setOpaque(true);
			setBackground(color);
		}

		color = textProperties.getTextColor();
		if (color != null) {
			setForeground(color);
			setDisabledTextColor(color);
		}
		synchFontWithScale();
	}


	/**
	 * Invoked on some occasions when textstuff bounds must be synchronized with edit component.
	 */
	protected void synchBoundsWithStuff()
	{
		// Component bounds are the full stuff bounds at view scale. The margins become an empty
		// border, so the text lines up with the rendered stuff.
		Rectangle2D fullBounds = temporaryCopy.getFullBounds();
		Rectangle2D scaledBounds =
			ScalingUtilities.getScaledRectangle(scale,
			                                    fullBounds);
		setBounds(scaledBounds.getBounds());
		de.fendedor.ipsi.whiteboard.Insets margins = getTextMargins((TextProperties) temporaryCopy.getGraphic().
			getProperties());
		int top = ScalingUtilities.scale(scale, margins.top);
		int left = ScalingUtilities.scale(scale, margins.left);
		int bottom = ScalingUtilities.scale(scale, margins.bottom);
		int right = ScalingUtilities.scale(scale, margins.right);
		setBorder(new EmptyBorder(top, left, bottom, right));
	}

	/**
	 * Updates the stuff boundings as reaction of changes to the text content.
	 */
	protected void updateStuffSize() {
		// Measures plain text with the unscaled font, so the size is in stuff coordinates.
		if (getBoxAlignment() != TextProperties.BOX_NOT_ALIGNED) {
			resizeStuff(TextStuffEditor.
			            getTextboxSize(getGraphics(),
			                           getText(),
			                           ((TextProperties)
			                             temporaryCopy.getGraphic().getProperties()).
			                             getFont()));
		}

	}


	/**
	 * Resizes the graphic of the text stuff to fit the given text size.
	 *
	 * @param newTextSize size of the text without margins
	 */
	protected void resizeStuff(Dimension newTextSize) {
		// Fits the box to the text while keeping the edge or center given by the alignment.
		int alignment = getBoxAlignment();
		de.fendedor.ipsi.whiteboard.Insets margins = computeNewMargins((TextProperties)
		                 temporaryCopy.getGraphic().
		                 getProperties(), newTextSize);
		Graphic graphic = temporaryCopy.getGraphic();
		Rectangle oldBounds = graphic.getAbsoluteBounds();
		float borderThickness = graphic.getProperties().getFinalWidth();
		int x = (int)oldBounds.getX();
		int y = (int)oldBounds.getY();
		// New size is text plus margins on both sides plus border thickness, rounded.
		int newWidth =
			(int) Math.round(newTextSize.width + margins.left + margins.right +
			                 borderThickness);
		int newHeight =
			(int) Math.round(newTextSize.height + margins.top + margins.bottom +
			                 borderThickness);
		int dW = oldBounds.width - newWidth;
		int dH = oldBounds.height - newHeight;
		// With the *_RIGHT alignments the right edge stays put, and with the *_CENTER ones the center
		// does. For example, old width 100 and new width 80 give dW 20, so BOX_TOP_RIGHT moves x by
		// 20 and x by 10 for BOX_TOP_CENTER.
		if (alignment == TextProperties.BOX_TOP_RIGHT ||
		    alignment == TextProperties.BOX_CENTER_RIGHT ||
		    alignment == TextProperties.BOX_BOTTOM_RIGHT) {
			x = x + dW; // Move left edge by the width difference
		} else if (alignment == TextProperties.BOX_TOP_CENTER ||
		           alignment == TextProperties.BOX_CENTER_CENTER ||
		           alignment == TextProperties.BOX_BOTTOM_CENTER) {
			x = x + dW/2;  // Move left edge by half of width dif
		}
		// With the BOX_BOTTOM_* alignments the bottom edge stays put, and with BOX_CENTER_* the
		// vertical center does. Any other alignment keeps the top edge.
		if (alignment == TextProperties.BOX_BOTTOM_LEFT ||
		    alignment == TextProperties.BOX_BOTTOM_CENTER ||
		    alignment == TextProperties.BOX_BOTTOM_RIGHT) {
			y = y + dH; // Move upper edge by the height difference
		} else if (alignment == TextProperties.BOX_CENTER_LEFT ||
		           alignment == TextProperties.BOX_CENTER_CENTER ||
		           alignment == TextProperties.BOX_CENTER_RIGHT) {
			y = y + dH/2; // Move up edge by half of height dif
		}
		graphic.resize(x, y, x + newWidth, y + newHeight);
	}


	/**
	 * Computes the new margins from a given new text box size and old properties which hold the alignments.
	 *
	 * @param textProperties properties including the alignment to compute the necessary margins to fill
	 *                       from the text size.
	 * @param newTextBoxSize
	 * @return the new margins letting the text align differently inside the textbox.
	 */
	protected de.fendedor.ipsi.whiteboard.Insets computeNewMargins(TextProperties textProperties,
	                                           Dimension newTextBoxSize) {
		// Currently independent of the text size and equal to getTextMargins.
		return getTextMargins(textProperties);
	}

	public Stuff getStuff()
	{
		return textStuff;
	}

	protected TextStuff getTemporaryCopy()
	{
		return temporaryCopy;
	}

	public TextStuff getTextStuff()
	{
		return textStuff;
	}

	/**
	 * Drops both observers. Afterwards getStuff returns null until startEditing runs again.
	 */
	public void cancelEditing()
	{
		textStuff.getGraphic().getProperties().removeChangeListener(stuffPropertyObserver);
		temporaryCopy.getGraphic().getProperties().removeChangeListener(temporaryPropertiesObserver);
		textStuff = null;
		temporaryCopy = null;
	}

	/**
	 * Removes both observers before anything else, so later property changes no longer reach this
	 * editor.
	 */
	public Command stopEditing()
	{
		textStuff.getGraphic().getProperties().removeChangeListener(stuffPropertyObserver);
		temporaryCopy.getGraphic().getProperties().removeChangeListener(temporaryPropertiesObserver);
		String newText = getText();
		if (stuffCreator) {
			// An empty new box creates nothing.
			if (newText.length() == 0)
				return null;
			textStuff.setText(newText);

			// The resize runs while BOX_TOP_LEFT is still set, so the top-left corner stays fixed.
			// Only after that is the alignment reset to BOX_NOT_ALIGNED.
			if (initialAligned || getBoxAlignment() != TextProperties.BOX_NOT_ALIGNED) {
				resizeStuff(TextStuffEditor.
				            getStyledTextSize(getGraphics(),
				                           textStuff));
			}
			if (initialAligned) {
				((TextProperties) textStuff.getGraphic().
					getProperties()).setBoxAlignment(TextProperties.BOX_NOT_ALIGNED);

			}
			return new CreateCommand(textStuff);
		}

		// Unchanged text yields no command.
		if (newText.equals(textStuff.getText()))
			return null;
		// The bounds are computed on the copy, and the original changes only through the returned
		// command.
		if (getBoxAlignment() != TextProperties.BOX_NOT_ALIGNED) {
			temporaryCopy.setText(newText);
			resizeStuff(TextStuffEditor.
			            getStyledTextSize(getGraphics(),
			                           temporaryCopy));

			TextProperties properties =
				(TextProperties) temporaryCopy.getGraphic().
					getProperties();

			return new ChangeTextCommand(newText,
			                             textStuff,
			                             temporaryCopy.getGraphic().getAbsoluteBounds(),
			                             properties.getInsets());
		} else {
			// With alignment 0 the box keeps its size, so the command gets no bounds and no
			// insets.
			return new ChangeTextCommand(newText, textStuff, null, null);
		}
	}

	/**
	 * Shared by all editors. Every measurement overwrites their font and text.
	 */
	private static JTextArea pureTextSizeComponent = null;
	private static TextView.TextPane styleTextSizeComponent;

	/**
	 * Each margin is inset + border + 2 px, rounded. For example, inset 3 and border 1.5 give
	 * round(6.5) = 7.
	 */
	public static de.fendedor.ipsi.whiteboard.Insets getTextMargins(TextProperties textProperties)
	{
		double border = textProperties.getFinalWidth();
		de.fendedor.ipsi.whiteboard.Insets insets = textProperties.getInsets();
		int right = (int) Math.round(insets.right + border + 2);
		int left = (int) Math.round(insets.left + border + 2);
		int top = (int) Math.round(insets.top + border + 2);
		int bottom = (int) Math.round(insets.bottom + border + 2);
		return new de.fendedor.ipsi.whiteboard.Insets(top, left, bottom, right);
	}

	/**
	 * Preferred size of a borderless JTextArea holding the text. The Graphics argument is not
	 * used.
	 */
	public static Dimension getTextboxSize(Graphics g,
	                                       String text,
	                                       Font font)
	{
		if (pureTextSizeComponent == null) {
			pureTextSizeComponent = new JTextArea();
			pureTextSizeComponent.setBorder(null);
		}
		pureTextSizeComponent.setFont(font);
		pureTextSizeComponent.setText(text);
		return pureTextSizeComponent.getPreferredSize();
	}

	/**
	 * Measures styled text with a borderless TextPane, so the 2 px border of TextPane is left out.
	 */
	public static Dimension getStyledTextSize(Graphics g,
	                                       TextStuff textStuff)
	{
		if (styleTextSizeComponent == null) {
			styleTextSizeComponent = new TextView.TextPane();
			styleTextSizeComponent.setBorder(null);
		}
		styleTextSizeComponent.setup(textStuff, (Graphics2D) g);
		return styleTextSizeComponent.getPreferredSize();
	}

}
