/*
 * Reply describing the outcome of a kick: the banned user, the channel, a done flag and a text.
 * KickBanListenerModule forwards all of these except the channel.
 */
package de.fendedor.ipsi.concertchat.framework.kickban;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

public class KickOutAckMsg extends AbstractMessage {
    private String bannedUser;

    private String channelID;

    /**
     * Handed to ChatApplet.kickingDone as its first argument.
     */
    private boolean done;

    private String msg;

    public KickOutAckMsg(String bannedUser, String channelID, boolean done, String msg) {
        this.bannedUser = bannedUser;
        this.channelID = channelID;
        this.done = done;
        this.msg = msg;
    }

    public String getBannedUser() {
        return bannedUser;
    }

    public String getChannelID() {
        return channelID;
    }

    public boolean isDone() {
        return done;
    }

    public String getMsg() {
        return msg;
    }
}
