package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.TargetViewEvent;
import de.fendedor.ipsi.chatblocks2.referencing.TargetViewListener;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.lists.IdentityList;
import de.fendedor.ipsi.utils.lists.Interval;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Mirrors a chat ListModel as MessageSelection wrappers: row i of this model wraps element i of
 * the chat model. It keeps the referencing context and the registered viewers in step with those
 * rows.
 */
public class MessageListModel extends AbstractListModel implements IMessageListModel {
	private MessagesIdentityList delegate;
	private DefaultReferencingContext referencingContext;
	private ChatModelListener localModelUpdater;
	private ListModel chatModel;
	private TargetViewListener markerListener;

	protected MessageListModel() {
		this(null);
	}

	public MessageListModel(final ListModel chatModel) {

		delegate = new MessagesIdentityList();

		referencingContext = new DefaultReferencingContext();

		localModelUpdater = new ChatModelListener();

		markerListener = new TargetViewListener() {

			public void targetViewChanged(TargetViewEvent event) {
				ITargetViewModel source = event.getViewModel();

				// The cast relies on markerListener being added only to MessageSelections. An
				// index of -1 means the selection is no longer in this list, so no event is fired.
				int index = getIndexOf((MessageSelection) source);
				if (index > -1) {
					fireContentsChanged(MessageListModel.this, index, index);
				}
			}
		};

		setChatModel(chatModel);
	}

	public IReferencingContext getReferencingContext() {
		return referencingContext;
	}

	/*
	 * implements ListModel ***********************************************
	 */
	public int getSize() {
		return delegate.size();
	}

	public Object getElementAt(int index) {
		// For an empty list, lastIndex is -1, so every index throws.
		int lastIndex = delegate.size() - 1;
		if ((index < 0) || (index > lastIndex)) {
			throw new IndexOutOfBoundsException("wrong index: " + index
					+ " [0.." + lastIndex + "]");
		}

		return delegate.get(index);
	}

	/**
	 * Inserts wrappers for chat rows ind0..ind1 (inclusive) at the same indices. The loop ascends,
	 * so each insert lands right after the previous one. Every registered viewer is attached to
	 * each new wrapper, so rows added later also see viewers registered earlier.
	 */
	private void addMessages(int ind0, int ind1) {
		MessageSelection newMessage;
		for (int i = ind0; i <= ind1; i++) {
			// a non-message should never be added, so the content is always an
			// instance of IChatMessage
			IChatMessage chatMessage = (IChatMessage) chatModel
					.getElementAt(i);
			newMessage = createMessageSelection(chatMessage);

			if (chatMessage instanceof IReferenceableDocument) {
				newMessage.addReferenceableViewListener(markerListener);
			}
			connectMessage(newMessage, chatMessage);

			delegate.add(i /* index */, newMessage);
		}

		// A listener failure is logged and not rethrown, because the rows are already inserted at
		// this point.
		try {
			fireIntervalAdded(this, ind0, ind1);
		} catch (Exception ex) {
		    Log.debug("MessageListModel caught an exception when notifying about changes: ",ex);
		}
	}

	/*
	 * Overridden for logging
	 */
	protected void fireContentsChanged(Object source, int ind0, int ind1) {
		String nr = IDGenerator.newID();
		Log.trace(nr+" MLM: FIRE CONTENT_CHANGED: ["+ind0+","+ind1+"]");
		super.fireContentsChanged(source, ind0, ind1);
		Log.trace(nr+" MLM: FINISHED");
	}

	/*
	 * Overridden for logging
	 */
	protected void fireIntervalAdded(Object source, int ind0, int ind1) {
		String nr = IDGenerator.newID();
		Log.trace(nr+" MLM: FIRE INTERVALL ADDED: ["+ind0+","+ind1+"]");
		super.fireIntervalAdded(source, ind0, ind1);
		Log.trace(nr+" MLM: FINISHED");
	}

	/*
	 * Overridden for logging
	 */
	protected void fireIntervalRemoved(Object source, int ind0, int ind1) {
		String nr = IDGenerator.newID();
		Log.trace(nr+" MLM: FIRE INTERVALL REMOVED: ["+ind0+","+ind1+"]");
		super.fireIntervalRemoved(source, ind0, ind1);
		Log.trace(nr+" MLM: FINISHED");
	}

	/**
	 * Factory method to come to a MessageSelection. If the ViewModel of the message is a
	 * MessageSelection, this one is returned; otherwise a new one is created.
	 * 
	 * @param chatMessage
	 * @return Returns a messageSelection for this message
	 */
	protected MessageSelection createMessageSelection(
			final IChatMessage chatMessage) {
		ITargetViewModel targetViewModel = null;
		if (chatMessage instanceof IReferenceableDocument) {
			targetViewModel = ((IReferenceableDocument) chatMessage)
					.getReferenceableDocViewModel();
		}

		// Reuses the view model already stored on the document, so the same selection object is
		// shared. Lookups here compare by identity.
		if (targetViewModel instanceof MessageSelection)
			return ((MessageSelection) targetViewModel);
		else if (targetViewModel != null)
		    Log.debug(chatMessage+" - this message has a viewModel which is NOT a MessageSelection: "+targetViewModel);

		return new MessageSelection(chatMessage);
	}

