/*
 * Adapts one Stuff to the referencing framework by extending the local target delegate and
 * reporting the stuff's ID as its document ID. getStuff returns the wrapped stuff.
 */
package de.fendedor.ipsi.whiteboard.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.TargetDocLocalDelegate;
import de.fendedor.ipsi.whiteboard.Stuff;

/**
 * Delegates a Referenceable for a Stuff.
 */
public class StuffRefDelegate extends TargetDocLocalDelegate implements IReferenceableDocument {

    private Stuff stuff;

    public StuffRefDelegate(Stuff stuff) {
        this.stuff = stuff;
    }

    public Object getDocumentID() {
        return stuff.getID();
    }

    public Stuff getStuff() {
        return stuff;
    }
}
