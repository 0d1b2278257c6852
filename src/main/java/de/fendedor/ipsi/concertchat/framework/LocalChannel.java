/*
 * Runs a chat channel entirely inside one JVM. Every LocalChannel registers itself with one shared
 * connector when constructed. A send on a joined channel goes to the connector, which numbers the
 * message, serializes it once and then hands each joined registered channel a copy, all on the
 * calling thread. Channels that are not joined are skipped on both the sending and the receiving
 * side.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.NetworkUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-process channel: every instance registers with one shared connector, so a message sent on any
 * joined instance is delivered to all joined instances, the sender included.
 */
public class LocalChannel extends AbstractChannel {
    public LocalChannel() {
        super("localChannel");
        // Registration happens before the joined flag is set, so a new instance is in the delivery
        // list from the moment it exists.
        LocalChannelConnector.getConnector().registerChannel(this);
        setJoined(true);
    }

    protected void sendMessage(MessageContainer messageContainer) {

        // A send from a channel that is not joined is dropped silently; nothing reaches the
        // connector.
        if (isJoined())
            LocalChannelConnector.getConnector().sendMessage(messageContainer);
    }

    static class LocalChannelConnector {
        /**
         * Created lazily by getConnector, and shared by every LocalChannel in the JVM.
         */
        private static LocalChannelConnector singleton = null;
        private List localChannels;


        public static LocalChannelConnector getConnector() {
            if (singleton == null) singleton = new LocalChannelConnector();
            return singleton;
        }

        /**
         * Maps a message type string to the last index handed out for that type; feeds
         * getTypedIndex.
         */
        private HashMap typeCounts = new HashMap();
        private int globalIndex = 0;


        private LocalChannelConnector() {
            this.localChannels = new ArrayList();
        }

        public void registerChannel(LocalChannel localChannel){
            localChannels.add(localChannel);
        }

        /**
         * Stamps the container before it is serialized, so every receiver sees the same indices.
         * globalIndex counts messages of all types, while the type index counts per type. For
         * example, sending "chat", "chat", "draw" gives global 0,1,2 and type indices 0,1,0.
         */
        public void sendMessage(MessageContainer o) {
            o.setTypeIndex(getTypedIndex(o.getType()));
            o.setGlobalIndex(globalIndex);
            globalIndex++;
            Runnable messageSending = new MessageSending(NetworkUtilities.objectToByteArray(o));
            // delivered synchronously on the calling thread
            messageSending.run();
        }

        /**
         * Returns 0 the first time a type is seen, then 1, 2 and so on for that type, storing the
         * new value back in the map.
         */
        private int getTypedIndex(String type) {
            Integer count = (Integer) typeCounts.get(type);
            if (count == null) {
                count = new Integer(0);
            } else {
                count = new Integer(count.intValue() + 1);
            }
            typeCounts.put(type, count);
            return count.intValue();
        }

        private class MessageSending implements Runnable {
            private final byte[] bytes;

            public MessageSending(byte[] bytes) {
                this.bytes = bytes;
            }

            public void run() {
                // each joined channel receives its own deserialized copy of the message
                for (int i = 0; i < localChannels.size(); i++) {
                    LocalChannel channel = (LocalChannel) localChannels.get(i);
                    if (!channel.isJoined())
                        continue;
                    // Each receiver gets its copy from the same byte array, so the stamped indices
                    // match across channels.
                    MessageContainer msg = (MessageContainer) NetworkUtilities.byteArrayToObject(bytes);
                    channel.fireMessageEvent(msg);
                }
            }
        }
    }
}