	/**
	 * remove the models from index ind0 to index ind1 from this model
	 */
	private void removeMessages(int ind0, int ind1) {
		MessageSelection messageSelection;
		// Goes from the end so removing row i does not shift rows still to be removed. For
		// example, removing 2..4 removes 4, then 3, then 2.
		for (int i = ind1; i >= ind0; i--) {
			// remove the listener added by the MessageListModel
			messageSelection = (MessageSelection) delegate.remove(i);
			disconnectMessage(messageSelection);
		}

		fireIntervalRemoved(this, ind0, ind1);
	}

	/**
	 * Adds the message to the referencing context, resolves its references and registers the
	 * views on its selection.
	 */
	private void connectMessage(MessageSelection messageSelection, IChatMessage chatMessage) {
		if (chatMessage instanceof IReferenceableDocument) {
			referencingContext.add((IReferenceableDocument) chatMessage);
		}
		if (chatMessage instanceof IReferencingDocument) {
		    referencingContext.resolve((IReferencingDocument)chatMessage);
		}
		for (int j = 0; j < registeredViews.size(); j++) {
			ITargetViewer view = (ITargetViewer) registeredViews.get(j);
			messageSelection.registerViewer(view);
		}
	}

	/**
	 * Undoes connectMessage and takes the marker listener off the selection.
	 */
	private void disconnectMessage(MessageSelection messageSelection) {
		IChatMessage chatMessage = messageSelection.getMessage();

		messageSelection.removeReferenceableViewListener(markerListener);
		if (chatMessage instanceof IReferenceableDocument) {
			referencingContext.remove((IReferenceableDocument) chatMessage);
		}

		for (int j = 0; j < registeredViews.size(); j++) {
			ITargetViewer view = (ITargetViewer) registeredViews.get(j);
			messageSelection.deregisterViewer(view);
		}
	}

	/**
	 * set the models from index ind0 to index ind1 to the new models
	 */
	private void updateMessages(int ind0, int ind1) {
		// Replaces wrappers in place with new MessageSelections. The row count stays the same, so
		// only a contents-changed event is fired.
		for (int i = ind0; i <= ind1; i++) {
			
			IChatMessage chatMessage = (IChatMessage) chatModel
					.getElementAt(i);

			disconnectMessage(getMessageSelectionAt(i));

			MessageSelection newMessage;
			newMessage = createMessageSelection(chatMessage);
			newMessage.addReferenceableViewListener(markerListener);
			connectMessage(newMessage, chatMessage);
			delegate.set(i, newMessage);
		}
		fireContentsChanged(this, ind0, ind1);
	}

	/*
	 * implements IMessageListModel ***************************************
	 */
	public void setChatModel(ListModel chatListModel) {
		// Compares by identity: setting the same model again keeps the rows and listeners as they
		// are.
		if (chatModel == chatListModel)
			return;

		// remove the listeners from the old model
		if (chatModel != null) {
			// Detached first so that later changes to the old model no longer reach this one.
			chatModel.removeListDataListener(localModelUpdater);

			// remove all messages before setting the new model
			removeMessages(0, chatModel.getSize() - 1);
		}

		chatModel = chatListModel;

		// add this as a listener to the new model, the changes have to
		// be propagated to this model !
		if (chatModel != null) {
			int newSize = chatListModel.getSize();
			if (newSize > 0) {
				// native model has new contents from 0 to newSize_-1
				addMessages(0, newSize - 1);
			}

			// listen to any changes to the NATIVE List from NOW ON
			// this must be after the "addMessages"
			chatModel.addListDataListener(localModelUpdater);
		}
	}

	/**
	 * Drops all rows with a single removal event and empties the referencing context. The chat
	 * model is detached, as its rows are no longer mirrored here.
	 */
	public void clear() {
		int size = getSize();
		if (size > 0) {
			delegate.clear();
			fireIntervalRemoved(this, 0, size - 1);
			
			// delete the old doc references since the messages are removed
			referencingContext.clear();
		}
		if (chatModel != null) {
			chatModel.removeListDataListener(localModelUpdater);
			chatModel = null;
		}
	}

	public ListModel getChatModel() {
		return chatModel;
	}

	public MessageSelection getMessageSelectionAt(int i) {
		return delegate.getMessageSelectionAt(i);
	}
	
	public MessageSelection getMessageSelectionOf(IChatMessage chatMessage) {
		return delegate.getMessageSelectionOf(chatMessage);
	}

	/**
	 * Compares by identity and returns -1 when the selection is absent.
	 */
	public int getIndexOf(MessageSelection messageSelection) {
		return delegate.indexOf(messageSelection);
	}

	/**
	 * Tells listeners that every row may have changed. No event is fired when the list is empty.
	 */
	public void fireGeneralChangeEvent() {
		int size = getSize();
		if (size > 0) {
			fireContentsChanged(this, 0, size - 1);
		}
	}

	public boolean contains(ITargetViewModel viewModel) {
		// Throws ClassCastException for any view model that is not a MessageSelection.
		return delegate.contains((MessageSelection) viewModel);
	}

