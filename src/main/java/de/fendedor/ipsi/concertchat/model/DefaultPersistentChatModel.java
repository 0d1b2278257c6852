/*
 * Turns a persistent channel into a chat model with a history: live messages whose type is the
 * room name (plus "presenceType" when presence is followed) are appended to the chat list, and
 * outgoing messages are stamped and their channel references prepared before sending. History
 * queries pass through a RequestQueue that sends one at a time, only after a fixpoint message ID
 * is known, each time with the ID of the earliest message already loaded. Each answer is prepended
 * to the list, merged with any registered action history by global index, reported to the optional
 * timeline, and subtracted from the per-type history sizes.
 */
package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.messagebased.AbstractChatModel;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.model.messagebased.IMessageSender;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.HistorySize;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;
import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.lists.DefaultChangeableListModel;
import de.fendedor.ipsi.utils.lists.IChangeableListModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * A PersistentChatModel implementation uses a PersistentChannel to provide chat functionality and history loading.
 * 
 *
 */
public class DefaultPersistentChatModel extends AbstractChatModel implements
	IPersistentChatModel {

    private IPersistentChannel persistentChannel;
    /**
     * Shared with the history-size list model and every RequestListener; nothing queued here is
     * sent until init receives a fixpoint ID.
     */
    private RequestQueue requestQueue;
    private boolean listensToPresence;
    private String[] messageTypes;

    private HistorySizeListModel historySizeListModel;
    private String chatRoomName;
    /**
     * The channel's last persistent message event at construction time, or null if it has none
     * yet.
     */
    private MessageEvent firstReceivedMessage;
    private DefaultClientTimeline timeline;

    public DefaultPersistentChatModel(String chatRoomName,
	    IPersistentChannel persistentChannel, boolean listensToPresence,
	    DefaultClientTimeline timeline) {
	this.timeline = timeline;
	this.persistentChannel = persistentChannel;
	this.chatRoomName = chatRoomName;
	this.listensToPresence = listensToPresence;
	// Must exist before the HistorySizeListModel is built at the end of this setup, because that
	// constructor enqueues its size request at once.
	this.requestQueue = new RequestQueue();
	// The referencePreparators list is initialised at its declaration, which runs before this
	// body, so registering here works; this default preparator fills in reference target types.
	registerReferencePreparator(new RefToMsgPreparator());
	// For a room "lobby" with presence on, the accepted types become {"lobby", "presenceType"};
	// they filter live messages and also form every history request.
	if (this.listensToPresence) {
	    messageTypes = new String[] { this.chatRoomName,
		    "presenceType" };
	} else {
	    messageTypes = new String[] { this.chatRoomName };
	}
	this.historySizeListModel = new HistorySizeListModel(messageTypes);
	// Waits for the first persistent message and uses its ID as the queue's fixpoint, then removes
	// itself so it acts only once.
	ChannelListener queueInitializer = new ChannelListener() {

	    public void messageReceived(MessageEvent event) {
		if (event.getMessageContainer().isPersistent()) {
		    Log
			.debug("DefaultPersistentChatModel.Fixpoint received "
				+ event.getMessageContainer().getMessageID()
				+ " "
				+ event.getMessageContainer().isPersistent()
				+ " " + event.getType());
		    DefaultPersistentChatModel.this.persistentChannel.removeChannelListener(this);
		    requestQueue.init(event.getMessageID());
		}
	    }
	};

	ChannelListener channelListener = new ChannelListener() {

	    public void messageReceived(MessageEvent event) {
		checkReceivedMessage(event.getType(), event
			.getMessageContainer());
	    }
	};

	// Both listeners are attached before the channel's last persistent event is read, so a
	// persistent message arriving in between still starts the queue; a second init call is ignored
	// once the queue has started.
	this.persistentChannel.addChannelListener(queueInitializer);
	this.persistentChannel.addChannelListener(channelListener);
	firstReceivedMessage = persistentChannel
		.getLastPersistentMessageEvent();
	// When a fixpoint already exists, the waiting listener is no longer needed, and that message
	// is shown directly before the queue starts from its ID.
	if (firstReceivedMessage != null) {
	    Log
		    .debug("fixpoint = " + firstReceivedMessage + " "
			    + firstReceivedMessage.getMessageContainer().isPersistent()
			    + " " + firstReceivedMessage.getType());
	    this.persistentChannel.removeChannelListener(queueInitializer);
	    checkReceivedMessage(firstReceivedMessage.getType(),
		    firstReceivedMessage
			    .getMessageContainer());
	    requestQueue.init(firstReceivedMessage.getMessageID());
	}
    }

    /**
     * Containers whose event type is not among the accepted types are dropped without any effect.
     */
    protected void checkReceivedMessage(String type,
	    MessageContainer messageContainer) {
	if (hasCorrectType(type)) {
	    ChatMessage message = (ChatMessage) messageContainer.getMessage();
	    long timeStamp = messageContainer.getTimeStamp();
	    addMessage(message, timeStamp, messageContainer.getGlobalIndex());
	}
    }

    /**
     * Appends at the end of the list; used for live messages and for action messages added one at
     * a time.
     */
    protected void addMessage(ChatMessage message, long timeStamp,
	    int globalIndex) {
	initReceivedMsg(message, globalIndex, timeStamp);
	((IChangeableListModel) getChatListModel()).addElement(message);
	updateTimeline(message);
    }

    /**
     * Inserts at a given position; the chat list model must be a DefaultChangeableListModel here,
     * or the cast throws ClassCastException.
     */
    protected void addMessage(ChatMessage message, long timeStamp,
	    int globalIndex, int index) {
	initReceivedMsg(message, globalIndex, timeStamp);
	DefaultChangeableListModel chatListModel = (DefaultChangeableListModel) getChatListModel();
	chatListModel.add(index, message);
	updateTimeline(message);
    }

    /**
     * The timeline is optional; it is given the message's creation time, not the server timestamp.
     */
    public void updateTimeline(ChatMessage message) {
	if (timeline != null) {
	    int globalIndex = message.getGlobalIndex();
	    timeline.timelineEventAdded(new TimelineEvent(message, globalIndex,
		    message.getCreationTime().getTime()));
	}
    }

    private boolean hasCorrectType(String type) {
	return ArrayUtilities.contains(messageTypes, type);
    }

    public String getRoomName() {
	return chatRoomName;
    }

    /**
     * Each call returns a new sender; the message must be a ChatMessage, and its document ID as a
     * string becomes the message ID on the channel.
     */
    public IMessageSender getSender() {
	return new IMessageSender() {

	    public void sendMessage(IChatMessage message) {
		prepareMessageForSending(message);
		String messageID = ((ChatMessage) message).getDocumentID()
			.toString();
		getPersistentChannel().sendMessage(chatRoomName, messageID,
			message);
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
	    if (message instanceof ChatMessage) {
		((ChatMessage) message).setChannelType(getRoomName());
	    }
	}
    }

    /**
     * Runs every registered preparator in registration order; with only the default one
     * registered, this just sets the target type.
     */
    protected void processReferenceBeforeSending(ChannelReference chReference) {
	for (int i = 0; i < referencePreparators.size(); i++) {
	    IReferencePreparator preparator = (IReferencePreparator) referencePreparators
		    .get(i);
	    preparator.processReferenceBeforeSending(chReference);
	}
    }

    public IPersistentChannel getPersistentChannel() {
	return persistentChannel;
    }

    /**
     * All three loadHistory variants differ only in the request type and the parameter string; a
     * null messageID throws NullPointerException here.
     */
    public void loadHistory(Object messageID, HistoryChangeListener listener) {
	HistoryRequest request = new HistoryRequest("HistorySinceMessageID",
		messageTypes, null, messageID.toString());
	load(listener, request);
    }

    public void loadHistory(long timeStamp, HistoryChangeListener listener) {
	HistoryRequest request = new HistoryRequest("HistorySinceTime",
		messageTypes, null, Long.toString(timeStamp));
	load(listener, request);

    }

    public void loadHistory(int noOfMessages, HistoryChangeListener listener) {
	HistoryRequest request = new HistoryRequest("HistoryLastNMessages",
		messageTypes, null, Integer.toString(noOfMessages));
	load(listener, request);

    }

    /**
     * Only enqueues; the request is sent once the queue has started and this request reaches its
     * head.
     */
    private synchronized void load(HistoryChangeListener listener,
	    HistoryRequest request) {
	RequestListener requestListener = new RequestListener(listener, request);
	requestQueue.query(requestListener);
    }

    /**
     * Pairs one history request with the caller's listener; the queue calls doRequest, and the
     * channel answers through answerReceived.
     */
    class RequestListener implements QueryListener {

	HistoryChangeListener listener;
	HistoryRequest request;

	public RequestListener(HistoryChangeListener listener,
		HistoryRequest request) {
	    this.listener = listener;
	    this.request = request;
	}

	/**
	 * Final, so subclasses can only change processAnswer; marking the request resolved afterwards
	 * is what lets the queue send the next one.
	 */
	public final void answerReceived(HistoryAnswer answer) {
	    processAnswer(answer);
	    requestQueue.requestResolved(this);
	}

	/**
	 * The listener receives one event before and one after the prepend; then each returned message
	 * type lowers the remaining history size.
	 */
	protected void processAnswer(HistoryAnswer answer) {
	    MessageContainer[] messages = answer.getChannelMessages();
	    listener.historyChanged(new HistoryChangeEvent(
		    DefaultPersistentChatModel.this, true));
	    addPastMessages(
		    (IChangeableListModel) getChatListModel(),
		    messages);
	    listener.historyChanged(new HistoryChangeEvent(
		    DefaultPersistentChatModel.this, false));
	    String[] messageTypes = answer.getMessageTypes();
	    historySizeListModel.adjustHistory(messageTypes);
	}

	/**
	 * The before-ID is the queue's last known ID, so each request continues from the earliest
	 * message loaded so far.
	 */
	public void doRequest(String beforeMessageID) {
	    Log.debug("PersistentChatModel: Sending request "
		    + request.getRequestType() + " " + beforeMessageID);
	    request.setBeforeMessageID(beforeMessageID);
	    getPersistentChannel().query(this, request);
	}

    }

    /**
     * An empty answer changes neither the list nor the last known ID, and messagesLoaded is not
     * called.
     */
    protected void addPastMessages(IChangeableListModel listModel,
	    MessageContainer[] messages) {
	int n = messages.length;
	if (n == 0) {
	    return;
	}
	// The first container's document ID becomes the queue's new base ID for the next request.
	Object earliestKnownMsgID = ((ChatMessage) messages[0].getMessage())
		.getDocumentID();
	List loadedMessages = prepareReceivedHistoryMessages(messages);
	// Index 0 prepends the batch; it may hold more items than the answer because enrichers insert
	// action messages.
	listModel.addAll(loadedMessages, 0);

	requestQueue.setLastID(earliestKnownMsgID);
	messagesLoaded(loadedMessages);
    }

    /**
     * Each message gets its server timestamp and global index and is reported to the timeline
     * before enrichment; enrichers report their inserted actions themselves.
     */
    protected List prepareReceivedHistoryMessages(MessageContainer[] messages) {
	List loadedMessages = new ArrayList();
	for (int i = 0; i < messages.length; i++) {
	    MessageContainer message = messages[i];
	    ChatMessage chatMessage = (ChatMessage) message.getMessage();
	    initReceivedMsg(chatMessage, message.getGlobalIndex(), message
		    .getTimeStamp());
	    updateTimeline(chatMessage);
	    loadedMessages.add(chatMessage);
	}
	enrichReceivedHistoryMessages(loadedMessages);
	return loadedMessages;
    }

    /**
     * Chained: each enricher receives the list returned by the previous one.
     */
    protected List enrichReceivedHistoryMessages(List receivedMessages) {
	for (int i = 0; i < historyEnrichers.size(); i++) {
	    HistoryEnricher actionMessageHandler = (HistoryEnricher) historyEnrichers
		    .get(i);
	    receivedMessages = actionMessageHandler
		    .enrichReceivedHistoryMessages(receivedMessages);
	}
	return receivedMessages;
    }

    /**
     * Called after new history messages have been loaded. Default implementation does nothing. May be overwritten.
     * 
     * @param list a List of the loaded messages
     */
    protected void messagesLoaded(List list) {
    }

    /**
     * Modifies the message object in place, on both the live path and the history path.
     */
    protected void initReceivedMsg(ChatMessage chatMessage, int globalIndex,
	    long timeStamp) {
	chatMessage.setServerTimestamp(new Date(timeStamp));
	chatMessage.setGlobalIndex(globalIndex);
    }

    public ListModel getHistorySizeListModel() {
	return historySizeListModel;
    }

    /**
     * Holds the remaining size for each type; it reports zero entries until the size answer
     * arrives.
     */
    private class HistorySizeListModel extends AbstractListModel {

	private HistorySize[] historySizes;
	private String[] types;

	public HistorySizeListModel(String[] types) {
	    this.types = types;
	    HistoryRequest sizeRequest = new HistoryRequest("HistorySize",
		    types, null, null);
	    // Queued in the constructor, before any loadHistory call is possible, so on the serial
	    // queue this answer sets historySizes before any history answer reaches adjustHistory.
	    requestQueue.query(new RequestListener(null, sizeRequest) {
		protected void processAnswer(HistoryAnswer answer) {
		    HistorySize[] historySize = answer.getHistorySize();
		    historySizes = historySize;
		    HistorySizeListModel.this.fireContentsChanged(
			    HistorySizeListModel.this, 0,
			    historySize.length - 1);
		}
	    });
	}

	/**
	 * Counts are stored one slot to the right, so an index of -1 lands in slot 0. Example: types
	 * {"lobby","presenceType"} and answer types {"lobby","lobby","presenceType"} give updates
	 * {0,2,1}, and a lobby size of 10 becomes 8.
	 */
	public synchronized void adjustHistory(String[] types) {
	    int[] updates = new int[this.types.length + 1];
	    for (int i = 0; i < types.length; i++) {
		String type = types[i];
		int index = ArrayUtilities.indexOf(this.types, type);
		updates[index + 1]++;
	    }
	    for (int i = 0; i < historySizes.length; i++) {
		HistorySize historySize = historySizes[i];
		String type = historySize.getType();
		int index = ArrayUtilities.indexOf(this.types, type);
		int update = updates[index + 1];
		int size = historySize.getSize();
		historySizes[i] = new HistorySize(type, size - update);
	    }
	    fireContentsChanged(this, 0, historySizes.length - 1);
	}

	public int getSize() {
	    return historySizes == null ? 0 : historySizes.length;
	}

	public Object getElementAt(int index) {
	    return historySizes[index];
	}

    }

    private ArrayList referencePreparators = new ArrayList();

    /**
     * registers an {@link IReferencePreparator}
     * @param referencePreparator the {@link IReferencePreparator} which shall be registered
     * 
     */
    public void registerReferencePreparator(
	    IReferencePreparator referencePreparator) {
	// A null preparator is ignored.
	if (referencePreparator != null) {
	    referencePreparators.add(referencePreparator);
	}
    }

    /**
     * deregisters an {@link IReferencePreparator}
     * @param referencePreparator the {@link IReferencePreparator} to deregister
     */
    public void deregisterReferencePreparator(
	    IReferencePreparator referencePreparator) {
	// Removes the first equal entry; nothing happens if it is not registered.
	referencePreparators.remove(referencePreparator);

    }

    public static interface IReferencePreparator {

	/**
	 * shall be called for references before they are sent
	 * @param chReference the {@link ChannelReference} to propertly set
	 */
	public void processReferenceBeforeSending(ChannelReference chReference);

    }

    public static class RefToMsgPreparator implements IReferencePreparator {

	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel$IReferencePreparator#processReferenceBeforeSending(de.fendedor.ipsi.concertchat.model.ChannelReference)
	 * 
	 * Sets the channel type of the reference target, if the target is a chat message
	 * 
	 * @param chReference {@link ChannelReference} for which the target type shall be set
	 */
	public void processReferenceBeforeSending(ChannelReference chReference) {
	    if (chReference.getTarget() instanceof ChatMessage) {
		String type = ((ChatMessage) chReference.getTarget())
			.getChannelType();
		chReference.setTargetType(type);
	    }
	}

    }

    /**
     * One enricher per registerActionHistory call; all are applied in order to each history batch.
     */
    private List historyEnrichers = new ArrayList();

    /**
     * Registering merges the actions into the messages already in the list at once.
     */
    public void registerActionHistory(ChatMessage[] actionHistory) {
	historyEnrichers.add(new HistoryEnricher(actionHistory));
    }

    /**
     * Uses the action's creation time as its timestamp and appends it at the end.
     */
    public void addActionMessage(ChatMessage actionMsg) {
	addMessage(actionMsg, actionMsg.getCreationTime().getTime(), actionMsg
		.getGlobalIndex());
    }

    /**
     * Expects actionHistory sorted by ascending global index and consumes it from the end;
     * remainingCommands counts the entries still unconsumed at the front.
     */
    private class HistoryEnricher {

	private ChatMessage[] actionHistory = null;

	private int remainingCommands = 0;

	public HistoryEnricher(ChatMessage[] actionHistory) {
	    this.actionHistory = actionHistory;
	    remainingCommands = actionHistory.length;
	    mergeHistories();

	}

	/**
	 * Walks backwards, so inserting after position i never moves earlier positions. Example: list
	 * indices [3,7] and actions [5,9]: at 7, action 9 goes to position 2; at 3, action 5 goes to
	 * position 1, giving [3,5,7,9]. On an empty list nothing is merged.
	 */
	private void mergeHistories() {
	    ListModel chatListModel = getChatListModel();
	    for (int i = chatListModel.getSize() - 1; i >= 0; i--) {
		ChatMessage msg = (ChatMessage) chatListModel.getElementAt(i);
		List toBeInsertedCmd = getToBeInsertedCmd(msg.getGlobalIndex());
		for (int j = 0; j < toBeInsertedCmd.size(); j++) {
		    ChatMessage actionMsg = (ChatMessage) toBeInsertedCmd
			    .get(j);
		    addMessage(actionMsg, actionMsg.getCreationTime().getTime(),
			    actionMsg.getGlobalIndex(), i + 1 + j);
		}
	    }
	}

	/**
	 * Returns, in ascending order, the unconsumed actions whose global index exceeds
	 * msgGlobalIndex and nulls them; when none remain, actionHistory becomes null, which turns
	 * later enrichment into a no-op.
	 */
	private List getToBeInsertedCmd(int msgGlobalIndex) {
	    LinkedList toBeInserted = new LinkedList();
	    for (int j = remainingCommands; j > 0; j--) {
		ChatMessage msg = actionHistory[j - 1];
		int cmdIndex = msg.getGlobalIndex();
		if (msgGlobalIndex >= cmdIndex) {
		    remainingCommands = j;
		    return toBeInserted;
		}
		toBeInserted.addFirst(msg);
		actionHistory[j - 1] = null;
	    }
	    remainingCommands = 0;
	    actionHistory = null;
	    return toBeInserted;
	}

	/**
	 * Same backward merge on an older batch; the actions still left are those older than every
	 * message already shown.
	 */
	protected List enrichReceivedHistoryMessages(List receivedMessages) {
	    if (actionHistory == null || remainingCommands <= 0)
		return receivedMessages;
	    for (int i = receivedMessages.size() - 1; i >= 0; i--) {
		ChatMessage chatMessage = (ChatMessage) receivedMessages.get(i);
		int msgIndex = chatMessage.getGlobalIndex();
		List toBeInsertedCmd = getToBeInsertedCmd(msgIndex);
		for (int j = 0; j < toBeInsertedCmd.size(); j++) {
		    ChatMessage actionMsg = (ChatMessage) toBeInsertedCmd
			    .get(j);
		    updateTimeline(actionMsg);
		}
		receivedMessages.addAll(i + 1, toBeInsertedCmd);
	    }
	    return receivedMessages;
	}
    }
}
