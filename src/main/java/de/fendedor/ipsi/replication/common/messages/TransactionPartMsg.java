/*
 * Message pairing a SlotOperationsList with an array of ObjectIDs; both are stored as given and
 * returned by the getters without copying or checks.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsList;
import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

public class TransactionPartMsg extends AbstractMessage {

    private SlotOperationsList operationsList;
    private ObjectID[] followingIDparts;

    public TransactionPartMsg(SlotOperationsList operationsList, ObjectID[] followingIDparts) {
        this.operationsList = operationsList;
        this.followingIDparts = followingIDparts;
    }

    public SlotOperationsList getOperationsList() {
        return operationsList;
    }

    public ObjectID[] getFollowingIDparts() {
        return followingIDparts;
    }
}
