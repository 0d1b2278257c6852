/*
 * Base for area-shaped Stuff that connectors can attach to. A hit anywhere inside the shape counts
 * as a hit. Every move or resize asks each attached connector to lay itself out again. The
 * connector list is created on first use and is transient, so after deserialization it is empty
 * until connectors register again.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.whiteboard.connector.ConnectorStuff;

public abstract class AbstractTwoDimensionalStuff extends Stuff {
    final static long serialVersionUID = 1356181754925772728L;

    private transient Selection connectors;

    public AbstractTwoDimensionalStuff() {
        this(null);
    }

    public AbstractTwoDimensionalStuff(Graphic graphic) {
        super(graphic);
    }

    public boolean hitBy(int x, int y) {
        return hitWithin(x, y);
    }

    protected abstract boolean hitWithin(int x, int y);

    protected abstract boolean hitOutline(int x, int y);

    // returns the connectors attached to this stuff when it is deleted
    public Selection deleted() {
        // Deletion hands back a copy of the attached connectors, so the caller can handle them
        // while this list stays unchanged.
        if (connectors != null && !connectors.isEmpty())
            return new Selection(connectors);
        return Selection.EMPTY_SELECTION;
    }

    public boolean isFilled() {
        // Assumes the graphic's properties are AreaProperties. A null background color, whether
        // unspecified or set to null explicitly, reads as unfilled.
        return ((AreaProperties) getGraphic().getProperties())
                .getBackgroundColor() != null;
    }

    public boolean isConnectable() {
        return true;
    }

    protected Selection getConnectors() {
        if (connectors == null)
            connectors = new Selection();
        return connectors;
    }

    public void addConnector(ConnectorStuff connector) {
        // Duplicate registrations are ignored, so each connector is laid out once per move or
        // resize.
        if (!getConnectors().contains(connector))
            getConnectors().add(connector);
    }

    public void removeConnector(ConnectorStuff connector) {
        getConnectors().remove(connector);
    }

    public void resize(int x1, int y1, int x2, int y2) {
        super.resize(x1, y1, x2, y2);
        layoutConnectors();
    }

    public void layoutConnectors() {
        if (connectors != null) {
            for (int i = 0; i < connectors.size(); i++) {
                ConnectorStuff stuff = (ConnectorStuff) connectors.get(i);
                stuff.layout();
            }
        }
    }

    public void move(int dx, int dy) {
        super.move(dx, dy);
        layoutConnectors();
    }
}
