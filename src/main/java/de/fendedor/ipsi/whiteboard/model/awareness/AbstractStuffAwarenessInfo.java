/*
 * Awareness record that ties a user, an awareness type and its parameters to one whiteboard stuff
 * ID, which it reports as its object.
 */
package de.fendedor.ipsi.whiteboard.model.awareness;

import de.fendedor.ipsi.chatblocks2.awareness.AbstractAwarenessInfo;
import de.fendedor.ipsi.user.IUser;

public class AbstractStuffAwarenessInfo
extends AbstractAwarenessInfo
{
    public static final String TEXT_EDITING_TYPE =
        "TextEditing";

    private String _stuffID;

    public AbstractStuffAwarenessInfo(IUser user,
                                      String type,
                                      Object parameters,
                                      String stuffID)
    {
        super(user, type, parameters);
        _stuffID = stuffID;
    }

    /**
     * Returns the stuff ID string, not the stuff itself, so callers comparing objects must compare
     * IDs.
     */
    public Object getObject()
    {
        return _stuffID;
    }
}
