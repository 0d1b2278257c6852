/*
 * Attaches formula support to a JTextPane: it swaps in an editor kit whose views paint a red wave
 * under text flagged as a wrong formula, and it listens to the pane's document. After each text
 * insertion or removal, a task queued on the event thread resets the two formula attributes over
 * the whole text. That task then finds each delimited formula with the FormulaPane matcher, parses
 * it with MathExpr and tags its range with either a FormulaView or the wrong-formula flag. A
 * mouse-motion handler reads the FormulaView attribute under the pointer and shows it in a popup
 * window above that spot, hiding the popup elsewhere or when focus leaves the pane. The document
 * listener is moved along whenever the pane's "document" property changes.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.utils;

import de.fendedor.ipsi.mathexpression.mathExpr.FormulaView;
import de.fendedor.ipsi.mathexpression.mathExpr.MathExpr;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.regex.Matcher;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/** An editor kit helper class for the javax.swing.JTextPane component which
 *  enables additional support for the display of mathematical equations.
 *  Whenever the text changes, the formulas found in it will be parsed by the
 *  MathExpr class. A successfully parsed formula will be shown in a popup
 *  while the mouse is over it. If a parsing error occurs a squiggly line
 *  will be drawn below the wrong equation. */
public class FormulaPreview {
    /**
     * Attribute key that marks a character run whose formula failed to parse; WrapperView.paint
     * tests for exactly this key paired with WRONG_FORMULA_VALUE.
     */
    public static final String WRONG_FORMULA_KEY  = "wrongFormula";
    public static final Boolean WRONG_FORMULA_VALUE = Boolean.TRUE;
    /**
     * Attribute key whose value is either a FormulaView for a parsed formula or NO_FORMULA;
     * MouseOverHandler opens a popup only when the value is a FormulaView.
     */
    public static final Object FORMULA_KEY        = "formulaView";
    public static final Object NO_FORMULA         = "nothing";

    private JTextPane textPane;

