package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;

import javax.swing.ImageIcon;

public abstract class AbstractImageStuff extends RectangleStuff
{
    /**
     * Not serialized, so it is null after deserialization until getIcon rebuilds it.
     */
    private transient ImageIcon _icon;

    public AbstractImageStuff(Graphic graphic, ImageIcon icon)
    {
        super(graphic);
        _icon = icon;
        // A null icon leaves the graphic's size unchanged.
        if (_icon != null)
        {
            graphic.setSize(icon.getIconWidth(), icon.getIconHeight());
        }
    }

    /**
     * Get the icon, which is represented by this stuff element
     */
    public ImageIcon getIcon()
    {
        // The icon is rebuilt lazily. If reconstructIcon returns null, it is tried again on the
        // next call.
        if (_icon == null)
        {
            _icon = reconstructIcon();
        }
        return _icon;
    }

    public boolean isFilled()
    {
        return true;
    }

    /**
     * Image icon is after deserialisation not available anymore
     * Reconstruction has to be done by the stuff itself
     */
    protected abstract ImageIcon reconstructIcon();

}
