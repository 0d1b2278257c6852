/*
 * A ListModel of MessageSelection entries derived from an underlying chat ListModel. It supports
 * lookup by index or by selection and membership tests for reference targets. It can fire a forced
 * full-change event to re-render all cells, register and deregister target viewers, and clear
 * itself.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;

import javax.swing.ListModel;

public interface IMessageListModel
    extends ListModel {

  IReferencingContext getReferencingContext();

  void setChatModel(ListModel chatModel);

  ListModel getChatModel();

  boolean contains(ITargetViewModel viewModel);

  MessageSelection getMessageSelectionAt(int index);

  int getIndexOf(MessageSelection messageSelection);

  void fireGeneralChangeEvent();

  void registerReferenceableDocViewer(ITargetViewer docViewer);

  void deregisterReferenceableDocViewer(ITargetViewer docViewer);

  void clear();

}
