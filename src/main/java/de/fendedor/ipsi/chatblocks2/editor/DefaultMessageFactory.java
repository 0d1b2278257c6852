package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageFactory;
import de.fendedor.ipsi.chatblocks2.model.MessageStyle;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.user.IUser;

import java.util.Date;

/**
 * Default implementation of an IMessageFactory. Creates chat messages.
 */
public class DefaultMessageFactory implements IMessageFactory {

    /**
     * Chooses between MessageFactory.createChatMessage and constructing ChatMessage or
     * ReferencingMessage directly.
     */
    private boolean useFrameworkMessage;

    /** Default constructor. ChatMessage will be created. */
    public DefaultMessageFactory() {
        this(false);
    }

    /** Constructor. If useFrameworkMessage is true a MessageFactory will be used. */
    public DefaultMessageFactory(boolean useFrameworkMessage) {
        this.useFrameworkMessage = useFrameworkMessage;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.fendedor.ipsi.chatblocks2.editor.IMessageFactory#createMessage(de.fendedor.ipsi.chatblocks2.editor.MessageModel)
	 */
	public IChatMessage createMessage(MessageModel messageModel) {
		// Whether the model has a "reference" property decides between the referencing and the
		// plain message variant.
		boolean hasReferences = messageModel
				.hasProperty("reference");
        if (useFrameworkMessage) {
            // The flag passed to createChatMessage always equals hasReferences.
            if (hasReferences) {
                return MessageFactory.createChatMessage(true);
            } else {
                return MessageFactory.createChatMessage(false);
            }
        } else {
    		if (hasReferences) {
    			return new ReferencingMessage();
    		} else {
    			return new ChatMessage();
    		}
        }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.fendedor.ipsi.chatblocks2.editor.IMessageFactory#updateMessage(de.fendedor.ipsi.chatblocks2.editor.MessageModel,
	 *      de.fendedor.ipsi.chatblocks2.model.IChatMessage)
	 */
	public void updateMessage(MessageModel messageModel, IChatMessage chatMessage) {
		// Author name, author, creation time and text are copied without a hasProperty check,
		// unlike type and style.
		chatMessage.setAuthorName((String) messageModel
                .getProperty("authorName"));
        chatMessage.setAuthor((IUser) messageModel
                .getProperty("author"));
        chatMessage.setCreationTime((Date) messageModel
                .getProperty("creationTime"));
        
        chatMessage.setMessageText((String) messageModel
                        .getProperty("text"));
        
		// Type and style are only set when the model has them, so a value already on the message
		// is kept otherwise.
		setType(chatMessage, messageModel);

		setStyle(chatMessage, messageModel);

		// The MessageModel itself is passed as the IReferenceCollector.
		setReferences(chatMessage, messageModel);
	}

	/**
	 * Update the type of this IMessage.
	 * 
	 * @param chatMessage
	 *            the IChatMessage
	 * @param messageModel
	 *            the model to get the property values from
	 */
	protected void setType(IChatMessage chatMessage,
			MessageModel messageModel) {
		if (messageModel.hasProperty("type")) {
			chatMessage
					.setType((MessageType) messageModel
							.getProperty("type"));
		}
	}

	/**
	 * Update the styles of this IMessage.
	 * 
	 * @param chatMessage
	 *            the IChatMessage
	 * @param messageModel
	 *            the model to get the property values from
	 */
	protected void setStyle(IChatMessage chatMessage,
			MessageModel messageModel) {
		if (messageModel.hasProperty("style")) {
			chatMessage.setStyle((MessageStyle) messageModel
					.getProperty("style"));
		}
	}

	/**
	 * Update the references of this IChatMessage.
	 * 
	 * @param chatMessage
	 *            the IChatMessage
	 * @param refCollector
	 *            the refCollector to delegate the values from
	 */
	protected void setReferences(IChatMessage chatMessage,
			IReferenceCollector refCollector) {
		// Only messages implementing IReferencingDocument receive references; others are skipped.
		// A null reference list leaves the message's existing references as they are.
		if (chatMessage instanceof IReferencingDocument) {
			if (refCollector.getReferences() != null) {
				((IReferencingDocument) chatMessage)
						.setReferences(refCollector.getReferences());
			}
		}
	}
}
