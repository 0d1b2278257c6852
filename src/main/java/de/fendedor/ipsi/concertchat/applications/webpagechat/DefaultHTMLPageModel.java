/*
 * A slides model for web pages whose type is the model ID with ":webpage" appended. It stores each
 * sent document under the string form of its document ID.
 */
package de.fendedor.ipsi.concertchat.applications.webpagechat;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.concertchat.applications.AbstractSlidesModel;

/**
 * Model for webpage
 * 
 */
public class DefaultHTMLPageModel extends AbstractSlidesModel {
    
    public static final String PAGE_TYPE = "webpage";
    
    public DefaultHTMLPageModel() {
        this(null);
    }

    public DefaultHTMLPageModel(String modelID) {
        setModelID(modelID);
    }

    public void setModelID(String id) {
        setType(createTypedID(id));
    }

    protected void sendDoc(IReferenceableDocument document) {
        addObject(document, document.getDocumentID().toString());
    }

    public static String createTypedID(String id) {
        // For example "abc" gives "abc:webpage"; a null ID gives "null:webpage".
        return new StringBuffer().append(id).append(':').append(
            PAGE_TYPE).toString();
    }
}
