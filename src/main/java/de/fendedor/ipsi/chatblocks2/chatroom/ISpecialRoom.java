package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.utils.gui.IApplicationView;

/**
 * An ISpecialRoom is a room that has an own graphical user interface.
 */
public interface ISpecialRoom extends IChatRoom {
    /**
     * Returns the view that controls this special room.
     *
     * @return an IApplicationView.
     */
    IApplicationView getView();

}
