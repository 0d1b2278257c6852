/*
 * Holds text styling on top of area properties: font name, size, style, bold and italic flags,
 * text color, insets and box alignment. Unset values stay null, so getters fall back to the
 * defaults and updateImpl and hasNewProperties can treat null as "not specified" when merging or
 * comparing a partial property set. getFont builds a Font lazily and caches it in a transient
 * field, and every font-attribute setter clears that cache so the next call rebuilds it.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.whiteboard.operation.text.FontPool;

import java.awt.Color;
import java.awt.Font;

public class TextProperties extends AreaProperties {

	static final long serialVersionUID = 4145480045921803751L;

	/**
	 * BOX_NOT_ALIGNED is stored as a null field, so it counts as unset.
	 */
	public static final int BOX_NOT_ALIGNED = 0;

	public static final int BOX_TOP_LEFT = 1;

	public static final int BOX_TOP_RIGHT = 2;

	public static final int BOX_TOP_CENTER = 3;

	public static final int BOX_CENTER_LEFT = 4;

	public static final int BOX_CENTER_RIGHT = 5;

	public static final int BOX_CENTER_CENTER = 6;

	public static final int BOX_BOTTOM_LEFT = 7;

	public static final int BOX_BOTTOM_RIGHT = 8;

	public static final int BOX_BOTTOM_CENTER = 9;

	public static final int DEFAULT_FONT_SIZE = 12;

	public static final String DEFAULT_FONT_NAME = "SansSerif";

	public static final int DEFAULT_FONT_STYLE = Font.PLAIN;

	/**
	 * Holds a Color, the marker stored by setTextColor(null), or null when unset; getTextColor
	 * returns null for both the marker and the unset case.
	 */
	private Object textColor;

	private Insets insets;

	private Integer boxAlignment = null;

	private Integer fontSize;

	private String fontName;

	private Integer fontStyle;

	private Boolean italic;

	private Boolean bold;

	private transient Font font;

	public TextProperties() {
	}

	/**
	 * Text fields are copied only when other is a TextProperties; the cached Font is not copied
	 * and is rebuilt on the first getFont.
	 */
	public TextProperties(OutlineProperties other) {
		super(other);
		if (other instanceof TextProperties) {
			TextProperties tOther = (TextProperties) other;
			textColor = tOther.textColor;
			// getInsets creates zero insets on the source if it had none, so this line never reads
			// a null.
			insets = new Insets(tOther.getInsets());
			boxAlignment = tOther.boxAlignment;
			fontName = tOther.fontName;
			fontSize = tOther.fontSize;
			fontStyle = tOther.fontStyle;
			bold = tOther.bold;
			italic = tOther.italic;
		}
	}

	public void setBoxAlignment(int boxAlignment) {
		if (boxAlignment == BOX_NOT_ALIGNED) {
			this.boxAlignment = null;
		} else {
			this.boxAlignment = new Integer(boxAlignment);
		}
	}

	public int getBoxAlignment() {
		if (boxAlignment == null) {
			return BOX_NOT_ALIGNED;
		}
		return boxAlignment.intValue();
	}

	public int getFontStyle() {
		// The fontStyle field is not read here. Example: italic true and bold true give ITALIC (2)
		// plus BOLD (1) = 3; italic unset and bold true give PLAIN (0) plus BOLD = 1.
		int result = DEFAULT_FONT_STYLE;
		if (italic != null) {
			result = italic.booleanValue() ? Font.ITALIC : 0;
		}
		if (bold != null) {
			result += bold.booleanValue() ? Font.BOLD : 0;
		}
		return result;
	}

	public void setItalic(boolean italic) {
		this.italic = new Boolean(italic);
		font = null;
	}

	public void setBold(boolean bold) {
		this.bold = new Boolean(bold);
		font = null;
	}

	/**
	 * Also sets both flags so getFontStyle reflects the style; a plain style clears them. Every
	 * font setter clears the cached Font.
	 */
	public void setFontStyle(int fontStyle) {
		// A plain style is stored as null so it reads as unset in updateImpl and hasNewProperties.
		if (fontStyle == DEFAULT_FONT_STYLE) {
			this.fontStyle = null;
			this.bold = new Boolean(false);
			this.italic = new Boolean(false);
		} else {
			this.fontStyle = new Integer(fontStyle);
			if (isBold(fontStyle)) {
				this.bold = new Boolean(true);
			} else {
				this.bold = new Boolean(false);
			}
			if (isItalic(fontStyle)) {
				this.italic = new Boolean(true);
			} else {
				this.italic = new Boolean(false);
			}
		}
		font = null;
	}

	public int getFontSize() {
		if (fontSize == null) {
			return DEFAULT_FONT_SIZE;
		}
		return fontSize.intValue();
	}

	public void setFontSize(int fontSize) {
		this.fontSize = new Integer(fontSize);
		font = null;
	}

	public String getFontName() {
		if (fontName == null) {
			return DEFAULT_FONT_NAME;
		}
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		font = null;
	}

	public Font getFont() {
		if (font == null) {
			// Takes the pool's font for the name and derives the combined style and size; the int
			// size widens to the float overload of deriveFont.
			font = FontPool.getFont(getFontName()).deriveFont(
					getFontStyle(),
					getFontSize());
		}
		return font;
	}

	public void setFont(Font font) {
		// Each setter below resets font to null, so the given Font is dropped and the next getFont
		// rebuilds it by name, size and style.
		this.font = font;
		setFontName(font.getName());
		setFontSize(font.getSize());
		setFontStyle(font.getStyle());
	}

	public Color getTextColor() {
		if (textColor instanceof NullValue) {
			return null;
		}
		return (Color) textColor;
	}

	public void setTextColor(Color textColor) {
		if (textColor == null) {
			this.textColor = NULL_AS_VALUE;
		} else {
			this.textColor = textColor;
		}
	}

	protected void updateImpl(OutlineProperties properties) {
		super.updateImpl(properties);
		if (properties instanceof TextProperties) {
			TextProperties other = (TextProperties) properties;
			// Only fields the other object has set are taken; the marker from setTextColor(null)
			// is non-null, so it is copied as an explicit clear.
			if (other.textColor != null) {
				textColor = other.textColor;
			}
			if (other.fontSize != null) {
				fontSize = other.fontSize;
				font = null;
			}
			if (other.fontName != null) {
				fontName = other.fontName;
				font = null;
			}
			if (other.fontStyle != null) {
				// setFontStyle also rewrites bold and italic, so it runs before the flag copies
				// below, which then win when the other sets them.
				setFontStyle(other.fontStyle);
				font = null;
			}
			if (other.bold != null) {
				bold = other.bold;
				font = null;
			}
			if (other.italic != null) {
				italic = other.italic;
				font = null;
			}
		}
	}

	/**
	 * Only exact values count: ITALIC (2) or ITALIC+BOLD (3); a style with any other bits makes
	 * both checks false.
	 */
	private boolean isItalic(int style) {
		switch (style) {
			case Font.ITALIC :
			case Font.ITALIC + Font.BOLD :
				return true;
			default :
				return false;
		}

	}

	private boolean isBold(int style) {
		switch (style) {
			case Font.BOLD :
			case Font.ITALIC + Font.BOLD :
				return true;
			default :
				return false;
		}

	}

	/**
	 * Returns true as soon as the other sets a value that differs from this object's raw field;
	 * unset fields in the other are ignored. Because raw fields are compared, an explicit size 12
	 * counts as new against an unset size, although getFontSize reports 12 for both.
	 */
	public boolean hasNewProperties(OutlineProperties properties) {
		if (super.hasNewProperties(properties)) {
			return true;
		}
		if (properties instanceof TextProperties) {
			TextProperties other = (TextProperties) properties;
			if (other.textColor != null && !other.textColor.equals(textColor)) {
				return true;
			}
			if (other.fontName != null && !other.fontName.equals(fontName)) {
				return true;
			}
			if (other.fontStyle != null
					&& !other.fontStyle.equals(this.fontStyle)) {
				return true;
			}
			if (other.bold != null && !other.bold.equals(this.bold)) {
				return true;
			}
			if (other.italic != null && !other.italic.equals(this.italic)) {
				return true;
			}
			if (other.fontSize != null && !other.fontSize.equals(fontSize)) {
				return true;
			}
			return false;
		}
		return false;
	}

	public Insets getInsets() {
		// Lazily creates zero insets, so getInsets never returns null, even after setInsets(null).
		if (this.insets == null) {
			this.insets = new Insets(0.0, 0.0, 0.0, 0.0);
		}
		return this.insets;
	}

	public void setInsets(Insets newInsets) {
		this.insets = newInsets;
	}

	public void setInsets(double top, double left, double bottom, double right) {
		setInsets(new Insets(top, left, bottom, right));
	}

	public OutlineProperties copy() {
		return new TextProperties(this);
	}
}
