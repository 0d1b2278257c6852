package de.fendedor.ipsi.concertchat.framework.kickban;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

/**
 * Sent to the user being removed. It carries only the id of the channel to leave.
 */
public class YouAreKickedOutMsg extends AbstractMessage {
    private String channelID;

    /**
         * @param channelID   Channel to leave.
         */
    public YouAreKickedOutMsg(String channelID) {
        this.channelID = channelID;
    }

    /**
         * @return ID of channel to leave.
         */
    public String getChannelID() {
        return channelID;
    }
}
