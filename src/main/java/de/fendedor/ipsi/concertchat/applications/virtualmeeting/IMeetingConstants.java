/*
 * String type identifiers for topic items, information items, topic changes, meeting documents and
 * discussion requests, shared by implementing classes.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

public interface IMeetingConstants {
  public static final String TOPIC_ITEM_TYPE       = "topic_item";
  public static final String INFORMATION_ITEM_TYPE = "information_item";
  public static final String TOPIC_CHANGE_TYPE     = "topicChange";
  public static final String DOCUMENT_TYPE         = "meetingDocumentItem";
  public static final String WANT_DISSCUSION_TYPE  = "wantDiscussion";

}