    /**
     * Kept in a field so the constructor and the "document" property listener can both add it to
     * and remove it from documents.
     */
    DocumentListener documentListener = new DocumentListener () {
        // checkText itself only changes attributes, and attribute changes are reported through
        // this method, so leaving it empty keeps a rescan from scheduling another rescan.
        public void changedUpdate(DocumentEvent e) {    
        }

        // Inserted or removed text can create, break or shift a formula, so both cases rescan the
        // whole text.
        public void insertUpdate(DocumentEvent e) {
            checkText();
        }

        public void removeUpdate(DocumentEvent e) {
            checkText();
        }

        private void checkText() {
            // Invoke later, because the document may not be changed during a 
            // listener notification event. 
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The document is fetched when the task runs, so the scan sees the pane's
                    // current document and its text after the edit.
                    StyledDocument document = (StyledDocument)textPane.getDocument();
                    SimpleAttributeSet attr = new SimpleAttributeSet();
                    // reset the wrong and formula attributes
                    attr.addAttribute(WRONG_FORMULA_KEY, Boolean.FALSE);
                    attr.addAttribute(FORMULA_KEY, NO_FORMULA);
                    document.setCharacterAttributes(0, document.getLength(),
                        attr, false);
                    String str = "";
                    try {
                        str = document.getText(0, document.getLength());
                    } catch (BadLocationException ex) {
                        // Do nothing
                    }
                    // Matching runs over the full document text, so matcher.start() is directly a
                    // document offset; each match includes its start and end delimiters.
                    Matcher matcher = FormulaPane.getFormulaMatcher(str);
                    while (matcher.find()) {
                        String s = matcher.group();
                        // Skips matches whose length does not exceed the two delimiters together,
                        // i.e. those with an empty body; if both delimiters were 2 characters
                        // long, a 4-character match would be skipped and a 5-character match would
                        // give a 1-character expression.
                        if (s.length() > FormulaPane.FORMULA_DEL_START.length()+
                                         FormulaPane.FORMULA_DEL_END.length()) {
                            // Cuts the delimiters off; with 2-character delimiters and a
                            // 9-character match this is substring(2, 7), a 5-character expression.
                            String expr = s.substring(
                                FormulaPane.FORMULA_DEL_START.length(),
                                s.length() - FormulaPane.FORMULA_DEL_END.length());
                            try {
                                // Any exception from parsing or from building the view lands in
                                // the catch below and flags the range as wrong.
                                TreeNode node = MathExpr.getTree(expr);
                                // The pane's current graphics serves as the measuring reference,
                                // with a fixed size of 12.0.
                                FormulaView formulaView = new FormulaView(
                                    node, (Graphics2D)textPane.getGraphics(), 
                                    12.0);
                                SimpleAttributeSet formulaSet = 
                                    new SimpleAttributeSet();
                                formulaSet.addAttribute(FORMULA_KEY, formulaView);
                                // The attribute covers the whole match including delimiters, so
                                // hovering over a delimiter also shows the popup.
                                document.setCharacterAttributes(
                                    matcher.start(),s.length(), formulaSet, false);
                            } catch (Exception e) {
                                // FORMULA_KEY on this range keeps NO_FORMULA from the reset above,
                                // so a wrong formula gets the wave but never a popup.
                                SimpleAttributeSet wrongFormula = 
                                    new SimpleAttributeSet();
                                wrongFormula.addAttribute(WRONG_FORMULA_KEY,
                                    WRONG_FORMULA_VALUE);
                                document.setCharacterAttributes( matcher.start(),
                                    s.length(), wrongFormula, false);
                            }
                        }
                    }
                }
            });
            
        }
        
    };

    /**
     * The cast requires the pane's current kit to be a StyledEditorKit, which JTextPane's default
     * kit is.
     */
    public FormulaPreview (JTextPane pane) {
        this.textPane = pane;
        // use the WrappingEditorKit
        textPane.setEditorKit(new WrappingEditorKit(
            (StyledEditorKit)textPane.getEditorKit()));
        // Read only after setEditorKit, because installing a kit gives the pane a fresh document
        // from createDefaultDocument, which the wrapper forwards to the wrapped kit.
        Document document = textPane.getDocument();
        document.addDocumentListener(documentListener);
        // Keeps exactly one document listened to when setDocument replaces the document; the old
        // document stops triggering scans and the new one starts.
        textPane.addPropertyChangeListener("document",
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Document oldDocument = (Document)evt.getOldValue();
                    if (oldDocument != null)
                        oldDocument.removeDocumentListener(documentListener);
                    Document newDocument = (Document)evt.getNewValue();
                    if (newDocument != null) 
                        newDocument.addDocumentListener(documentListener);
                }
            }
        );
        // Hover popups depend on the FORMULA_KEY attributes the scan writes.
        textPane.addMouseMotionListener(new MouseOverHandler());
        textPane.addFocusListener(new FocusListener () {
            public void focusGained(FocusEvent e) {
                
            }

            // Focus moving into the popup window itself leaves it open; any other focus loss hides
            // it.
            public void focusLost(FocusEvent e) {
                if ((formulaPopup != null) && 
                    (e.getOppositeComponent() != formulaPopup))
                    formulaPopup.hide();
            }});

    }

    /**
     * A wrapper for StyledEditorKit which acts as an EditorKit decorator.
     * This EditorKit can be used for Swing library Text Components. If it is 
     * applied to a JEditorPane (or extensions of JEditorPane like
     * JTextPane), a squiggly line will be drawn below the words which are
     * flagged in the WRONG_FORMULA_KEY attribute in the Document. 
     */ 
    private static class WrappingEditorKit extends StyledEditorKit {

        /**
         * The wrapped kit; every method of this wrapper except clone and getViewFactory hands the
         * call straight to it.
         */
        private StyledEditorKit editorKit = null;

        public WrappingEditorKit(StyledEditorKit editorKit) {
            this.editorKit = editorKit;
        }

        public StyledEditorKit getStyledEditorKit() {
            return editorKit;
        }

        public Object clone() {
            // The clone wraps the same kit instance rather than a copy of it.
            return new WrappingEditorKit(editorKit);
        }

        public void deinstall(JEditorPane c) {
            editorKit.deinstall(c);
        }

        public Element getCharacterAttributeRun() {
            return editorKit.getCharacterAttributeRun();
        }

        public MutableAttributeSet getInputAttributes() {
            return editorKit.getInputAttributes();
        }

        public void install(JEditorPane c) {
            editorKit.install(c);
        }

        public String getContentType() {
            return editorKit.getContentType();
        }

        public Action[] getActions() {
            return editorKit.getActions();
        }

        public Caret createCaret() {
            return editorKit.createCaret();
        }

        public Document createDefaultDocument() {
            return editorKit.createDefaultDocument();
        }

        public ViewFactory getViewFactory() {
            // A new factory is built on each call; it wraps the views the delegate factory creates
            // so their painting can add the wave.
            return new WrapperViewFactory(editorKit.getViewFactory());
        }

        public void read(InputStream in, Document doc, int pos) 
            throws IOException, BadLocationException {
        
            editorKit.read(in, doc, pos);
        }

        public void write(OutputStream out, Document doc, int pos, int len) 
            throws IOException, BadLocationException {
            
            editorKit.write(out, doc, pos, len);
        }

        public void read(Reader in, Document doc, int pos) 
            throws IOException, BadLocationException {
        
            editorKit.read(in, doc, pos);
        }

        public void write(Writer out, Document doc, int pos, int len) 
            throws IOException, BadLocationException {
            
            editorKit.write(out, doc, pos, len);
        }

        /** A ViewFactory which returns ViewWrappers. */
        private static class WrapperViewFactory implements ViewFactory {
    
            private ViewFactory delegate;

            public WrapperViewFactory(ViewFactory delegate) {
                this.delegate = delegate;
            }

            public View create(Element elem) {
                // WrapperView's constructor calls getElement on the created view, so the delegate
                // must return a non-null view for every element it is asked to create.
                return new WrapperView(delegate.create(elem));
            }
        }

        /** A Viewwrapper which will forward all messages to the delegate (the
         *  wrapped view), except paint, which will be delegated and then a
         *  squiggly line will be drawn below the words which are flagged in 
         *  the WRONG_FORMULA_KEY attribute in the Document. */
        private static class WrapperView extends View {
            /**
             * The wrapped view; every method except paint returns or does exactly what this view
             * does.
             */
            private View view = null;
            /**
             * Vertical pixel offsets of the wave, indexed by x coordinate modulo the table length.
             */
            private int[] wavePoints = new int[10];

            public WrapperView(View view) {
                super(view.getElement());
                this.view = view;
                // Each entry is round(cos(4*PI*i/10)), giving 1, 0, -1, -1, 0, 1, 0, -1, -1, 0:
                // two wave periods of 5 pixels in the 10 entries.
                for (int i = 0; i < wavePoints.length; i++) {
                    wavePoints[i] = (int)(Math.round(
                        Math.cos(2 * i * (2 * Math.PI / wavePoints.length))));
                }
            }


            public void append(View child) { view.append(child); }
            public View breakView(int axis, int offset, float pos, float len)
                {return view.breakView(axis, offset, pos, len);}
            public void changedUpdate(DocumentEvent changes, Shape allocation, 
                ViewFactory factory) {view.changedUpdate(changes, allocation, 
                factory);}
            public View createFragment(int startOffset, int endOffset)
                {return view.createFragment(startOffset, endOffset);}
            public boolean equals(Object other) {return view.equals(other);}
            public float getAlignment(int axis)
                {return view.getAlignment(axis);}
            public AttributeSet getAttributes() {return view.getAttributes();}
            public int getBreakWeight(int axis, float pos, float len)
                {return view.getBreakWeight(axis, pos, len);}
            public Shape getChildAllocation(int index, Shape allocation)
                {return view.getChildAllocation(index, allocation);}
            public Container getContainer() {return view.getContainer();}
            public Document getDocument() {return view.getDocument();}
            public Element getElement() {return view.getElement();}
            public int getEndOffset() {return view.getEndOffset();}
            public Graphics getGraphics() {return view.getGraphics();}
            public float getMaximumSpan(int axis)
                {return view.getMaximumSpan(axis);}
            public float getMinimumSpan(int axis)
                {return view.getMinimumSpan(axis);}
            public int getNextVisualPositionFrom(int pos, Position.Bias b,
                Shape allocation, int direction, Position.Bias[] biasRet) 
                throws BadLocationException {
                return view.getNextVisualPositionFrom(pos, b, allocation,
                    direction, biasRet);
            }    

            public View getParent() {return view.getParent();}
            public float getPreferredSpan(int axis)
                {return view.getPreferredSpan(axis);}
            public int getResizeWeight(int axis)
                {return view.getResizeWeight(axis);}
            public int getStartOffset() {return view.getStartOffset();}
            public String getToolTipText(float x, float y, Shape allocation)
                {return view.getToolTipText(x, y, allocation);}
            public View getView(int index) {return view.getView(index);}
            public int getViewCount() {return view.getViewCount();}
            public ViewFactory getViewFactory()
                {return view.getViewFactory();}
        
            public int getViewIndex(float x, float y, Shape allocation)
                {return view.getViewIndex(x, y, allocation);}
            public int getViewIndex(int pos, Position.Bias b)
                {return view.getViewIndex(pos, b);}
            public void insert(int offset, View child) 
                {view.insert(offset, child);}
            public void insertUpdate(DocumentEvent changes, Shape allocation, 
                ViewFactory factory) 
                {view.insertUpdate(changes, allocation, factory);}
            public boolean isVisible() {return view.isVisible();}
            public Shape modelToView(int pos, Shape allocation, 
                Position.Bias bias) 
                throws BadLocationException {
                return view.modelToView(pos, allocation, bias);
            }
            public Shape modelToView(int startPos, Position.Bias startBias,
                int endPos, Position.Bias endBias, Shape allocation) 
                throws BadLocationException {
                return view.modelToView(startPos, startBias, endPos, endBias, 
                    allocation);
            }
            public void paint(Graphics g, Shape allocation) {
                // The delegate paints the text first, so the wave is drawn on top of it.
                view.paint(g, allocation); 
                // if attribute invalid is set, paint it
                if (getAttributes().containsAttribute(WRONG_FORMULA_KEY, 
                    WRONG_FORMULA_VALUE)) {
                    Rectangle r = allocation.getBounds();
                    Color c = g.getColor(); 
                    g.setColor(Color.red);
                    // For each pixel column a one-point line is drawn 2 pixels above the bottom
                    // minus the table value; at x=10 the index is 0 and y is bottom-3, at x=12 the
                    // index is 2 and y is bottom-1. Indexing by absolute x keeps the wave in phase
                    // across neighbouring views.
                    for (int x = r.x; x < r.x + r.width; x++)
                        g.drawLine(x, r.y+r.height-2-wavePoints[x % 
                            wavePoints.length], x, r.y + r.height-2 -
                            wavePoints[x % wavePoints.length]);
                    // Restores the caller's color so later painting with this Graphics is not red.
                    g.setColor(c);
                }
            }
            public void preferenceChanged(View child, boolean width,
                boolean height) 
                {view.preferenceChanged(child, width, height);}
            public void remove(int index) 
                {view.remove(index);}
            public void removeAll() 
                {view.removeAll();}
            public void removeUpdate(DocumentEvent changes, Shape allocation, 
                ViewFactory factory) {
                view.removeUpdate(changes, allocation, factory);
            }
            public void replace(int offset, int length, View[] views)
                {view.replace(offset, length, views);}
            public void setParent(View parent)
                {view.setParent(parent);}
            public void setSize(float width, float height)
                {view.setSize(width, height);}
            public int viewToModel(float x, float y, Shape allocation, 
                Position.Bias[] biasReturn) 
                {return view.viewToModel(x, y, allocation, biasReturn);}
        }
    }

    public static void main (String[] args) {
        // Demo entry point: shows an empty pane in a test frame and then attaches the preview to
        // it.
        TestFrame.initLookAndFeel();
        JTextPane test = new JTextPane();
        TestFrame.showTestFrame(test);
        new FormulaPreview(test);
    }

    // the popup which displays the formula view the mouse is over
    private JWindow formulaPopup = null;

    // returns the popup and creates it too if necessary
    private JWindow getPopup() {
        // Created on first use and owned by the frame that contains the pane; the empty border
        // puts 3 pixels of padding above and below and 5 pixels left and right.
        if (formulaPopup == null) {
            formulaPopup = new JWindow(GUIUtilities.getFrame(textPane));
            ((JComponent)formulaPopup.getContentPane()).setBorder(
                new EmptyBorder(3,5,3,5));
        }
        return formulaPopup;
    }

    // displays a popup with the formula underneath the mouse
    private class MouseOverHandler extends MouseMotionAdapter {
        /**
         * Compared by identity; since every scan builds new FormulaView objects, the first move
         * after a rescan rebuilds the popup even for an unchanged formula.
         */
        private FormulaView lastView;
        public void mouseMoved(MouseEvent e) {
            Point point = e.getPoint();
            // viewToModel returns the nearest text offset, so the pointer need not be exactly over
            // a character to hit a formula.
            int i = textPane.viewToModel(point);
            Element element = ((StyledDocument)textPane.getDocument()).
                getCharacterElement(i);
            AttributeSet attributes = element.getAttributes();
            Object attribute = attributes.getAttribute(FORMULA_KEY);
            if (attribute instanceof FormulaView) {
                FormulaView newView = (FormulaView)attribute;
                // only rebuild the popup if the view changed or it is hidden
                if ( (newView != lastView) || !getPopup().isVisible() ) {
                    lastView = newView;
                    // The content pane is emptied first so it holds only the view being shown.
                    getPopup().getContentPane().removeAll();
                    getPopup().getContentPane().add(newView);
                    getPopup().getContentPane().setBackground(Color.yellow);
                    getPopup().pack();
                    try {
                        // The popup is placed relative to the on-screen rectangle of the hovered
                        // offset.
                        Rectangle rectangle = textPane.modelToView(i);
                        Point location = new Point();
                        Dimension size = getPopup().getSize();
                        // Centers the popup horizontally on that rectangle and leaves a 6-pixel
                        // gap above it; with a rectangle at x=100, y=40, width 0 and a popup sized
                        // 80 by 30, the location is (60, 4) in pane coordinates.
                        location.x = rectangle.x + rectangle.width/2 - size.width/2;
                        location.y = rectangle.y - size.height - 6;
                        // JWindow locations are screen coordinates, so the point is converted from
                        // the pane's coordinate space.
                        SwingUtilities.convertPointToScreen(location, textPane);
                        getPopup().setLocation(location);
                    } catch (BadLocationException ex) {
                        // If the offset has no on-screen position, the popup is placed relative to
                        // the pane instead.
                        getPopup().setLocationRelativeTo(textPane);
                    }
                }
                getPopup().show();
            } else {
                // Calling getPopup here creates the window on the first mouse movement, even when
                // that movement is not over a formula.
                getPopup().hide();
            }
        }
    }
}
