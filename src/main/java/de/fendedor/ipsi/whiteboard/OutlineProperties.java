/*
 * Outline settings such as color, dash pattern, width and arrowheads, used both as a shape's
 * current state and as a partial update to it. Each setting is kept as an Object with three
 * states: null for unspecified, the shared NullValue marker for explicitly none, and otherwise the
 * value. The Stroke is built lazily and cleared whenever width, dashes or an update change it.
 * Change listeners are held in a multicaster created on first registration, and they are notified
 * only by update when something differs. Stroke and multicaster are transient, so a deserialized
 * copy starts without a cache or listeners.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.utils.ChangeEventMulticaster;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.AbstractAreaView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OutlineProperties implements Serializable
{
    static final long serialVersionUID = 5070179367564130825L;

    /**
     * All NullValue instances compare equal, so the marker read back from a deserialized copy
     * still matches the shared one.
     */
    protected static class NullValue implements Serializable
    {
        private static final long serialVersionUID = -8380576232856724790L;

        public boolean equals(java.lang.Object obj)
        {
             return(obj instanceof NullValue);
        }

        public int hashCode()
        {
            return(0);
        }
    }

    protected final static NullValue NULL_AS_VALUE = new NullValue();

    private Object foregroundColor;

    private Object dashs;

    private Object width;
    
    private transient Stroke stroke;

    /**
     * Null means unspecified, which reads as no arrow.
     */
    private Boolean hasStartArrow;

    private Boolean hasEndArrow;
    
    private transient ChangeEventMulticaster eventMulticaster;

    public OutlineProperties()
    {
        foregroundColor = null;
        width = null;
        dashs = null;
    }

    /**
     * Field values are taken by reference, so a dash array is shared with the source. The stroke
     * and listeners are not carried over.
     */
    public OutlineProperties(OutlineProperties props)
    {
        foregroundColor = props.foregroundColor;
        dashs = props.dashs;
        width = props.width;
        hasStartArrow = props.hasStartArrow;
        hasEndArrow = props.hasEndArrow;
    }

    /**
     * @return the Stroke
     */
    public Stroke getStroke()
    {
        if (stroke == null)
        {
            // An unspecified width gives 0, and unspecified or explicitly empty dashes give a null
            // array, which draws a solid line.
            stroke = new BasicStroke(getWidth(), BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 10.0f, getDashs(), 0);
        }
        return stroke;
    }

    public boolean getHasStartArrow()
    {
        return hasStartArrow != null && hasStartArrow.booleanValue();
    }

    public void setHasStartArrow(boolean arrow)
    {
        hasStartArrow = new Boolean(arrow);
    }

    public boolean getHasEndArrow()
    {
        return hasEndArrow != null && hasEndArrow.booleanValue();
    }

    public void setHasEndArrow(boolean arrow)
    {
        hasEndArrow = new Boolean(arrow);
    }

    public Color getForegroundColor()
    {
        if (foregroundColor instanceof NullValue)
            return(null);

        return((Color) foregroundColor);
    }

    public void setForegroundColor(Color color)
    {
        if (color == null)
            this.foregroundColor = NULL_AS_VALUE;
        else this.foregroundColor = color;
    }

    public float[] getDashs()
    {
        if (dashs instanceof NullValue)
            return null;

        return (float[])dashs;
    }

    public void setDashs(float[] dashs)
    {
        if (dashs == null)
            this.dashs = NULL_AS_VALUE;
        else
            this.dashs = dashs;

        stroke = null;
    }

    public float getFinalWidth()
    {
        // With no outline color, the width of the transparent outline stroke is used in place of
        // the stored width.
        if (getForegroundColor() == null)
            return AbstractAreaView.TRANSPARENT_OUTLINE_STROKE.getLineWidth();

        return getWidth();
    }

    public float getWidth()
    {
        if (width == null)
            return(0.0f);

        return(((Float) width).floatValue());
    }

    public void setWidth(float width)
    {
        this.width = new Float(width);
        stroke = null;
    }

    public void update(OutlineProperties newProps)
    {
        // Listeners are called only when at least one specified field differs, and all of them
        // receive the same reused ChangeEvent.
        if (hasNewProperties(newProps))
        {
            updateImpl(newProps);

            if (eventMulticaster != null)
                eventMulticaster.fireReusableEvent();
        }
    }
    
    protected void updateImpl(OutlineProperties newProps)
    {        
        // Only fields the update specifies are copied, so nulls leave current values alone, while
        // an explicit null marker does overwrite them.
        if (newProps.hasStartArrow != null)
            hasStartArrow = newProps.hasStartArrow;
        if (newProps.hasEndArrow != null)
            hasEndArrow = newProps.hasEndArrow;
        if (newProps.foregroundColor != null)
            foregroundColor = newProps.foregroundColor;
        if (newProps.dashs != null)
            dashs = newProps.dashs;
        if (newProps.width != null)
            width = newProps.width;
        stroke = null;
    }
    
    public boolean hasNewProperties(OutlineProperties newProps)
    {
        if (newProps.hasStartArrow != null && !newProps.hasStartArrow.equals(hasStartArrow))
            return true;
        if (newProps.hasEndArrow != null && !newProps.hasEndArrow.equals(hasEndArrow))
            return true;
        if (newProps.foregroundColor != null && !newProps.foregroundColor.equals(foregroundColor))
            return true;
        // Dashes are compared by content through getDashs, e.g. an explicit no-dash update against
        // unspecified dashes counts as unchanged, since both read as null.
        if (newProps.dashs != null && !Arrays.equals(newProps.getDashs(), getDashs()))
            return true;
        if (newProps.width != null && !newProps.width.equals(width))
            return true;

        return false;
    }
    
    public OutlineProperties copy()
    {
        return new OutlineProperties(this);
    }

    // also Change Event Management
    private synchronized ChangeEventMulticaster getMulticaster()
    {
        if (eventMulticaster == null)
        {
            eventMulticaster = new ChangeEventMulticaster();
            eventMulticaster.setReusableEvent(new ChangeEvent(this));
        }

        return eventMulticaster;
    }

    public void addChangeListener(ChangeListener l)
    {
        getMulticaster().addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        getMulticaster().removeChangeListener(l);
    }
}
