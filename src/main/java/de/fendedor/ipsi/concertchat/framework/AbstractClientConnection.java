/*
 * Wraps the subclass login in an observer that records the user on success, both here and through
 * User.setCurrent, before passing the event on to the caller's observer. Channels created here
 * send through this connection's sendMessage, which hands the container straight back to the
 * channel map, so unless a subclass overrides it, the sender's own listeners receive each message.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.ConnectionQualityModel;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.User;

import java.util.Map;

/**
 * Login bookkeeping, the current user and the connection quality model of a connection.
 * Subclasses do the login itself in doLogin and transport sessions and channels.
 */
public abstract class AbstractClientConnection extends ClientConnection {
    private IUser currentUser;
    protected ConnectionQualityModel connectionQualityModel = new ConnectionQualityModel();

    public void login(String loginHandle, String password, boolean asGuest, Map paramMap,
                      final ILoginObserver loginObserver) {
        // The wrapper runs when doLogin reports; currentUser stays unchanged on a failed login,
        // and the caller's observer is notified in both cases.
        doLogin(loginHandle, password, asGuest, paramMap, new ILoginObserver() {
            public void loggedIn(LoginEvent event) {
                if (event.isSuccessfull()) {
                    currentUser = event.getUser();
                    User.setCurrent(currentUser);
                }
                loginObserver.loggedIn(event);
            }
        });
    }

    protected abstract void doLogin(String loginHandle, String password, boolean asGuest,
                                    Map paramMap, ILoginObserver loginObserver);

    public IUser getCurrentUser() {
        return currentUser;
    }

    public IConnectionQualityModel getConnectionQualityModel() {
        return connectionQualityModel;
    }

    /**
     * A plain channel whose messages go out through sendMessage(MessageContainer).
     */
    public IChannel registerForChannel(String channelID) {
        AbstractChannel channel = new AbstractChannel(channelID) {
            protected void sendMessage(MessageContainer messageContainer) {
                AbstractClientConnection.this.sendMessage(messageContainer);
            }
        };
        AbstractChannelMap channelMap = AbstractChannelMap.getChannelMap();
        // Without a channel map no join request can be sent, so the channel is marked joined at
        // once.
        if (channelMap != null)
            channelMap.registerChannel(channel);
        else
            channel.setJoined(true);
        return channel;
    }

    /**
     * Without a server the message comes back to the channel it was sent on.
     */
    public void sendMessage(MessageContainer messageContainer) {
        AbstractChannelMap channelMap = AbstractChannelMap.getChannelMap();
        // Without a channel map the message is dropped silently.
        if (channelMap != null)
            channelMap.messageReceived(messageContainer.getChannelID(), messageContainer);
    }
}
