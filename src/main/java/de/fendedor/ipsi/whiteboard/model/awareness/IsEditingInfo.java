/*
 * Awareness record whose constructor passes the user, type, parameters and stuff ID unchanged to
 * the stuff awareness base, adding no state or behavior.
 */
package de.fendedor.ipsi.whiteboard.model.awareness;

import de.fendedor.ipsi.user.IUser;

public class IsEditingInfo
extends AbstractStuffAwarenessInfo
{
    public IsEditingInfo(IUser user,
                         String type,
                         Object parameters,
                         String stuffID)
    {
        super(user, type, parameters, stuffID);
    }
}
