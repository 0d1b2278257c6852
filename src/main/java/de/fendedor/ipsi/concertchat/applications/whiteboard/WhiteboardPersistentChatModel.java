/*
 * Chat model for a session that opens the room "Chatroom1" on the session's channel with the given
 * chat timeline.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;

public class WhiteboardPersistentChatModel extends DefaultPersistentChatModel {
    public WhiteboardPersistentChatModel(IPersistentSession session,DefaultClientTimeline chatTimeline,String wbID) {
        super("Chatroom1",session.getChannel(),true,chatTimeline);
    }
}