	// ==================================================
	// === inner class ========================================
	// ==================================================
	/**
	 * An ordered list of Message Selections. Internally, it uses an
	 * IdentityList, so equal selections are kept apart by identity.
	 */
	private static class MessagesIdentityList extends IdentityList {
		public MessagesIdentityList() {
			super();
		}

		boolean contains(MessageSelection messageSelection) {
			return indexOf(messageSelection) > -1;
		}

		MessageSelection getMessageSelectionAt(int i) {
			return (MessageSelection) get(i);
		}

		/**
		 * Returns null when no wrapper holds exactly this message object.
		 */
		MessageSelection getMessageSelectionOf(IChatMessage chatMessage) {
			int index = indexOf(chatMessage);
			if (index == -1)
				return null;
			else
				return getMessageSelectionAt(index);
		}

		/**
		 * Searching from the end returns the last matching position.
		 */
		int indexOf(MessageSelection messageSelection) {
			// searches from the end, comparing by identity
			for (int i = size() - 1; i >= 0; i--) {
				if (get(i) == messageSelection) {
					return i;
				}
			}
			return -1;
		}

		int indexOf(IChatMessage chatMessage) {
			// searches from the end, comparing the wrapped messages by identity
			for (int i = size() - 1; i >= 0; i--) {

				if (getMessageSelectionAt(i).getMessage() == chatMessage) {
					return i;
				}
			}
			return -1;
		}

		void set(int index, MessageSelection newValue) {
			super.set(index, newValue);
		}
	}

	/**
	 * Viewers applied to every wrapper, including wrappers created later by addMessages.
	 */
	private ArrayList registeredViews = new ArrayList();

	public void registerReferenceableDocViewer(ITargetViewer docViewer) {
		// Duplicates are rejected via equals. When the list is empty the range is 0..-1, so no
		// wrapper is visited.
		if (!registeredViews.contains(docViewer)) {
			registerDocViewerInModels(docViewer, 0, getSize()-1);
			registeredViews.add(docViewer);
		}
	}

	public void deregisterReferenceableDocViewer(ITargetViewer docViewer) {
		if (registeredViews.contains(docViewer)) {
			// Taken out of the list first, then detached from every current wrapper.
			registeredViews.remove(docViewer);
			deregisterDocViewerInModels(docViewer, 0, getSize()-1);
		}
	}

	private void deregisterDocViewerInModels(ITargetViewer viewer, int ind0, int ind1) {
		MessageSelection messageSelection;
		for (int i = ind0; i <= ind1; i++) {
			messageSelection = getMessageSelectionAt(i);
			messageSelection.deregisterViewer(viewer);
		}
	}

	private void registerDocViewerInModels(ITargetViewer viewer, int ind0, int ind1) {
		MessageSelection messageSelection;
		for (int i = ind0; i <= ind1; i++) {
			messageSelection = getMessageSelectionAt(i);
			messageSelection.registerViewer(viewer);
		}
	}

	/*
	 * inner classes ******************************************************
	 */

	private class ChatModelListener implements ListDataListener {
		public void intervalAdded(ListDataEvent lde) {

			// clamp the event's indices to a valid interval
			String nr = IDGenerator.newID();
			// Worked example: with 5 rows and an event of [7,9], ind0 becomes 5 and ind1 stays 9.
			// An index1 of -1 becomes 0.
			int ind0 = Math.min(lde.getIndex0(), getSize());
			int ind1 = Math.max(0, lde.getIndex1());
			Log.trace(nr+" MessageListModel: intervalAdded: t"+ lde+ " {" + ind0 + "," + ind1 + "}");
			Interval interval = Interval.getValidInterval(ind0, ind1);
			addMessages(interval.getIndex0(), interval.getIndex1());

			Log.trace(nr +" MessageListModel: FINISHED");
		}

		public void intervalRemoved(ListDataEvent lde) {

			// clamp the event's indices to a valid interval
			String nr = IDGenerator.newID();
			int ind0 = Math.min(lde.getIndex0(), getSize());
			int ind1 = Math.max(0, lde.getIndex1());
			Log.trace(nr+" MessageListModel: intervalRemoved: t"+ lde+ " {" + ind0 + "," + ind1 + "}");
			Interval interval = Interval.getValidInterval(ind0, ind1);
			removeMessages(interval.getIndex0(), interval.getIndex1());
			Log.trace(nr+" MessageListModel: FINISHED");
		}

		public void contentsChanged(ListDataEvent lde) {

			// clamp the event's indices to a valid interval
			String nr = IDGenerator.newID();
			int ind0 = Math.min(lde.getIndex0(), getSize());
			int ind1 = Math.max(0, lde.getIndex1());
			Log.trace(nr+" MessageListModel: contentsChanged: "+ lde+ " {" + ind0 + "," + ind1 + "}");
			Interval interval = Interval.getValidInterval(ind0, ind1);
			updateMessages(interval.getIndex0(), interval.getIndex1());
			Log.trace(nr+" MessageListModel: FINISHED");
		}
	}
}
