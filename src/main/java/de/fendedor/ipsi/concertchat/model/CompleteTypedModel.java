package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.lists.DefaultChangeableListModel;

import javax.swing.ListModel;

/**
 * CompleteTypedModel to show the complete history of a specified type from
 * that channel.
 */
public class CompleteTypedModel extends AbstractCompleteTypedChannelModel {
    private DefaultChangeableListModel receivedItemsModel = new DefaultChangeableListModel();

    public CompleteTypedModel() {
        // A null type means null types, so addObject(document, id) fails until a type is set.
        this(null);
    }

    /**
         * Construct a CompleteTypedModel for the given type
         */
    public CompleteTypedModel(String type) {
        super(type);
    }

    /**
         * Put the received message into the receivedItemsModel
         */
    protected void messageReceived(MessageContainer message) {
        // now add the messageContainer to the List#
        receivedItemsModel.addElement(message.getMessage());
    }

    /**
         * If the history mechanism is ready then a block of messages is received
         * after successful loading of the history.
         */
    protected void messagesReceived(MessageContainer[] messages) {
        // The block holds history and then buffered live messages. It is appended in that order,
        // before any later messageReceived call adds items.
        for (int i = 0; i < messages.length; i++) {
            MessageContainer message = messages[i];
            receivedItemsModel.addElement(message.getMessage());
        }
    }

    /**
         * get a ListModel which is automatically updated by the incoming messages
         * plus the history messages.
         */
    public ListModel getAllItemsModel() {
        return receivedItemsModel;
    }

    public static void main(String[] args) {
    }
}
