package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.messagebased.AbstractChatModel;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.model.messagebased.IMessageSender;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.ArrayUtilities;

import java.util.Date;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Chat model for one channel. Every accepted message is appended to a Swing list model in the
 * order it arrives.
 */
public class DefaultChannelChatModel extends AbstractChatModel implements IChannelChatModel {

    private String type;
    private DefaultListModel chatListModel;
    private IChannel channel;
    private boolean listensToPresence;
    private String[] messageTypes;

    public DefaultChannelChatModel(String chatRoomName, IChannel channel,
	    boolean listensToPresence) {
	this.type = chatRoomName;
	this.listensToPresence = listensToPresence;
	// messageTypes decides which channel events reach the list. With presence on, "presenceType"
	// events are shown next to the room's own messages.
	if (this.listensToPresence) {
	    messageTypes = new String[] { chatRoomName, "presenceType" };
	} else {
	    messageTypes = new String[] { chatRoomName };
	}
	this.chatListModel = new DefaultListModel();
	this.channel = channel;

	// The listener is added here and never removed, so the channel keeps a reference to this
	// model.
	channel.addChannelListener(new ChannelListener() {

	    public void messageReceived(MessageEvent event) {
		checkReceivedMessage(event.getType(),
			event.getMessageContainer());
	    }

	});
    }

    public ListModel getChatListModel() {
	return chatListModel;
    }

    private void checkReceivedMessage(String type,
	    MessageContainer messageContainer) {
	// Events of other types are dropped. An accepted event's message is cast to ChatMessage, so
	// any other message class throws ClassCastException.
	if (ArrayUtilities.contains(messageTypes, type)) {
	    ChatMessage message = (ChatMessage) messageContainer.getMessage();
	    // The channel's timestamp replaces any server timestamp the message already had.
	    message.setServerTimestamp(new Date(messageContainer.getTimeStamp()));
	    chatListModel.addElement(message);
	}
    }

    public IMessageSender getSender() {
	return new IMessageSender() {

	    public void sendMessage(IChatMessage message) {
		prepareMessageForSending(message);
		// Only ChatMessage can be sent. Its document ID string becomes the message ID on the
		// channel, and the room name is the type.
		String messageID = ((ChatMessage) message).getDocumentID()
			.toString();
		getChannel().sendMessage(getRoomName(), messageID, message);
	    }

	};
    }

    /* 
     * prepares the given message (called by itself and extending models) 
     *  -> set the creation time and, for referencing documents, {@link ChatMessage}.channeltype 
     *  -> invoke processReferenceBeforeSending(ChannelReference) for all {@link ChannelReference}s in the message
     * 
     * @param message for which the fields shall be set before sending
     */
    protected void prepareMessageForSending(IChatMessage message) {
	message.setCreationTime(new Date());
	if (message instanceof IReferencingDocument) {
	    IReferencingDocument document = (IReferencingDocument) message;
	    Iterator iterator = document.referencesTo();
	    while (iterator.hasNext()) {
		IReference reference = (IReference) iterator.next();
		if (reference instanceof ChannelReference) {
		    ChannelReference chReference = (ChannelReference) reference;
		    processReferenceBeforeSending(chReference);
		}
	    }
	    // The channel type is set only when the message is both a referencing document and a
	    // ChatMessage.
	    if (message instanceof ChatMessage) {
		((ChatMessage) message).setChannelType(getRoomName());
	    }
	}
    }

    /**
     * get method for {@link channel} field
     * @return {@link channel}
     */
    public IChannel getChannel() {
	return channel;
    }

    /* 
     * in this case: sets the channel type of the reference target, if the target is a chat message
     * @param chReference {@link ChannelReference} for which the target type shall be set
     */
    protected void processReferenceBeforeSending(ChannelReference chReference) {
	// If the target is not a ChatMessage, the reference's target type is left as it is.
	if (chReference.getTarget() instanceof ChatMessage) {
	    String type = ((ChatMessage) chReference.getTarget())
		    .getChannelType();
	    chReference.setTargetType(type);
	}
    }

    public String getRoomName() {
	return type;
    }

}
