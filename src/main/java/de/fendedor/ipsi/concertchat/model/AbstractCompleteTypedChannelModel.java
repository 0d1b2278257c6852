package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;
import de.fendedor.ipsi.utils.ArrayUtilities;

import java.util.ArrayList;

/**
* AbstractCompleteTypedChannelModel to show the complete history of a
* specified type from that channel. This model loads the complete type based
* history of a channel and enriches this state with the live messages coming
* from that channel. So that the correct chronological order is guaranteed.
*/
public abstract class AbstractCompleteTypedChannelModel implements ITypedChannelModel {
    private IPersistentChannel persistentChannel;

    private String[] types;

    private ReceivedBuffer buffer;

    /**
     * First persistent event seen. History is requested up to its message id, and messages after
     * it arrive as live messages.
     */
    private MessageEvent fixpoint = null;

    // Init_Values:
    private static final int UNDEFINED = -1;

    /**
     * UNDEFINED until setChannel, then WAITING_FOR_FIXPOINT until a persistent message arrives,
     * WAITING_FOR_HISTORY while live messages are buffered, and RUNNING once historyLoaded has
     * merged them.
     */
    private static final int WAITING_FOR_FIXPOINT = 0;

    private static final int WAITING_FOR_HISTORY = 1;

    private static final int RUNNING = 2;

    public AbstractCompleteTypedChannelModel() {
        // With null types, addObject(document, id) throws NullPointerException until setType or
        // setTypes is called.
        this((String[]) null);
    }

    /** Construct an AbstractCompleteTypedChannelModel of the given type */
    protected AbstractCompleteTypedChannelModel(String type) {
        this(type == null ? null : new String[] {
                type});
    }

    /** Construct an AbstractCompleteTypedChannelModel of the given types */
    protected AbstractCompleteTypedChannelModel(String[] types) {
        this.types = types;
        buffer = new ReceivedBuffer();
    }

    /**
     * Volatile because realTimeMessageReceived reads it before taking the buffer lock. It is
     * written under either the model lock or the buffer lock.
     */
    private volatile int init_State = UNDEFINED;

    /** bind this ChannelModel to a Channel */
    public void setChannel(IPersistentChannel persistentChannel) {
        this.persistentChannel = persistentChannel;

        // activate state machine:
        synchronized (this) {

            // The listener is added before the fixpoint is read, so nothing arriving in between is
            // lost. The model lock holds back its handling until a state has been set.
            MessageReceiver channelListener = new MessageReceiver();
            persistentChannel.addChannelListener(channelListener);

            // reduce the history and the realtime stuff by getting
            // the latest stored Message
            fixpoint = persistentChannel.getLastPersistentMessageEvent();

            if (fixpoint != null) {
                // The state is set before the fixpoint is passed on, so realTimeMessageReceived
                // buffers it instead of switching to RUNNING.
                init_State = WAITING_FOR_HISTORY;

                // if there was at least one message reformat this event to
                // seem real-time:
                channelListener.realTimeMessageReceived(fixpoint);

                // start to load the history
                loadHistory();
            } else {
                init_State = WAITING_FOR_FIXPOINT;
            }
        }
    }

    /** Return the channel this group chat model is bound to */
    public IPersistentChannel getChannel() {
        return persistentChannel;
    }


    /**
      * Loads the history of this model's types up to the fixpoint.
      */
    private void loadHistory() {
        // Query named "HistoryComplete" for this model's types, bounded by the fixpoint's id. The
        // answer comes back later through historyLoaded.
        HistoryRequest request =
                new HistoryRequest("HistoryComplete",types, fixpoint.getMessageID(), //$NON-NLS-1$
                null);

        // Started while setChannel still holds the model lock. historyLoaded locks only the
        // buffer, so it does not wait for that lock.
        new HistoryLoadThread(this, request).start();
    }

    /**
      * Called for each message of this model's types once the history has
      * been handed over.
      */
    protected abstract void messageReceived(MessageContainer message);

    /**
      * If the history mechanism is ready then a block of messages is received
      * after successful loading of the history.
      */
    protected abstract void messagesReceived(MessageContainer[] messages);

    /** Send a document to the channel with the given type and received id */
    public void addObject(Object document, String objectID) {
        addObject(document, objectID, true);
    }

    /**
    * Send a document to the channel with the given type and received id,
    * optionally as a realtime-only message
    */
    public void addObject(Object document, String objectID, boolean persistent) {
        // Only single-type models can send this way. More types throw IllegalAccessError, and null
        // types throw NullPointerException.
        if (types.length == 1) {
            persistentChannel.sendMessage(types[0], objectID, document, persistent);
        } else {
            throw new IllegalAccessError("This model has more than one type: " + types.length); //$NON-NLS-1$
        }
    }

    /**
      * Send a document to the channel with the given type and received id in
      * both history and realtime queues simultaneously
      */
    public void addObject(String type, Object document, String objectID) {
        // The type is not checked against this model's types.
        persistentChannel.sendMessage(type, objectID, document);
    }

    /** get all types which are shown according to this model */
    public String[] getTypes() {
        return types;
    }

    /** Set the types for which this model is looking */
    public void setTypes(String[] types) {
        // Changes filtering from now on, but not a history request already sent.
        this.types = types;
    }

    /** Set the type for which this model is looking */
    public void setType(String type) {
        this.types = new String[] {
                type};
    }

    // INNER CLASS BUFFER
    private static class ReceivedBuffer {
        /**
         * Message containers in the order they arrived.
         */
        private ArrayList channelMessages;

        public ReceivedBuffer() {
            channelMessages = new ArrayList();
        }

        public void addMessage(MessageEvent event) {
            channelMessages.add(event.getMessageContainer());
        }

