package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;
import de.fendedor.ipsi.utils.SystemProperties;

import java.util.Date;

/**
* This class will listen to the incoming messages concerning user actions and
* enriches the API of the actual model by the handling of these action
* messages. This is only done if the system property
* "ipsi.concertchat.actionshow" is set to true. Otherwise no action messages
* will be shown.
*/
public abstract class AbstractActionMessageHandler {
    /**
    * A Boolean+SystemProperty indicating if the actions should be shown or
    * not. Default is <b>false</b>
    */
    public static final String ACTIONSHOW_KEY = "ipsi.concertchat.actionshow"; //$NON-NLS-1$

    private IPersistentChatModel chatModel;

    private String type;

    private boolean showActionMsg;

    /** Registers the action listeners on the channel if actions are shown */
    public AbstractActionMessageHandler(IPersistentChannel channel, IPersistentChatModel chatModel, String type) {
        this.chatModel = chatModel;
        this.type = type;

        // Read once, at construction. If it is false, no listener is registered, and setting the
        // property later has no effect on this handler.
        this.showActionMsg = SystemProperties.getBooleanProperty(ACTIONSHOW_KEY, false);

        if (showActionMsg) {
            // History answers and live messages both end up in the chat model as action messages.
            channel.addQueryListener(new HistoryEnricher());
            channel.addChannelListener(new ActionReceiveListener());
        }
    }

    /** Private class to add listener for historyAnwsers. */
    private class HistoryEnricher implements QueryListener {
        public void answerReceived(HistoryAnswer answer) {
            MessageContainer[] channelMessages =
                    answer.getChannelMessages();

            // Null or empty answers are ignored. Only the first container's type is checked; if it
            // matches, every container in the answer is turned into an action.
            if (channelMessages != null && channelMessages.length > 0 &&
                    channelMessages[0].getType().equals(
                            getType())) {

                ChatMessage[] actionHistory =
                        createActionMsgsForHistory(channelMessages);

                // hand over the new actions to the ChatModel
                getChatModel().registerActionHistory(actionHistory);
            }
        }

        private ChatMessage[] createActionMsgsForHistory(
                MessageContainer[] channelMessages) {
            // One action message per container, in the same order as the history answer.
            ChatMessage[] actionHistory =
                    new ChatMessage[channelMessages.length];

            for (int i = 0; i < channelMessages.length; i++) {
                MessageContainer messageContainer = channelMessages[i];

                ChatMessage actionMsg = createActionMsg(messageContainer);

                actionHistory[i] = actionMsg;
            }

            return actionHistory;
        }

    }

    /**
    * Private class to add listener for realtime actions coming through the
    * channel
    */
    private class ActionReceiveListener implements ChannelListener {
        public void messageReceived(MessageEvent event) {
            // showActionMsg is always true here, since this listener is only registered when it is
            // set. Messages of other types are ignored.
            if (showActionMsg && getType().equals(event.getType())) {
                MessageContainer messageContainer =
                        event.getMessageContainer();

                ChatMessage actionMsg = createActionMsg(messageContainer);

                // hand over the new actions to the ChatModel
                getChatModel().addActionMessage(actionMsg);
            }
        }

    }

    /**
    * Getter for the subclasses to access the ChatModel
    */
    protected IPersistentChatModel getChatModel() {
        return chatModel;
    }

    protected String getType() {
        return type;
    }

    /**
     * The subclass builds the message. Server timestamp and global index are then copied from the
     * container, so actions sort correctly among normal chat entries.
     */
    private ChatMessage createActionMsg(MessageContainer messageContainer) {
        // --------------------------------------------
        // create a ActionEntry for the GUI
        // --------------------------------------------
        ChatMessage actionMsg = createActionChatMsg(messageContainer);

        // set some meta data which are the same for all Action
        // Messages:

        // use the serverTimestamp for correct timely ordering
        // (together with the globalIndex)
        actionMsg.setServerTimestamp(new Date(
                messageContainer.getTimeStamp()));

        // set the globalIndex as the new index of this entry
        actionMsg.setGlobalIndex(
                messageContainer.getGlobalIndex());

        return actionMsg;
    }

    /**
    * Overide this method to get a ChatMessage Object for given messageContainer.
    */
    abstract protected ChatMessage createActionChatMsg(
            MessageContainer messageContainer);
}
