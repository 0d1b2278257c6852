package de.fendedor.ipsi.replication.common.messages;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

/**
 * Marker interface for all replication messages
 */
public interface IReplicationMessage extends IMessage {

}
