/*
 * Presents a filtered view, through ListFilter, over a complete IMessageListModel. Chat-model,
 * clear, referencing-context and target-viewer calls are forwarded to the complete model. Elements
 * and indices are read through the filter, so they refer to the filtered list, not the complete
 * one. The complete model is either supplied or created as a new MessageListModel around a chat
 * ListModel.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.utils.lists.ListFilter;

import javax.swing.ListModel;

public class FilteredMessageListModel
    extends ListFilter
    implements IMessageListModel {

  private IMessageListModel completeMessageListModel;

  public IReferencingContext getReferencingContext() {
    return completeMessageListModel.getReferencingContext();
  }

  /**
   * Delegates with a null chat model, so an internal MessageListModel is still created, just not
   * yet fed.
   */
  protected FilteredMessageListModel() {
    this( (ListModel) null);
  }

  public FilteredMessageListModel(IMessageListModel completeMessageListModel) {
    setCompleteMessageListModel(completeMessageListModel);
  }

  /**
   * Also re-points the filter source, keeping the forwarded model and the filtered model the same
   * object.
   */
  public void setCompleteMessageListModel(IMessageListModel completeMessageListModel) {
    this.completeMessageListModel = completeMessageListModel;
    setModel(this.completeMessageListModel);
  }

  /**
   * The filter is attached before the chat model is set, so it is already listening when the
   * complete model fills from the chat model.
   */
  public FilteredMessageListModel(ListModel chatModel) {
    this.completeMessageListModel = new MessageListModel();
    this.setModel(this.completeMessageListModel);
    this.completeMessageListModel.setChatModel(chatModel);
  }

  public void setChatModel(ListModel chatListModel) {
    this.completeMessageListModel.setChatModel(chatListModel);
  }

  public void clear() {
    this.completeMessageListModel.clear();
  }

  public ListModel getChatModel() {
    return this.completeMessageListModel.getChatModel();
  }

  /**
   * Assumes every filtered element is a MessageSelection; anything else makes the cast throw.
   */
  public MessageSelection getMessageSelectionAt(int index) {
    Object msg = getElementAt(index);
    return (MessageSelection) msg;
  }

  /**
   * Scans from the last element down and compares by identity, so an equal but distinct selection
   * is not found. Returns -1 when the list is empty or the selection is absent.
   */
  public int getIndexOf(MessageSelection messageSelection) {
    int size = getSize();
    for (int i = size - 1; i >= 0; i--) {
      MessageSelection ms = getMessageSelectionAt(i);
      if (ms == messageSelection) {
        return i;
      }
    }
    return -1;
  }

  /**
   * This method is used to issue a single ListDataEvent in order to force a view update of a list
   * according to the ListCellRendereres.
   */
  public void fireGeneralChangeEvent() {
    // On an empty list nothing is fired, because the range would be 0 to -1.
    if (getSize() > 0) {
      fireContentsChanged(this, 0, getSize() - 1);
    }
  }

  public boolean contains(ITargetViewModel viewModel) {
    // Anything that is not a MessageSelection, null included, counts as not contained.
    if (viewModel instanceof MessageSelection) {
      return getIndexOf( (MessageSelection) viewModel) > -1;
    }
    return false;
  }

  public void registerReferenceableDocViewer(ITargetViewer docViewer) {
    this.completeMessageListModel.registerReferenceableDocViewer(docViewer);
  }

  public void deregisterReferenceableDocViewer(ITargetViewer docViewer) {
    this.completeMessageListModel.deregisterReferenceableDocViewer(docViewer);
  }

}
