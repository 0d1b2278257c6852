package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class IconStuff extends AbstractImageStuff
{
    /**
     * A fixed UID keeps serialized icons readable across builds of this class.
     */
    static final long serialVersionUID = -2775827788572154538L;
    private String _iconName;

    public IconStuff(Graphic graphic, String iconName)
    {
        // An unknown name gives a null icon, which leaves the graphic's size unchanged.
        super(graphic, IconCollection.getInstance().getIcon(iconName));
        _iconName = iconName;
    }

    /**
     * Type identifier of this class
     * Will be used as reference for the view
     */
    public String getTypeIdentifier()
    {
        return "ICON";
    }

    /**
     * The name alone is enough to rebuild the image through IconCollection.
     */
    public String getEssentialInfo()
    {
        return getIconName();
    }

    public String getIconName()
    {
        return _iconName;
    }


    /**
     * Image icon is after deserialisation not available anymore
     * Reconstruction has to be done by the stuff itself
     */
    protected ImageIcon reconstructIcon()
    {
        return IconCollection.getInstance().getIcon(_iconName);
    }

    /**
     * Make a copy of this element
     */
    public Stuff copy()
    {
        // The constructor resets the size to the icon's natural size. The source size, which may
        // have been resized, is applied again after that.
        IconStuff copy = new IconStuff(getGraphic().copy(), _iconName);

        Dimension dim = getGraphic().getSize();
        copy.getGraphic().setSize(dim.width, dim.height);

        return copy;
    }

}