        public MessageContainer[] getChannelMessages() {
            return (MessageContainer[]) channelMessages.toArray(
                    new MessageContainer[channelMessages.size()]);
        }

        public int getSize() {
            return channelMessages.size();
        }
    }

    /**
     * History comes first, then the live messages buffered since the fixpoint. E.g. 3 history and
     * 2 buffered give 5, with the buffered ones at indices 3 and 4.
     */
    private void historyLoaded(HistoryAnswer answer) {
        synchronized (buffer) {
            int bufferSize = buffer.getSize();

            MessageContainer[] historyChannelMessages =
                    answer.getChannelMessages();
            // A null array in the answer throws NullPointerException here.
            int historySize = historyChannelMessages.length;

            MessageContainer[] allChannelMessages;

            if (bufferSize > 0) {
                // there arrived some realtime messages
                MessageContainer[] bufferedChannelMessages =
                        buffer.getChannelMessages();

                // append them behind all history messages
                if (historySize > 0) {
                    allChannelMessages =
                            new MessageContainer[bufferSize +
                                    historySize];

                    System.arraycopy(historyChannelMessages, 0,
                            allChannelMessages, 0, historySize);

                    // append realtime ones at end
                    System.arraycopy(bufferedChannelMessages, 0,
                            allChannelMessages, historySize,
                            bufferSize);
                } else {
                    // there was no history at all
                    allChannelMessages = bufferedChannelMessages;
                }
            } else {
                allChannelMessages = historyChannelMessages;
            }

            // Runs under the buffer lock, so no message can be buffered between the merge and the
            // switch to RUNNING.
            messagesReceived(allChannelMessages);

            // switch to RUNNING state
            init_State = RUNNING;
        }
    }

    // INNER CLASS HISTORY LOAD

    // queries the history in a separate thread
    private static class HistoryLoadThread extends Thread {
        HistoryRequest request;

        AbstractCompleteTypedChannelModel typedModel;

        // Creates a Thread
        public HistoryLoadThread(AbstractCompleteTypedChannelModel typedModel,
                HistoryRequest request) {
            this.typedModel = typedModel;
            this.request = request;
        }

        public void run() {
            QueryListener listener = new QueryListener() {
                public void answerReceived(HistoryAnswer answer) {
                    typedModel.historyLoaded(answer);
                }
            };

            typedModel.persistentChannel.query(listener, request);
        }
    }

    protected boolean isMyType(MessageEvent messageEvent) {
        return ArrayUtilities.contains(types, messageEvent.getType());
    }

    // INNER CLASS CARY THROUGH RECEIVER

    /** ChannelListener to show messages only of this type */
    private class CaryThroughReceiver implements ChannelListener {
        /**
         * Installed once the model is RUNNING. It only filters by type, with no locking and no
         * state check.
         */
        public void messageReceived(MessageEvent messageEvent) {
            if(!isMyType(messageEvent)){
                return;
            }
            // cary it through to the subclass method.
            AbstractCompleteTypedChannelModel.this.messageReceived(
                    messageEvent.getMessageContainer());
        }
    }

    // MANDATORY MESSAGE RECEIVER
    private class MessageReceiver implements ChannelListener {
        // HANDLE LIVE MESSAGES TO BUFFER OR SEND THROUGH
        public void messageReceived(MessageEvent event) {
            // Shares the lock with setChannel, so no message is handled before init_State has been
            // assigned.
            synchronized (AbstractCompleteTypedChannelModel.this) {
                switch (init_State) {
                // Not reached once setChannel has released the lock, because both of its branches
                // set a state.
                case UNDEFINED:
                    // nothing needs to be done here
                    break;

                case WAITING_FOR_FIXPOINT:
                    boolean persistent =
                            event.getMessageContainer().isPersistent();

                    // Realtime-only messages cannot become the fixpoint and are not delivered
                    // while waiting for one.
                    if (persistent) {
                        // STEP1: store this messageEvent
                        fixpoint = event;

                        // Switch state for next step
                        init_State = WAITING_FOR_HISTORY;

                        // STEP2: compute this to be real-time message:
                        realTimeMessageReceived(event);

                        // STEP3: start to load the history
                        loadHistory();
                    }

                    break;

                case WAITING_FOR_HISTORY:
                    // appropriate realtime messages will be stored in a
                    // specific buffer
                    realTimeMessageReceived(event);

                    break;

                case RUNNING:
                    // just carry it through
                    realTimeMessageReceived(event);

                    break;
                }
            }
        }

        // HANDLE LIVE MESSAGES IN HISTORY LOADING STATE
        protected void realTimeMessageReceived(MessageEvent messageEvent) {
            // The state is checked again under the buffer lock, because historyLoaded may have
            // switched to RUNNING in between. In that case the message is delivered directly.
            if (WAITING_FOR_HISTORY == init_State) {
                synchronized (buffer) {
                    // check its type:
                    if(!isMyType(messageEvent)){
                        return;
                    }

                    if (WAITING_FOR_HISTORY == init_State) {
                        buffer.addMessage(messageEvent);
                    } else {
                        AbstractCompleteTypedChannelModel.this.messageReceived(messageEvent.getMessageContainer());
                    }
                }
            } else {
                // switch to RUNNING state
                buffer = null;

                // The first call outside WAITING_FOR_HISTORY hands over to CaryThroughReceiver.
                // This listener removes itself, so the hand-over happens only once. The current
                // message is delivered below because the new receiver will not see it.
                persistentChannel.removeChannelListener(this);

                persistentChannel.addChannelListener(
                        new CaryThroughReceiver());
                // check its type:
                if(!isMyType(messageEvent)){
                    return;
                }
                AbstractCompleteTypedChannelModel.this.messageReceived(messageEvent.getMessageContainer());
            }
        }
    } // MessageReceiver
}
