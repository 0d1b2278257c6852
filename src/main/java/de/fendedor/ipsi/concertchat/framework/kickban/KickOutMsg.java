/*
 * Kick request naming the banning user, the banned user and the channel, with getters only.
 */
package de.fendedor.ipsi.concertchat.framework.kickban;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

public class KickOutMsg extends AbstractMessage {
    private String bannedUser;

    private String channelID;

    private String banningUser;

    /**
     * The argument order (banning, banned, channel) differs from the field order, and both users
     * are plain Strings, so swapping them is not caught at compile time.
     */
    public KickOutMsg(String banningUser, String bannedUser, String channelID) {
        this.banningUser = banningUser;
        this.bannedUser = bannedUser;
        this.channelID = channelID;
    }

    public String getBannedUser() {
        return bannedUser;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getBanningUser() {
        return banningUser;
    }
}
