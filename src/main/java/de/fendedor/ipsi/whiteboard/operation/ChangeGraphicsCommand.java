/*
 * Command that applies one set of outline properties to every stuff in a selection and can restore
 * each stuff's earlier properties. The first execute stores a copy of each stuff's current
 * properties in a map keyed by stuff before updating them. Later executes, as in a redo, reuse
 * that map, so the stored values stay the originals. Undo writes the stored properties back and
 * lowers each internal version.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Changes the graphic properties of a selection of stuffs.
 */
public class ChangeGraphicsCommand
extends AbstractSelectionCommand
{
    static final long serialVersionUID = 8601871344474102938L;
    
    private OutlineProperties _properties;

    /**
     * Transient, so a deserialized command starts with no undo data and builds it on its first
     * execute.
     */
    private transient HashMap _undoInfo = null;

    public ChangeGraphicsCommand(Selection selection,
                                 OutlineProperties properties)
    {
        super(selection);
        _properties = properties;
    }

    public void execute(ShownWorld shownWorld)
    {
        boolean undoInfoNeed = _undoInfo == null;
        if (undoInfoNeed) {
            _undoInfo = new HashMap();
        }
        Iterator iterator = getSelection().stuffIterator();
        while (iterator.hasNext()) {
            Stuff stuff = (Stuff) iterator.next();
            OutlineProperties stuffProperties = stuff.getGraphic().getProperties();
            if (undoInfoNeed) {
                OutlineProperties oldProperties =
                    stuffProperties.copy();
                _undoInfo.put(stuff, oldProperties);
            }
            stuffProperties.update(_properties);
            stuff.incInternalVersion();
        }
    }

    public void undo(ShownWorld shownWorld)
    {
        Iterator it = getSelection().stuffIterator();
        while (it.hasNext()) {
            Stuff stuff = (Stuff) it.next();
            OutlineProperties oldProperties = (OutlineProperties)
                _undoInfo.get(stuff);

            OutlineProperties stuffProperties = stuff.getGraphic().getProperties();

            stuffProperties.update(oldProperties);
            stuff.decInternalVersion();
        }
    }

    public String getShortDescription()
    {
        String userName = getOperatorHandle();
        String message = Whiteboard.loadResString("command.change.graphics");
        message = StringUtilities.replacePlaceholder(message, '1', userName);
        return message;
    }
}
