/*
 * Shows text markers through the editor's Highlighter instead of painting on the Graphics2D. The
 * highlight handle for each editor is kept in TextMarkerProperties, so repeated drawMarker calls
 * reuse or move one highlight instead of stacking new ones, and hideMarker removes it. Each public
 * method first stores the given component as the current editor, and the offset helpers then work
 * on that editor. That editor also serves to place connector line end points and to hit-test
 * points against the marker range via viewToModel.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.text.TextUtilities;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class TextMarkerRenderer implements IMarkerRenderer {

    /**
     * Overwritten at the start of every public method; the cast in setComponent fails for
     * components that are not text components.
     */
    private JTextComponent editor;

    private void setComponent(Component component) {
        this.editor = (JTextComponent) component;
    }

    protected JTextComponent getEditor() {
        return this.editor;
    }

    public void drawMarker(
            ITargetViewModel viewModel,
            IMarker marker,
            IMarkerProperties properties,
            Component c,
            Graphics2D g /* not used as we use the text hightlighter */
    ) {

        setComponent(c);

        TextMarkerProperties tProps = (TextMarkerProperties) properties;
        TextMarker tMarker = (TextMarker) marker;

        int start = getStartOffset(tMarker);
        int end = getEndOffset(tMarker);

        try {

            // This lookup also forgets a handle the editor's highlighter no longer holds, so a
            // stale entry leads to a fresh addHighlight below.
            Highlighter.Highlight highlightForEditor = tProps.getHighlightFor(editor);

            if (highlightForEditor != null) {

                // Unchanged offsets return early, which skips a needless highlighter change and
                // repaint.
                if (highlightForEditor.getStartOffset() == start && highlightForEditor.getEndOffset() == end) {
                    return; // tag is correct.
                }

                // An existing highlight is moved even when the marker is now empty, while an empty
                // marker never gets a new one.
                editor.getHighlighter().changeHighlight(highlightForEditor, start, end);
                // just update it!
            } else {
                if (!tMarker.isEmpty()) {
                    // The painter comes from the shared reference properties. Offsets outside the
                    // document make addHighlight or changeHighlight throw BadLocationException.
                    Highlighter.Highlight tag = (Highlighter.Highlight) editor.getHighlighter().addHighlight(start, end, tProps.getProperties().getTextMarkerPainter());
                    tProps.setHighlight(editor, tag);
                }
            }

        } catch (BadLocationException e) {
            // ignored, the marker is simply not drawn
        } catch (NullPointerException npe) {
            // ignored, the marker is simply not drawn
            return;
        }

    }

    protected int getEndOffset(TextMarker markerRef) {
        return markerRef.getEnd();
    }

    protected int getStartOffset(TextMarker markerRef) {
        return markerRef.getOffset();
    }

    public void hideMarker(IMarker marker, IMarkerProperties properties, Component component) {
        setComponent(component);
        TextMarkerProperties tProps = (TextMarkerProperties) properties;

        Highlighter.Highlight tag = tProps.getHighlightFor(editor);

        if (tag == null) {
            return;
        }

        editor.getHighlighter().removeHighlight(tag);
        // Storing null makes later lookups return null until a new highlight is drawn.
        tProps.setHighlight(editor, null);
    }

    public ViewPoint getTargetLineEndPoint(
            IMarker marker, ITargetViewModel viewModel, Component component, int side /* top = above, down = below */) {
        setComponent(component);

        if (marker == null || !(marker instanceof TextMarker)) {
            return null;
        }

        TextMarker tMarker = (TextMarker) marker;

        /**
         *  make line come from upper left of target char for above and
         *  from lower left of target char for below
         */

        boolean connectTop = -2 == side;

        // Only side == -2 counts as top, and any other value uses the bottom. For a marker of
        // length 5 the top picks index 2 and the bottom picks index 4, its last character. For a
        // marker of length 1 the top picks index 1.
        int targetCharIndex = connectTop ? Math.min(2, tMarker.getLength()) : tMarker.getLength() - 1;

        int targetCharOffset = getStartOffset(tMarker) + targetCharIndex;
        Rectangle targetCharRectangle = TextUtilities.getCharRectangle(editor, targetCharOffset);

        // Top uses the character rectangle's upper-left corner, and the bottom shifts it down by
        // the rectangle height to the lower-left.
        Point p = targetCharRectangle.getLocation();
        if (!connectTop) {
            p.translate(0, targetCharRectangle.height);
        }

        return new ViewPoint(p);
    }

    public boolean contains(
            IMarker marker, ITargetViewModel viewModel, ImageMarkerProperties properties, Point p, Component component) {
        setComponent(component);
        TextMarker tMarker = (TextMarker) marker;
        int offset = getOffset(p);
        // Both ends are inclusive: for offsets 10 to 15, a point that maps to offset 15 still
        // counts as inside.
        return getStartOffset(tMarker) <= offset && offset <= getEndOffset(tMarker);
    }

    protected int getOffset(Point pInMessageArea) {
        return editor.viewToModel(pInMessageArea);
    }
}
