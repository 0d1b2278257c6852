/*
 * A referencing chat message whose type is always "topic_item" and whose identity is its header
 * number: getDocumentID returns it, and equals and hashCode compare only that number. Two topic
 * messages with the same number, or both without one, are therefore equal whatever they reference.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;

public class TopicMessage extends ReferencingMessage {
    static final long serialVersionUID = -712835818084617018L;
    
    private String headerNo;
   
    public IMessageType getType() {
        return MessageType.getMessageType("topic_item");
    }
    
    public void setHeaderNo(String number) {
        this.headerNo = number;
    }
    
    public Object getDocumentID() {
        // return the headerNo, not the referenced document
        return headerNo;
    }
    
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicMessage)) return false;
        TopicMessage otherTopic = (TopicMessage) o;
        return headerNo != null 
            ? headerNo.equals(otherTopic.headerNo)
            : otherTopic.headerNo == null;
    }

    public int hashCode() {
        // Null maps to 0, matching equals, where two null numbers count as equal.
        return headerNo != null ? headerNo.hashCode() : 0;
    }
}
