package de.fendedor.ipsi.concertchat.applications;

import de.fendedor.ipsi.chatblocks2.materialview.ISlides;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.concertchat.model.AbstractCompleteTypedChannelModel;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.lists.CombinedListModel;
import de.fendedor.ipsi.utils.lists.DefaultChangeableListModel;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ListModel;

/**
 * Documents appear in two lists: the local ones not yet published and those received over the
 * channel. A sent document stays in the local list until its echo arrives, and isUnpublished
 * reports it as published in the meantime.
 */
public abstract class AbstractSlidesModel extends AbstractCompleteTypedChannelModel
    implements ISlides {

  private DefaultChangeableListModel receivedDocsModel;
  private DefaultChangeableListModel notYetPublishedDocsModel = new DefaultChangeableListModel();
  private CombinedListModel allDocsListmodel;
  private ArrayList alreadySendDocuments;

  public AbstractSlidesModel() {
    super();
    receivedDocsModel = new DefaultChangeableListModel();
    allDocsListmodel = new CombinedListModel();
    // Not-yet-published documents are added first, so they come before the received ones in the
    // combined slides model.
    allDocsListmodel.addListModel(notYetPublishedDocsModel);
    allDocsListmodel.addListModel(receivedDocsModel);
    alreadySendDocuments = new ArrayList();
  }

  /**
   * This method is called by the messageReceived method. It adds the received document to the
   * receivedDocsModel.
   */
  protected void handleIncomingObject(String messageType, String messageID, Serializable message) {
    // A received document moves from the local list to the received list. Its sent mark is dropped
    // because it is no longer waiting for its echo.
    getNotYetPublishedDocsModel().removeElement(message);
    getReceivedDocsModel().addElement(message);
    if (message instanceof IReferenceableDocument) {
      alreadySendDocuments.remove(message);
    }
  }

  protected synchronized void messageReceived(MessageContainer channelMessage) {
    String messageType = channelMessage.getType();
    Serializable message = channelMessage.getMessage();
    String messageID = channelMessage.getMessageID();
    handleIncomingObject(messageType, messageID, message);
  }

  protected void messagesReceived(MessageContainer[] messages) {
    for (int i = 0; i < messages.length; i++) {
      messageReceived(messages[i]);
    }
  }

  /**
   * Adds the document to the notYetPublishedDocsModel.
   *
   * @see de.fendedor.ipsi.chatblocks2.materialview.ISlides#addUnpublishedDocument(de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument)
   */
  public void addUnpublishedDocument(IReferenceableDocument doc) {
    notYetPublishedDocsModel.addElement(doc);
  }

  /**
   * Removes the specified document from the notYetPublishedDocsModel.
   *
   * @see de.fendedor.ipsi.chatblocks2.materialview.ISlides#removeUnpublishedDocument(de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument)
   */
  public void removeUnpublishedDocument(IReferenceableDocument doc) {
    notYetPublishedDocsModel.removeElement(doc);
  }

  /**
   * Returns the slidesModel
   *
   * @see de.fendedor.ipsi.chatblocks2.materialview.ISlides#getSlidesModel()
   */
  public ListModel getSlidesModel() {
    return allDocsListmodel;
  }

  /** marks the given document as send */
  private synchronized void markAsPublished(IReferenceableDocument doc) {
    // The duplicate check keeps one entry per document, so the single remove in
    // handleIncomingObject clears it.
    if (!alreadySendDocuments.contains(doc)) alreadySendDocuments.add(doc);
  }

  /**
   * returns true if the specified document is unpublished and is not yet send
   *
   * @see de.fendedor.ipsi.chatblocks2.materialview.ISlides#isUnpublished(de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument)
   */
  public boolean isUnpublished(IReferenceableDocument doc) {
    // A document that has been sent but not yet received is still in the local list. Only the sent
    // mark separates it from one never sent.
    boolean notPublished = notYetPublishedDocsModel.getIndexOf(doc) != -1;
    boolean notYetSend = !alreadySendDocuments.contains(doc);
    return notPublished && notYetSend;
  }

  protected DefaultChangeableListModel getReceivedDocsModel() {
    return receivedDocsModel;
  }

  /**
   * returns the model containing the not yet published documents.
   *
   * @return Returns the notYetPublishedDocsModel.
   */
  protected DefaultChangeableListModel getNotYetPublishedDocsModel() {
    return notYetPublishedDocsModel;
  }

  /**
   * sends the document and marks it as published
   *
   * @see de.fendedor.ipsi.chatblocks2.materialview.ISlides#sendUnpublishedDocument(de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument)
   */
  public void sendUnpublishedDocument(IReferenceableDocument doc) {
    // The mark is set before sending so that an echo handled before sendDoc returns still clears
    // it.
    markAsPublished(doc);
    sendDoc(doc);
  }

  protected abstract void sendDoc(IReferenceableDocument doc);
}
