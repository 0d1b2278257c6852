/*
 * Contract the chat client uses to reach the server. It covers a login reported to an
 * ILoginObserver, session join and leave by channel ID with an observer for the outcome, channel
 * registration, and the sending of messages and history requests. It also exposes the connection
 * quality model and the web server address.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.user.IUser;

import java.net.URL;
import java.util.Map;

/**
 * The client's connection: login, sessions and the channels' transport.
 */
public interface IClientConnection {
    public void login(String loginHandle, String password, boolean asGuest, Map paramMap,
                      ILoginObserver loginObserver);

    public void logout();

    public IUser getCurrentUser();

    public void joinSession(String channelID, String applicationName, ISessionJoinObserver observer);

    public void leaveSession(String channelID);

    public IChannel registerForChannel(String channelID);

    public IPersistentChannel registerForPersistentChannel(String channelID);

    public void sendMessage(MessageContainer messageContainer);

    public void sendRequest(HistoryRequest historyRequest);

    public IConnectionQualityModel getConnectionQualityModel();

    public URL getServerURL();
}
