/*
 * A read-only styled text pane that shows text with formulas, URLs and smileys drawn in place.
 * fill gets a new NewDefaultStyledDocument from BetterEditorKit, copies the font and alignment
 * into its "regular" style, and calls setText. setText inserts the plain text, then makes three
 * passes over it: formulas get FormulaView components, URLs get the "link" style, and smileys get
 * icon styles. The kit's view factory gives each component element a view that paints the
 * component itself into the text's graphics. All three patterns are compiled once, when the class
 * loads, from delimiters that can be configured.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.utils;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.MathExpr;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class FormulaPane extends JTextPane
{
    /**
     * Both delimiters are read once, when the class loads, and default to "$". A later change to
     * these fields does not affect FORMULA_PATTERN, which is already compiled.
     */
    static String FORMULA_DEL_START
        = SystemProperties.getProperty("ipsi.mathexpression.tags.start", "$");
    static String FORMULA_DEL_END
        = SystemProperties.getProperty("ipsi.mathexpression.tags.end", "$");

    private static Pattern FORMULA_PATTERN;
    /**
     * This array and SMILEY_TEXT run in parallel: entry i of one belongs to entry i of the other.
     * initStyles loops over this array's length and indexes SMILEY_TEXT with it, so both arrays
     * must have the same length.
     */
    private static String[] SMILEY_FILE_NAMES = { "smile.gif", "indifferent.gif", "frown.gif", "wink.gif", "yes.gif", "no.gif" };
    private static String[] SMILEY_TEXT = { ":-)", ":-I", ":-(", ";-)", ":yes:", ":no:" };
    private static String SMILEY_ICON_PATH = "de/fendedor/ipsi/chatblocks2/res/";
    private static Pattern SMILEY_PATTERN;
    private static final String URL_PATTERN_STRING = "((http|https|ftp)://[/\\w\\.\\-\\+\\?%=&;~:,#]+)|(www\\x2E[/\\w\\.\\-\\+\\?%=&~;:,#]+)";
    private static Pattern URL_PATTERN;

    public final static String REGULAR_STYLENAME= "regular";
    public final static String LINK_STYLENAME= "link";

    // static initializer
    static
    {
        // Builds an alternation of escaped literals, for example "(:-\))|(:-I)|...". Each smiley
        // gets its own group and a trailing '|'.
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<SMILEY_TEXT.length; i++)
        {
            convert(buffer, SMILEY_TEXT[i]).append('|');
        }
        // Removes the final '|'. Math.max keeps the length at zero if the smiley array is empty.
        buffer.setLength(Math.max(0,buffer.length()-1));

        String SMILEY_PATTERN_STRING = buffer.toString();
        
        // With the default "$" this builds "(\$[^\$]+\$)". A formula is one or more characters
        // between the start and the end delimiter, and it cannot contain the end delimiter.
        String FORMULA_PATTERN_STRING = convert(new StringBuffer(),
            new StringBuffer()
                .append(FORMULA_DEL_START)
                .append("[^")
                .append(FORMULA_DEL_END)
                .append("]+")
                .append(FORMULA_DEL_END)
                .toString()).toString();
            
        SMILEY_PATTERN = Pattern.compile(SMILEY_PATTERN_STRING);
        FORMULA_PATTERN = Pattern.compile(FORMULA_PATTERN_STRING);
        URL_PATTERN = Pattern.compile(URL_PATTERN_STRING);
    }

    /**
     * Each call returns a new Matcher on the shared compiled pattern, so callers never share
     * matching state.
     */
    static Matcher getURLMatcher(String text) {
        return URL_PATTERN.matcher(text);
    }

    static Matcher getFormulaMatcher(String text) {
        return FORMULA_PATTERN.matcher(text);
    }
    
    /** Escape a string for usage as literal substring description in a regex.
     * @param buffer a buffer the characters will be appended to
     * @param str	the string to be escaped
     */
    public static StringBuffer convert(StringBuffer buffer, String str)
    {
    	// Wrapping the literal in a group lets several converted strings be joined with '|'
    	// without the alternation splitting any one literal.
    	buffer.append('(');
    	for (int i=0; i<str.length(); i++)
    	{
    		char c = str.charAt(i);
    		// Only these four characters get a backslash; every other character is appended
    		// unchanged. For example, ":-)" becomes "(:-\))".
    		if ((c=='(') || (c==')') || (c=='\\') || (c=='$'))
    		{
    			buffer.append("\\");
    		}
    		buffer.append(c);
    	}
    	buffer.append(')');
    	return buffer;
    }

	/**
	 * The custom kit must be installed here, because createNewDocument casts the kit's default
	 * document to NewDefaultStyledDocument.
	 */
	public FormulaPane()
	{
		super();
		setEditable(false);
		setEditorKit(new BetterEditorKit());
	}

	/**
	 * Each call builds a fresh document and replaces the current one. Font and alignment are set
	 * on the "regular" style before setText, so the inserted text and the size of each FormulaView
	 * pick them up. The alignment value should be one of the StyleConstants.ALIGN_* values. If a
	 * BadLocationException occurs, it is only logged, and whatever was inserted is still
	 * installed.
	 */
	public StyledDocument fill(String text, Graphics2D g2d, Font font, int horizontalAlignment)
	{
		NewDefaultStyledDocument nddoc= this.createNewDocument();
		Style regular= setupGlobalFont(nddoc, font);		
		StyleConstants.setAlignment(regular, horizontalAlignment);
		
		try
		{
			nddoc.setText(text, g2d);
		}
		catch(BadLocationException e)
		{
			Log.debug("Setting up FormulaPane", e);
		}
		setDocument(nddoc);
		
		return nddoc;
	}
    
	/**
	 * Changes the document's "regular" style in place. Because "link" and the smiley styles
	 * resolve through it, they inherit the family, size, bold and italic settings unless they
	 * override them. The document must already hold a style with this name, which
	 * NewDefaultStyledDocument.initStyles adds.
	 */
	protected Style setupGlobalFont(StyledDocument ndoc, Font font) 
	{
		Style reg=ndoc.getStyle(REGULAR_STYLENAME); 
	    StyleConstants.setFontFamily(reg, font.getFamily());
	    StyleConstants.setFontSize(reg, font.getSize());
	    StyleConstants.setBold(reg, font.isBold());
	    StyleConstants.setItalic(reg, font.isItalic());  
	    return reg;
	}

	/**
	 * The cast succeeds only while the installed kit creates NewDefaultStyledDocument instances,
	 * as BetterEditorKit does.
	 */
	protected NewDefaultStyledDocument createNewDocument() 
	{
	    return (NewDefaultStyledDocument) getEditorKit().createDefaultDocument();
	}

	static public class BetterEditorKit extends StyledEditorKit
	{
        private BetterViewFactory viewFactory = new BetterViewFactory();
        
		public ViewFactory getViewFactory()
		{
        	return viewFactory;
		}
        
		public Document createDefaultDocument()
        { 
            return new NewDefaultStyledDocument(); 
		}
        
	    static private class BetterViewFactory implements ViewFactory
	    {
	        /**
	         * Each element name maps to one view type. Component elements get a view that paints
	         * directly, and a null or unknown name falls back to LabelView.
	         */
	        public View create(Element elem)
	        {
	            String kind = elem.getName();
	            if (kind != null)
	            {
	                if (kind.equals(AbstractDocument.ContentElementName))
	                {
	                    return new LabelView(elem);
	                }
	                else if (kind.equals(AbstractDocument.ParagraphElementName))
	                {
	                    return new ParagraphView(elem);
	                }
	                else if (kind.equals(AbstractDocument.SectionElementName))
	                {
	                    return new BoxView(elem, View.Y_AXIS);
	                }
	                else if (kind.equals(StyleConstants.ComponentElementName))
	                {
	                    return new DirectPaintingComponentView(elem); 
	                }
	                else if (kind.equals(StyleConstants.IconElementName))
	                {
	                    return new IconView(elem);
	                }
	            }
	            return new LabelView(elem);
	        }
	        
	        static private class DirectPaintingComponentView extends ComponentView
	        {
	            public DirectPaintingComponentView(Element elem)
	            {
	                super(elem);
	            }

	            /**
	             * Sizes the component to the view's allocation and copies the element's foreground
	             * colour onto it. It then shifts the graphics origin to the component, so
	             * FormulaView.draw and Component.paint can draw at (0,0). The graphics is shifted
	             * back afterwards so later views paint at the correct offsets.
	             */
	            public void paint(Graphics g, Shape a)
	            {
	                if (getComponent()!=null)
	                {
	                    Component c = getComponent();
	                    Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
	                    c.setBounds(alloc.x, alloc.y, alloc.width, alloc.height);
	                    
	                    Rectangle r = c.getBounds();
	                    
	                    Color fg = ((StyledDocument) getDocument()).getForeground(getAttributes());
	                    if (fg!=null)
	                    {
	                    	c.setForeground(fg);
	                    }
	                    
	                    g.translate(r.x, r.y);
	                    if (c instanceof FormulaView)
	                    {
	                        ((FormulaView)c).draw(g);
	                    }
	                    else
	                    {
	                        c.paint(g);
	                    }
	                    g.translate(-r.x, -r.y);
	                }
	                
	            }
	        }
	    }
	    
	}
	

    /**
     * Document that decorates formulas, URLs and smileys in its text.
     */
    static public class NewDefaultStyledDocument extends DefaultStyledDocument
    {
        /**
         * initStyles must run first, because "regular" stays null until it does.
         */
        public NewDefaultStyledDocument()
        {
            initStyles();
            setParagraphAttributes(0, 0, this.regular, true);
        }

        /**
         * With an empty body, no listener receives attribute-change events from the many
         * setCharacterAttributes calls in setText. Insert and remove events are not affected.
         */
        protected void fireChangedUpdate(DocumentEvent e)
        {
        	// We don't need change events...
        }

        /**
         * The text is inserted at offset 0, so matcher offsets equal document offsets only when
         * the document starts out empty. The passes run in order: formulas, then URLs, then
         * smileys. Formulas and URLs merge their attributes into the text; smileys replace the
         * attributes on their range.
         */
        public void setText(String text, Graphics2D g2d)
            throws BadLocationException
        {
            insertString(0, text, regular);
            setParagraphAttributes(0, getLength(), regular, false);
            
            Matcher matcher;
            
            // 2. Judge if there are Mathematic expressions and make 
            // them look good!!!
            matcher = getFormulaMatcher(text);
            String formula;
            while(matcher.find())
            {
            	formula= matcher.group();
            	// A match must be longer than both delimiters together. For "a $x^2$ b", the match
            	// "$x^2$" has 5 characters, which is more than 2, and stripping leaves "x^2". The
            	// component attribute then covers offsets 2 to 7, delimiters included.
            	if(formula.length() > (FORMULA_DEL_START.length() + FORMULA_DEL_END.length()) )
            	{
            		// strip the delimiters
            		formula= formula.substring(FORMULA_DEL_START.length(),
            		        formula.length() - FORMULA_DEL_END.length());
            		try
	            	{
            		    // If parsing or building the view throws, the message is logged and the
            		    // formula stays plain "regular" text.
            		    TreeNode root = MathExpr.getTree(formula);
            		    FormulaView formViewComp=
            		        new FormulaView(root, g2d,
            		            StyleConstants.getFontSize(regular));
            		    
            		    // some additional style for the formula
	        	        SimpleAttributeSet attrs = new SimpleAttributeSet();
            		    StyleConstants.setComponent(attrs, formViewComp);
            		    StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_CENTER);
            		    
	        	        setCharacterAttributes(matcher.start(), matcher.end()-matcher.start(), attrs, false);
	            	}
            		catch(Exception e)
            		{
            		Log.debug(e.getMessage());
            	}
            }
            }
            
            // 3. URL look good!!
            matcher = getURLMatcher(text);
            while(matcher.find())
            {
            	// Merges in underline, blue and left alignment, keeping any attributes the range
            	// already has.
            	setCharacterAttributes(matcher.start(),matcher.end()-matcher.start(), link, false);
            }
            
            // 4. Smilies look good
            matcher= SMILEY_PATTERN.matcher(text);
            while(matcher.find())
            {
            	String smileytext= matcher.group();
            	// Each smiley style is named after its own text, so the matched string is the
            	// lookup key.
            	Style style= getStyle(smileytext);
            	if(style != null)
            	{
            		// Passing true replaces all attributes on the range with the smiley style,
            		// including any link attributes from the previous pass.
            		setCharacterAttributes(matcher.start(),matcher.end()-matcher.start(), style, true);
            	}
            }
        }

        protected void initStyles()
        {
            // "regular" is based on the default StyleContext style. Every style added after it
            // resolves through it, so setupGlobalFont reaches them all.
            regular = addStyle(REGULAR_STYLENAME, StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE));
            link = addStyle(LINK_STYLENAME, this.regular);
            StyleConstants.setUnderline(link, true);
            StyleConstants.setAlignment(link, StyleConstants.ALIGN_LEFT);
            StyleConstants.setForeground(link, Color.BLUE);
            
            // one style per smiley, named after the smiley text
            Style smileyStyles[] = new Style[SMILEY_FILE_NAMES.length];
            for(int i= 0; i<SMILEY_FILE_NAMES.length; i++)
            {
                smileyStyles[i] = addStyle(SMILEY_TEXT[i], this.regular);
                String path = new StringBuffer().append(SMILEY_ICON_PATH).append(SMILEY_FILE_NAMES[i]).toString();
                // The icon is loaded from the class path through ImageUtilities. If it is null,
                // the style only centres the smiley, and its text is shown as written.
                ImageIcon icon = ImageUtilities.getImageIcon(path, this);
                StyleConstants.setAlignment(
                        smileyStyles[i],
                        StyleConstants.ALIGN_CENTER);
                if (icon != null)
                {
                    StyleConstants.setIcon(smileyStyles[i], icon);
                }
            }
        }

        /**
         * Both styles are assigned in initStyles, which the constructor calls before anything else
         * uses them.
         */
        private Style regular;
        private Style link;
    }
}
