package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;
import de.fendedor.ipsi.framework.ImplementationsFactory;
import de.fendedor.ipsi.user.User;
import de.fendedor.ipsi.utils.Time;

/**
 * A factory to create messages. The messages are created as shared objects
 * through the <tt>ImplementationsFactory</tt>.
 */
public class MessageFactory {

	/**
	 * The class holds only static factory methods.
	 */
	private MessageFactory() {
	}

	/**
	 * Creates a <tt>IChatMessage</tt>.
	 * 
	 * @param referencable true to create a referencable message, false otherwise
	 * @return the new message
	 */
	public static IChatMessage createChatMessage (boolean referencable) {
		IChatMessage message;
		if (referencable) {
			// Interface classes are loaded by name on first use and then cached. A name that
			// cannot be loaded ends in a NoClassDefFoundError.
			if (referencingMessageClass == null)
				referencingMessageClass = classForName("de.fendedor.ipsi.chatblocks2.model.IReferencingMessage");
			// The shared object is created from the interface's name. Choosing the implementing
			// class is left to ImplementationsFactory.
			message = (IChatMessage) ImplementationsFactory.createSharedObject(referencingMessageClass.getName());
		} else {
			if (chatMessageClass == null)
				chatMessageClass = classForName("de.fendedor.ipsi.chatblocks2.model.IChatMessage");
			message = (IChatMessage) ImplementationsFactory.createSharedObject(chatMessageClass.getName());
		}
		return message;
	}

	/**
	 * Creates the special message used for sending presence messages, i.e.
	 * messages related to the entering/leaving of another user or the current
	 * user into a chat room.
	 * 
	 * @return the system message
	 */
	public static IPresenceMessage createPresenceMessage() {
		if (presenceMessageClass == null)
			presenceMessageClass = classForName("de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage");
		
		IPresenceMessage systemMessage = (IPresenceMessage) ImplementationsFactory.createSharedObject(presenceMessageClass.getName());
		// Presence messages are prefilled with the current user, the current time and the shared
		// SYSTEM_STYLE.
		systemMessage.setAuthor(User.getCurrent());
		systemMessage.setCreationTime(Time.newDate());
		systemMessage.setStyle(MessageStyle.SYSTEM_STYLE);
		return systemMessage;
	}
	
	/**
	 * The message interface classes, loaded lazily by name.
	 */
	private static Class referencingMessageClass, chatMessageClass, presenceMessageClass;
	
	
	/**
	 * Loads the class with the given name, rethrowing a ClassNotFoundException
	 * as a NoClassDefFoundError.
	 * 
	 * @param className the name of the class to load.
	 * @return the loaded class.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// initCause returns Throwable, hence the cast. The original exception is kept as the
			// cause, and callers do not have to catch a checked exception.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
