/*
 * Base mouse handler for drawing tools. It owns one Graphic and records the press point as that
 * graphic's first point; drag and release do nothing here and are left to subclasses.
 * MOVING_PROPERTIES is a single shared static style for showing a move: a thin, dashed, gray
 * outline with no fill.
 */
package de.fendedor.ipsi.whiteboard.sketch;

import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Viewer;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Basic manipulator that holds a graphic (initialized via a downclick at a
 * point) and provides properties to represent a moving operation.
 */
public class GraphicManipulator implements Manipulator {

    protected static AreaProperties MOVING_PROPERTIES = new MovingProperties();
    /**
     * Created with the manipulator; tools read it back through getGraphic to build the resulting
     * stuff.
     */
    private Graphic _graphic = new Graphic();
    protected Viewer viewer;

    public GraphicManipulator(Viewer viewer) {
        this.viewer = viewer;
    }

    public Graphic getGraphic() {
        return _graphic;
    }

    public void mousePressed(MouseEvent ev) {
        _graphic.setPoint1(ev.getX(), ev.getY());
    }

    public void mouseDragged(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
    }

    public Viewer getViewer() {
        return viewer;
    }

    /**
     * A null background means AbstractAreaView skips filling the area, so only the dashed outline
     * shows.
     */
    private static class MovingProperties extends AreaProperties {

        public MovingProperties() {
            setWidth(0.75f);
            setDashs(new float[]{5});
            setForegroundColor(Color.gray);
            setBackgroundColor(null);
        }
    }
}
