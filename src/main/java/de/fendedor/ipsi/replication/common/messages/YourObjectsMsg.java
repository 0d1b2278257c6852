/*
 * Message holding an array of SharedObjectReplications that are turned back into shared objects
 * one by one.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.replication.common.SharedObjectReplication;
import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

/**
 * Carries replications of shared objects that are installed locally on receipt.
 */
public class YourObjectsMsg extends AbstractMessage {

    private SharedObjectReplication[] objectReplications;

    public YourObjectsMsg(SharedObjectReplication[] objectReplications) {
        this.objectReplications = objectReplications;
    }

    public void installObjects() {
        for (int i = 0; i < objectReplications.length; i++) {
            SharedObjectReplication objectReplication = objectReplications[i];
            // The result is discarded; the object is installed because rebuilding it runs a
            // (ObjectID, Map) constructor, which in SharedObject registers it through storeObject.
            // Null entries are skipped by toObject.
            SharedObjectReplication.toObject(objectReplication);
        }
    }

}
