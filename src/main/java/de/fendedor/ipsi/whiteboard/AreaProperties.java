/*
 * Extends outline properties with a background color that uses the same three states. Java null
 * means unspecified, the shared null marker means explicitly no color, and otherwise the field
 * holds a Color. Unspecified values are skipped when an update is merged, so an update can carry
 * only the fields it changes.
 */
package de.fendedor.ipsi.whiteboard;

import java.awt.Color;

public class AreaProperties extends OutlineProperties {
    final static long serialVersionUID = -6564908828682140789L;

    private Object backgroundColor;

    public AreaProperties() {
        backgroundColor = null;
    }

    public AreaProperties(OutlineProperties props) {
        super(props);

        // The background is taken over only from another AreaProperties; copying plain outline
        // properties leaves it unspecified.
        if (props instanceof AreaProperties)
            this.backgroundColor = ((AreaProperties) props).backgroundColor;
    }

    public Color getBackgroundColor() {
        if (backgroundColor instanceof NullValue)
            return null;

        return (Color) backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        if (color == null)
            this.backgroundColor = NULL_AS_VALUE;
        else
            this.backgroundColor = color;
    }

    protected void updateImpl(OutlineProperties newProps) {
        super.updateImpl(newProps);

        if (newProps instanceof AreaProperties) {
            AreaProperties newAreaProps = (AreaProperties) newProps;

            if (newAreaProps.backgroundColor != null)
                this.backgroundColor = newAreaProps.backgroundColor;
        }
    }

    public boolean hasNewProperties(OutlineProperties newProps) {
        if (super.hasNewProperties(newProps))
            return true;

        if (newProps instanceof AreaProperties) {
            AreaProperties newAProps = (AreaProperties) newProps;

            // A background counts as new only when the update specifies one that differs, e.g. red
            // over an unspecified background is new, but red over red is not.
            return (newAProps.backgroundColor != null && !newAProps.backgroundColor
                    .equals(backgroundColor));
        }

        return false;
    }

    public OutlineProperties copy() {
        return new AreaProperties(this);
    }
}
