/*
 * Manipulator for placing an icon. It copies the viewer's current properties into the graphic as
 * outline properties and keeps the icon name chosen beforehand. It ignores the mouse press and
 * records only the release position, as the graphic's first point.
 */
package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;

import java.awt.event.MouseEvent;

public class IconManipulator extends GraphicManipulator
{
    private String _iconName;
    
    public IconManipulator(Viewer viewer, String iconName)
    {
        super(viewer);
        getGraphic().setProperties(new OutlineProperties(viewer.getCurrentProperties()));
        _iconName = iconName;
    }
    
    public String getIconName()
    {
        return _iconName;
    }
    
    public void mousePressed(MouseEvent ev)
    {
    }
    
    public void mouseReleased(MouseEvent ev)
    {
        getGraphic().setPoint1(ev.getX(), ev.getY());
    }
    
}
