/*
 * Passes kick-related server messages to the chat applet. The filter admits only
 * YouAreKickedOutMsg and KickOutAckMsg, and messageReceived sends each type to its own ChatApplet
 * callback. The Class objects used for filtering are looked up by name once and kept in static
 * fields, which are shared by every instance.
 */
package de.fendedor.ipsi.concertchat.framework.kickban;

import de.fendedor.ipsi.concertchat.client.ChatApplet;
import de.fraunhofer.ipsi.agilo.client.module.AbstractClientModule;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.OrFilter;

public class KickBanListenerModule extends AbstractClientModule {
    public static final String MODULE_NAME = "KickBanListener";

    private ChatApplet client;

    public KickBanListenerModule(ChatApplet client) {
        this.client = client;
    }

    protected IMessageFilter createMessageFilter() {
        // OrFilter lets a message through if it matches either type; each Class field is filled on
        // first use and reused afterwards.
        return new OrFilter(new MessageTypeFilter(youAreKickedOutMsgClass == null ? (youAreKickedOutMsgClass = classForName("de.fendedor.ipsi.concertchat.framework.kickban.YouAreKickedOutMsg")) : youAreKickedOutMsgClass), new MessageTypeFilter(kickOutAckMsgClass == null ? (kickOutAckMsgClass = classForName("de.fendedor.ipsi.concertchat.framework.kickban.KickOutAckMsg")) : kickOutAckMsgClass));
    }

    public void messageReceived(IMessage msg) {
        if (msg instanceof YouAreKickedOutMsg) {
            client.kickedOut();
        } else if (msg instanceof KickOutAckMsg) {
            KickOutAckMsg ackMsg = (KickOutAckMsg) msg;
            // The done flag, text and banned user are passed on; the ack's channel ID is not used
            // here.
            client.kickingDone(ackMsg.isDone(), ackMsg.getMsg(), ackMsg.getBannedUser());
        }
    }

    static Class youAreKickedOutMsgClass;

    static Class kickOutAckMsgClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the original exception as
     * its cause.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave without a throws clause; the
     * RuntimeException return type is never produced and only allows callers to write "throw
     * rethrow(t)".
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
