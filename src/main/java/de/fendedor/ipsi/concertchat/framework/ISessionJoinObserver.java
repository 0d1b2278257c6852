/*
 * Receives either the joined session or a denial reason, each with the channel ID.
 */
package de.fendedor.ipsi.concertchat.framework;

public interface ISessionJoinObserver {
    public void sessionJoined(IPersistentSession session, String channelID);

    public void sessionJoinDenied(String channelID, String reason);
}
