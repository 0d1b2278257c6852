/*
 * Scrolls a MessageList to a newly arrived message and highlights the incoming references of that
 * message's source document. scrollTo records the target index and, if no attempt is pending,
 * starts a single-shot Swing Timer whose tick posts this Runnable to the event thread. There
 * tryScrolling retries, with growing delays, until the list reports cell bounds for the index. It
 * then hides the previous document's references, shows the new one's, and scrolls if the list
 * selects incoming messages. A selection listener hides the highlight again when the user selects
 * a target, or a source from another document.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.IViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeEvent;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ListScroller
    implements Runnable {
  private MessageList list;

  private int targetIndex;

  private Timer timer = null;

  private boolean selectIncomingMessage;

  /**
   * True from the moment an attempt is scheduled until a lookup succeeds; scrollTo uses it to
   * avoid starting a second retry chain.
   */
  private volatile boolean isRunning = false;

  /**
   * Consecutive failed cell-bounds lookups; each failure lengthens the next delay by 100 ms.
   */
  private int cellBoundsNullCount = 0;

  private MultiSelectionModel selectionModel = null;

  private IReferencingDocument currentDocument = null;

  private ReferenceModel referenceModel = null;

  public ListScroller(MessageList list) {
    this.list = list;
  }

  public void setSelectionModel(MultiSelectionModel selectionModel) {
    this.selectionModel = selectionModel;
    // Each call adds another listener, so this should be called once per selection model.
    this.selectionModel.addChangeListener(new SelectionChangeListener() {
      public void stateChanged(SelectionChangeEvent event) {

        IViewModel viewModel = event.getViewModel();
        // Reacts only while a document is highlighted and only to a selection, not a deselection,
        // of either a target or a source whose document differs from the highlighted one.
        if (currentDocument != null && event.isSelected() &&
            (viewModel instanceof ITargetViewModel ||
                viewModel instanceof ISourceViewModel &&
                ( (ISourceViewModel) viewModel).getSourceDocument() !=
                currentDocument)) {

          // here we need to unselect previous incoming reference!
          showReferences(currentDocument, false, null);
          currentDocument = null;
        }
      }
    });
  }

  /**
   * Ensures that the index'th element of is visible
   *
   * @param index the index of the element that shoudl be visible
   */

  public synchronized void scrollTo(int index, boolean selectIncomingMessage) {
    // While an attempt is pending, a call only replaces the index and resets the failure count;
    // the running chain picks up the new index on its next try.
    this.selectIncomingMessage = selectIncomingMessage;
    this.targetIndex = index;
    if (!isRunning) {
      isRunning = true;
      cellBoundsNullCount = 0;
      startLater(100);
    } else {
      // this is the last message - so it will be good to scroll. So we reset the clear counter.
      cellBoundsNullCount = 0;
    }
  }

  private synchronized void tryScrolling() {
    isRunning = true;
    int index = targetIndex;

    Rectangle cellBounds = list.getCellBounds(index, index);
    // A height of -1 is treated like missing bounds, meaning the cell has not been laid out yet.
    if ( (cellBounds == null) || (cellBounds.height == -1)) {
      cellBoundsNullCount++;
      // Trace: the first failure retries after 100 ms; the second fires a general change event to
      // force a re-layout and retries after 200 ms; the third retries after 300 ms, and so on,
      // with no upper limit.
      if (cellBoundsNullCount == 2) { // try twice, then force an update
        this.list.getMessageListModel().fireGeneralChangeEvent();
      }
      startLater(cellBoundsNullCount * 100);
    } else {
      handleIncomingMessage(index);
      isRunning = false;
    }
  }

  /**
   * Looked up lazily; while no ReferencePanel encloses the list the field stays null, so the
   * lookup is repeated on later calls.
   */
  private ReferenceModel getReferenceModel() {
    if (this.referenceModel == null) {
      ReferencePanel referencePanel = ReferencePanel.getReferencePanel(
          list);
      this.referenceModel = referencePanel != null ?
          referencePanel.getReferenceModel() : null;
    }
    return this.referenceModel;
  }

  private void handleIncomingMessage(int index) {
    // The old document's references are hidden before currentDocument is replaced; otherwise their
    // highlight would stay on screen.
    showReferences(currentDocument, false, null);
    MessageSelection messageSelection = (MessageSelection) list.getModel().
        getElementAt(index);

    if (messageSelection.getSourceDocument() != null) {
      currentDocument = messageSelection.getSourceDocument();
    } else {
      currentDocument = null;
    }
    // The new message's document references are shown using the incoming reference properties for
    // index 0.
    showReferences(currentDocument, true,
                   ReferenceProperties.getIncomingReferenceProperties(0));

    if (list.isSelectIncomingMessage()) {
      list.ensureIndexIsVisible(index);
    }
  }

  private void showReferences(IReferencingDocument document,
                              boolean show,
                              ReferenceProperties referenceProperties) {

    ReferenceModel model = getReferenceModel();

    // Without a reference model or a document this does nothing, so a null currentDocument is
    // harmless.
    if (model != null && document != null) {
      model.showReferences(document, 1, show,
                                          referenceProperties
      );
    }
  }

  /**
   * The timer is created once and is not repeating, so each start produces a single tick after the
   * given initial delay. The tick defers the actual work once more through invokeLater.
   */
  public void startLater(int delay) {
    if (timer == null) {
      timer = new Timer(100,
                        new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SwingUtilities.invokeLater(ListScroller.this);
        }
      });
      timer.setRepeats(false);
    }

    timer.setInitialDelay(delay);
    timer.start();
  }

  /* interface Runnable */
  public void run() {
    tryScrolling();
  }
}
