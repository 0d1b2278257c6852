/*
 * Text editor for mind map nodes that, for root nodes, first sets margins on the text properties,
 * then delegates margin computation to TextStuffEditor.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.Insets;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuffEditor;

import java.awt.Dimension;

public class NodesAutoResizeEditor extends TextStuffEditor {
    
    
    public NodesAutoResizeEditor() {
        this(false);
    }
    
    public NodesAutoResizeEditor(boolean stuffCreator) {
        super(stuffCreator);
    }
    
    protected Insets computeNewMargins(TextProperties textProperties, Dimension newTextBoxSize) {
        if (getStuff() instanceof RootNodeStuff) {
            // margins make the root node box sqrt(2) times the text box size
            double marginX = (Math.sqrt(2.0) - 1) / 2 * newTextBoxSize.getWidth();
            double marginY = (Math.sqrt(2.0) - 1) / 2 * newTextBoxSize.getHeight();
            // For a 100 by 40 text box this sets about 20.7 and 8.3 per side, giving roughly 141
            // by 57. Other nodes keep their existing insets.
            textProperties.setInsets(new Insets(marginY, marginX, marginY, marginX));
        }
        return super.computeNewMargins(textProperties, newTextBoxSize);
    }
    
}
