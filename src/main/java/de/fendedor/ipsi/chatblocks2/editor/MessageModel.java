package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.messageflow.DefaultFlow;
import de.fendedor.ipsi.chatblocks2.messageflow.FlowAction;
import de.fendedor.ipsi.chatblocks2.messageflow.FlowState;
import de.fendedor.ipsi.chatblocks2.messageflow.MessageFlowModel;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IChatModel;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageStyle;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.referencing.IDocViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.User;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.Time;

import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *  Generic message model used for editing messages. It combines a chat model
 *  (for sending/creating) messages with a bean controlled model for storing the
 *  current message properties (see {@link #setProperty(String, Object)}).
 *
 */
public class MessageModel implements IReferencingDocument,
		IReferenceCollector {
	/**
	 *  All known message properties
	 * ------------------------------------------------------------------------------------
	 */
	/** key for the text property */
	public static final String TEXT = "text";
	/** key for the author property */
	public static final String AUTHOR = "author";
	/** key for the author name property */
	public static final String AUTHOR_NAME = "authorName";
	/** key for the creation time property */
	public static final String CREATION_TIME = "creationTime";
	/**
	 *  key for the type property (for typed models). The property usually holds
	 *  an instance of a {@link MessageType}.
	 */
	public static final String TYPE = "type";
	/** key for the style property */
	public static final String STYLE = "style";
	/** key for the reference property. should only be used as a reference! */
	public static final String REFERENCE = "reference";
	/**
	 *  key for the "sending allowed"-property. should only be used as a
	 *  reference!
	 */
	public static final String SEND = "sendingAllowed";
	/**
	 *  key for the "canceling allowed"-property. should only be used as a
	 *  reference!
	 */
	public static final String CANCEL = "cancelingAllowed";

	/**
	 * Members
	 * ------------------------------------------------------------------------------------
	 */
	/** all the message properties */
	private Hashtable properties = new Hashtable();
	/** the flow model for controlling the editing */
	private MessageFlowModel flowModel;
	/** the message factory */
	private IMessageFactory messageFactory;

	/**
	 *  Returns the flow model.
	 *
	 * @return    The flowModel value
	 */
	public MessageFlowModel getFlowModel() {
		return flowModel;
	}

	/** the message in construction */
	private IChatMessage message = null;

	/**
	 *  Gets the message attribute of the MessageModel object
	 *
	 * @return    The message value
	 */
	public IChatMessage getMessage() {
		return message;
	}

	/**
	 *  Sets the message attribute of the MessageModel object
	 *
	 * @param  message  The new message value
	 */
	public void setMessage(IChatMessage message) {
		this.message = message;
	}

	/** the chat model */
	private IChatModel chatModel;

	/**
	 *  Gets the chatModel attribute of the MessageModel object
	 *
	 * @return    The chatModel value
	 */
	public IChatModel getChatModel() {
		return chatModel;
	}

	/**
	 *  Sets the chatModel attribute of the MessageModel object
	 *
	 * @param  chatModel  The new chatModel value
	 */
	public void setChatModel(IChatModel chatModel) {
		this.chatModel = chatModel;
	}

	/**
	 *  Gets the messageFactory attribute of the MessageModel object
	 *
	 * @return    The messageFactory value
	 */
	public IMessageFactory getMessageFactory() {
		// Created on first use, so a factory set through setMessageFactory before then means the
		// default one is never built. Setting null brings the default back on the next call.
		if (messageFactory == null) {
			messageFactory = getDefaultFactory();
		}
		return messageFactory;
	}

	/**
	 *  Sets the messageFactory attribute of the MessageModel object
	 *
	 * @param  messageFactory  The new messageFactory value
	 */
	public void setMessageFactory(IMessageFactory messageFactory) {
		this.messageFactory = messageFactory;
	}

	/**
	 * Members
	 * ------------------------------------------------------------------------------------
	 */
	/** all the message change listeners */
	private AbstractEventMulticaster messageChangedEventMulticaster = new AbstractEventMulticaster() {
		protected void notifyListener(Object listener, EventObject event) {
			((MessageChangeListener) listener).messageChanged(
					(MessageChangeEvent) event);
		}
	};
	/** all the editable property change listeners */
	private AbstractEventMulticaster editableChangedEventMulticaster = new AbstractEventMulticaster() {
		protected void notifyListener(Object listener, EventObject event) {
			((EditableChangeListener) listener).propertyEditableChange(
					(EditableChangedEvent) event);
		}
	};

/**
	 *  Constructor for the MessageModel object
	 *
	 * @param  chatModel  the chat model into which to send the message
	 */
	public MessageModel(IChatModel chatModel) {
		this(chatModel, false);
	}

/**
	 *  Constructor for the MessageModel object
	 *
	 * @param  chatModel       the chat model into which to send the message
	 * @param  withReferences  should references be supported?
	 */
	public MessageModel(IChatModel chatModel, boolean withReferences) {
		this(chatModel, new DefaultFlow(), withReferences);
	}

/**
	 *  Constructor for the MessageModel object
	 *
	 * @param  chatModel  the chat model into which to send the message
	 * @param  state      the start state of the flow model
	 */
	public MessageModel(IChatModel chatModel, FlowState state) {
		this(chatModel, state, false);
	}

/**
	 *  Constructor for the MessageModel object
	 *
	 * @param  chatModel       the chat model into which to send the message
	 * @param  withReferences  should references be supported?
	 * @param  state           the start state of the flow model
	 */
	public MessageModel(IChatModel chatModel, FlowState state,
			boolean withReferences) {
		super();
		this.chatModel = chatModel;
		// Assigned here rather than at the field, which has no initializer, so this value is not
		// overwritten later. The properties table is already built at this point, so
		// registerProperty below can be called.
		sourceViewModel = new MessageModelViewModel(this);
		registerProperty(TEXT, "", true);
		IUser usr = null;
		String realName = "";
		// User.getCurrent throws IllegalStateException when no current user is set. The model is
		// still built in that case, with AUTHOR null and AUTHOR_NAME "". Only that exception is
		// caught.
		try {
			usr = User.getCurrent();
			realName = usr.getRealName();
		} catch (IllegalStateException ise) {
			Log.info("CurrentUser not set");
		}
		registerProperty(AUTHOR, usr, false);
		registerProperty(AUTHOR_NAME, realName, false);
		// A creator rather than a fixed value, so each reset stamps a fresh date instead of
		// reusing the construction time.
		registerProperty(CREATION_TIME, new DateDefaultCreator(), false);
		registerProperty(STYLE, MessageStyle.getDefault(), false);
		registerProperty(TYPE, MessageType.getDefault(), false);
		registerProperty(SEND, Boolean.TRUE, true);
		registerProperty(CANCEL, Boolean.TRUE, true);
		if (withReferences) {
			// The reference methods throw IllegalStateException unless this is registered. The
			// initial list is immutable, which is why the reference methods always build a new
			// list instead of adding to the current one.
			registerProperty(REFERENCE, Collections.EMPTY_LIST, true);
		}
		// Created last so the flow model receives a model with every property already registered.
		// getFlowModel returns null before this line.
		flowModel = new MessageFlowModel(this, state);
	}

	protected static class DateDefaultCreator implements IDefaultValueCreator {
		public Object createDefault() {
			return Time.newDate();
		}
	}

	/**
	 * Property change stuff
	 * ------------------------------------------------------------------------------------
	 */
	/**
	 *  Adds the specified listener to the internal listener list
	 *
	 * @param  listener  The listener to be added
	 */
	public void addMessageChangeListener(MessageChangeListener listener) {
		messageChangedEventMulticaster.addListener(listener);
	}

	/**
	 *  Removes the specified listener from the internal listener list
	 *
	 * @param  listener  The listener to be removed
	 */
	public void removeMessageChangeListener(MessageChangeListener listener) {
		messageChangedEventMulticaster.removeListener(listener);
	}

	/**
	 *  Adds the specified listener to the internal listener list
	 *
	 * @param  listener  The listener to be added
	 */
	public void addEditableChangeListener(EditableChangeListener listener) {
		editableChangedEventMulticaster.addListener(listener);
	}

	/**
	 *  Removes the specified listener from the internal listener list
	 *
	 * @param  listener  The listener to be removed
	 */
	public void removeEditableChangeListener(EditableChangeListener listener) {
		editableChangedEventMulticaster.removeListener(listener);
	}

	/**
	 *  Sets the property for the given property name. Fires two events: the first
	 *  one before the property has been changed (last event flag <code>false
	 *  </code>) and the second after the property has been changed (last event
	 *  flag <code>true</code>). It should be used for every property change!
	 *  If the property contains a <code>listener</code> that cares about the value
	 *  of the property, like the {@link TextData}, please consider the {@link
	 *  #resetMessageProperty(String)} method.
	 *
	 * @param  propertyName  the name of the property to change
	 * @param  newValue      new value of the property
	 */
	public void setProperty(String propertyName, Object newValue) {
		// The property must be registered. An unknown name throws a NullPointerException on the
		// next line, unlike getProperty, which returns null.
		MessageProperty p = getMessageProperty(propertyName);
		Object oldValue = p.getValue();
		// No events fire when the values are equal by equals or both null. This is why callers
		// must pass a new collection rather than a mutated copy of the current value.
		boolean equalValues = oldValue == null ? newValue == null :
				oldValue.equals(newValue);
		if (!equalValues) {
			MessageChangeEvent e = new MessageChangeEvent(
					this, propertyName, oldValue, newValue, false);
			// Listeners of this first event still see the old value through getProperty. Listeners
			// of the second event see the new one.
			messageChangedEventMulticaster.fire(e);
			p.setValue(newValue);
			e = new MessageChangeEvent(
					this, propertyName, oldValue, newValue, true);
			messageChangedEventMulticaster.fire(e);
		}
	}

	/**
	 *  Returns if the given property is editable. If property <code>propertyName
	 *  </code> is not registered returns <code>false</code>.
	 *
	 * @param  propertyName  the name of the property to query
	 * @return               <code>true</code> if the given <code>propertyName
	 *      </code> is editable, <code>false</code> otherwise
	 */
	public boolean isEditable(String propertyName) {
		MessageProperty mp = (MessageProperty) properties.get(propertyName);
		return mp != null && mp.isEditable();
	}

	/**
	 *  Sets the given property editable. Fires if the property editability changes
	 *  registered listeners are notified with an {@link EditableChangedEvent}.
	 *
	 * @param  propertyName  the name of the property to change
	 * @param  newEditable   <code>true</code> if the property should be editable
	 *      <code>
	 *      false</code> otherwise
	 */
	public void setEditable(String propertyName, boolean newEditable) {
		// An unknown property name is ignored and no event fires.
		MessageProperty mp = getMessageProperty(propertyName);
		if (mp == null) {
			return;
		}
		// The event fires only when the flag actually changes.
		if (newEditable != mp.isEditable()) {
			boolean oldEditable = mp.isEditable();
			mp.setEditable(newEditable);
			EditableChangedEvent ev = new EditableChangedEvent(
					this, propertyName, oldEditable, newEditable);
			editableChangedEventMulticaster.fire(ev);
		}
	}

	/**
	 *  Returns if the message model has the given property registered.
	 *
	 * @param  propertyName  the name of the property
	 * @return               <code>true</code> if the message model has the given
	 *      property registered, <code>false</code> otherwise
	 */
	public boolean hasProperty(String propertyName) {
		return properties.containsKey(propertyName);
	}

	/**
	 *  Returns the property for the given property name.
	 *
	 * @param  propertyName  the name of the property to query
	 * @return               the value of the property
	 */
	public Object getProperty(String propertyName) {
		MessageProperty p = getMessageProperty(propertyName);
		return p == null ? null : p.getValue();
	}

	/**
	 *  Returns the {@link MessageProperty} for the given property name.
	 *
	 * @param  propertyName  the name of the property to query
	 * @return               the {@link MessageProperty} of the given <code>
	 *      propertyName</code> or <code>null</code> if the <code>propertyName
	 *      </code> is not registered.
	 */
	protected MessageProperty getMessageProperty(String propertyName) {
		return (MessageProperty) properties.get(propertyName);
	}

	/**
	 * property handling
	 * ------------------------------------------------------------------------------------
	 */
	/**
	 *  Sets whether <em>all</em> registered message properties are editable.
	 *
	 * @param  editable  <code>true</code> if all the registered properties are
	 *      editable
	 *      <code>false</code> otherwise
	 */
	public void setEditable(boolean editable) {
		// Hashtable key order is unspecified. setEditable only changes the flag and never the key
		// set, so the enumeration stays valid.
		for (Enumeration enumeration = properties.keys(); enumeration
				.hasMoreElements();) {
			String propertyName = (String) enumeration.nextElement();
			setEditable(propertyName, editable);
		}
	}

	/**
	 *  Registers a message property. If the property is not registered yet, adds a
	 *  new property. If the property is already registered the old one is
	 *  overwritten by the new one. After registering, the default value is
	 *  calculated.
	 *
	 * @param  propertyName  the name of the property to register
	 * @param  defaultValue  a default value for the property (may be <code>null
	 *      </code>)
	 * @param  defaultEditable  <code>true</code> if the property should be
	 *      editable,
	 *      <code>
	 *      false</code> otherwise
	 */
	public void registerProperty(String propertyName, Object defaultValue,
			boolean defaultEditable) {
		registerProperty(propertyName,
				new DummyValueCreator(defaultValue), defaultEditable);
	}

	/**
	 *  Registers a message property. If the property is not registered yet, adds a
	 *  new property. If the property is already registered the old one is
	 *  overwritten by the new one. After registering, the default value is
	 *  calculated.
	 *
	 * @param  propertyName  the name of the property to register
	 * @param  defaultValueCreator a default value creator for the property
	 * @param  defaultEditable  <code>true</code> if the property should be
	 *      editable,
	 *      <code>
	 *      false</code> otherwise
	 */
	public void registerProperty(String propertyName,
			IDefaultValueCreator defaultValueCreator, boolean defaultEditable) {
		// The new property takes its value from the creator right away, with no change events. On
		// re-registration it keeps the old editable flag, so defaultEditable only counts the first
		// time.
		MessageProperty p = new MessageProperty(defaultValueCreator, defaultEditable);
		MessageProperty oldProperty = (MessageProperty) 
			properties.put(propertyName, p);
		if (oldProperty != null) {
			p.setEditable(oldProperty.isEditable());
		}
	}

	/**
	 *  Resets message properties to their default values.
	 */
	public void resetMessageProperties() {
		// All properties are locked first and stay non-editable afterwards. Whoever resets must
		// re-enable the properties it wants, for example through the flow state. A change event
		// fires only for properties whose default differs from the current value.
		setEditable(false);
		for (Enumeration enumeration = properties.keys(); enumeration
				.hasMoreElements();) {
			String propertyName = (String) enumeration.nextElement();
			MessageProperty mp = getMessageProperty(propertyName);
			setProperty(propertyName, mp.getDefaultValueCreator().createDefault());
		}
	}

	/**
	 *  Resets a message property <code>propertyName</code> to it's default value.
	 *  Should be used if the given property value has a listener (like {@link
	 *  TextData} or if the property is not editable. Please note: During the
	 *  reset process the property should not editable if it should not be editable
	 *  later on!
	 *
	 * @param  propertyName  the name of the property to reset
	 */
	public void resetMessageProperty(String propertyName) {
		// The current editability is saved, the property is locked while it resets, and the flag
		// is restored afterwards. For an unregistered name every step does nothing.
		boolean editable = isEditable(propertyName);
		setEditable(propertyName, false);
		MessageProperty mp = getMessageProperty(propertyName);
		if (mp != null) {
			setProperty(propertyName, mp.getDefaultValueCreator().createDefault());
			setEditable(propertyName, editable);
		}
	}

	/**
	 * Flow management
	 * ------------------------------------------------------------------------------------
	 */
	/**
	 *  Reconfigures the message. The current state is configured to set the correct
	 *  properties. This method should be called after reconstructing a message
	 *  model to set the correct widgets for the current flow state.
	 */
	public void reconfigure() {
		// The current flow state decides which properties are editable. Calling this re-applies
		// that decision to the model.
		FlowState current = (FlowState) getFlowModel().getCurrentState();
		current.configureMessageModel(this);
	}

	/**
	 *  Signals the flow that the editing is started.
	 */
	public void startEditing() {
		flowModel.actionPerformed(FlowAction.START_FLOW);
	}

	/**
	 *  Signals the flow that the editing should be canceled.
	 */
	public void cancelEditing() {
		flowModel.actionPerformed(FlowAction.CANCEL_FLOW);
	}

	/**
	 *  Signals the flow that the editing should be stopped.
	 */
	public void stopEditing() {
		flowModel.actionPerformed(FlowAction.STOP_FLOW);
	}

	/**
	 * Message creation/sending
	 * ------------------------------------------------------------------------------------
	 */
	/**
	 *  Creates the message
	 */
	public void createMessage() {
		message = getMessageFactory().createMessage(this);
	}

	/**
	 *  Sends the message
	 */
	public void sendMessage() {
		// Order matters: the message is filled from the current properties, then sent, and only
		// then is the flow told. createMessage must have run first, or a null message goes to the
		// factory and the chat model.
		updateMessage();
		chatModel.sendMessage(message);
		flowModel.actionPerformed(FlowAction.SEND_ACTION);
	}

	/**
	 *  Updates the message in construction from the registered properties
	 *  using the message factory.
	 */
	protected void updateMessage() {
		getMessageFactory().updateMessage(this, getMessage());
	}

	/**
	 *  Returns the default message factory used for this message model.
	 *  By default a {@link DefaultMessageFactory} is created.
	 *
	 * @return    The defaultFactory value
	 */
	protected IMessageFactory getDefaultFactory() {
		return new DefaultMessageFactory();
	}

	/**
	 * default value creator for default values
	 * ------------------------------------------------------------------------------------
	 */
	protected static class DummyValueCreator implements IDefaultValueCreator {
		Object defaultValue;
		public DummyValueCreator(Object defaultValue) {
			this.defaultValue = defaultValue;
		}
		public Object createDefault() {
			return defaultValue;
		}
	}

	/**
	 * Reference management
	 * ------------------------------------------------------------------------------------
	 */
	public void addReferenceTo(IReference ref) {
		// A new list is built because setProperty compares with equals. Adding to the current list
		// in place would make old and new equal, and no event would fire. The default list is also
		// immutable.
		checkReferenceability();
		List refs = new java.util.Vector();
		List old = getReferences();
		for (int i = 0; i < old.size(); i++) {
			refs.add(old.get(i));
		}
		refs.add(ref);
		setReferences(refs);
	}

	public void clearReferences() {
		checkReferenceability();
		List refs = new Vector();
		// Unlike setReferences, this neither sets a source on references nor sends the "reference
		// created" flow action.
		setProperty(REFERENCE, refs);
	}

	public void setReferences(List l) {
		checkReferenceability();
		//inform references about my doc
		for (Iterator ki = l.iterator(); ki.hasNext(); ) {
			IReference ref = (IReference) ki.next();
			ref.setSource(this);
		}
		setProperty(REFERENCE, l);
		// Sent after every call, even when the list equals the old one and no change event fired.
		getFlowModel().actionPerformed(new FlowAction("reference created"));
    }
    
	/**
	 * Reference editability only. It returns false when no reference property is registered.
	 */
	public boolean isEditable() {
		return isEditable(REFERENCE);
	}

	private void checkReferenceability() {
		if (!hasProperty(REFERENCE)) {
			throw new IllegalStateException("Message model has no " +
					"reference property registered");
		}
	}

	public List getReferences() {
		return (List) getProperty(REFERENCE);
	}

	/**
	 * Matches by equals, so every entry equal to ref is removed.
	 */
	public void removeReferenceTo(IReference ref) {
		checkReferenceability();
		List refs = new java.util.Vector();
		List old = getReferences();
		for (int i = 0; i < old.size(); i++) {
			IReference oldRef = (IReference) old.get(i);
			if (!oldRef.equals(ref)) {
				refs.add(oldRef);
			}
		}
		setReferences(refs);
	}

	public Iterator referencesTo() {
		checkReferenceability();
		return getReferences().iterator();
	}

   /**
    * The model itself is its document identity.
    */
   public Object getDocumentID() {
		return this;
	}

	public void setReferencingDocViewModel(ISourceViewModel model) {
		sourceViewModel = model;
	}

	private ISourceViewModel sourceViewModel;
	public ISourceViewModel getReferencingDocViewModel() {
		return sourceViewModel;
	}

	public void setReferenceableDocViewModel(ITargetViewModel model) {
		    // A message model cannot be a reference target. The call is logged with a stack trace
		    // and otherwise ignored.
		    Log.debug("MessageModel is not referenceable", new Exception());
	}

	public ITargetViewModel getReferenceableDocViewModel() {
		    Log.debug("MessageModel is not referenceable", new Exception());
		    return null;
	}

	public void registerIncomingReference(IReference ref) {
			// This throws an Error, not an exception, so callers that catch Exception do not stop
			// it.
			throw new NoSuchMethodError("There is no way to refer to a "
					+ "not yet created message");
	}

	/**
	 * Always empty, since nothing can refer to a message model.
	 */
	public java.util.List getIncomingReferences() {
		// not referenceable
			return Collections.EMPTY_LIST;
	}

	private static class MessageModelViewModel implements ISourceViewModel {
			private IReferencingDocument theMessage;
			public MessageModelViewModel(IReferencingDocument theNewMessage) {
				theMessage = theNewMessage;
			}

			public IReferencingDocument getSourceDocument() {
				return theMessage;
			}

			public boolean isSelectable() {
				// text messages are not selectable in the MessageGlassPane
				return false;
			}


			private java.util.ArrayList docViewers = new java.util.ArrayList();

			public void registerViewer(IDocViewer docViewer) {
				    // Each viewer is kept only once. getViewers returns this live list, not a
				    // copy.
				    if (!docViewers.contains(docViewer)) {
							docViewers.add(docViewer);
						}
			}

			public void deregisterViewer(IDocViewer docViewer) {
				    docViewers.remove(docViewer);
			}

			public java.util.List getViewers() {
				    return docViewers;
			}
	}
}
