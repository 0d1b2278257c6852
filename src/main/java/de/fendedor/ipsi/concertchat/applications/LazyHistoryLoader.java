/*
 * Requests older chat history for a referenced message ID. It acts only when the reference's
 * channel type equals the current room name, and it skips an ID whose request is still pending.
 * While the history is inserted, automatic selection of incoming messages is switched off.
 * Afterwards the earlier setting and the previous selection are restored.
 */
package de.fendedor.ipsi.concertchat.applications;

import de.fendedor.ipsi.chatblocks2.PersistentChannelChatPanel;
import de.fendedor.ipsi.chatblocks2.Reselector;
import de.fendedor.ipsi.concertchat.model.HistoryChangeEvent;
import de.fendedor.ipsi.concertchat.model.HistoryChangeListener;

import java.util.ArrayList;
import java.util.List;

public class LazyHistoryLoader {

  private PersistentChannelChatPanel chatPanel;
  private List alreadyRequestedIDs;
  
  public LazyHistoryLoader(PersistentChannelChatPanel chatPanel) {
    this.chatPanel = chatPanel;
    alreadyRequestedIDs = new ArrayList();
  }
  
  public void load(Object messageID, String channelType) {
    // A null type returns before the ID is recorded, so a later call with a type can still load
    // it.
    if (channelType == null) return;
    if (alreadyRequestedIDs.contains(messageID)) return;
    if (!channelType.equals(chatPanel.getPersistentChatModel().getRoomName())) {
      // not the channel we are listening to
      return;
    }
    // Recorded before the request so repeated references to the same ID during loading do not
    // start a second load.
    alreadyRequestedIDs.add(messageID);
    
    HistoryChangeListener listener = new HistoryLoadedListener(messageID);
    chatPanel.getPersistentChatModel().loadHistory(messageID, listener);
  }
  
  private class HistoryLoadedListener implements HistoryChangeListener {
    private boolean selectBkp;
    private Object messageID;
    private Reselector reselector;
    
    public HistoryLoadedListener(Object messageID) {
      this.messageID = messageID;
    }
    
    public void historyChanged(HistoryChangeEvent hce) {
      if (hce.isBeforeAdding()) {
        // The reselector captures the selection before rows are inserted so runLater can restore
        // it afterwards.
        reselector = new Reselector(chatPanel.getSelectionModel());
        selectBkp = chatPanel.isSelectIncomingMessage();
        chatPanel.selectIncomingMessage(false);
      } else {
        // Cleared once the load finishes, so the same ID may be requested again later.
        alreadyRequestedIDs.remove(messageID);
        chatPanel.selectIncomingMessage(selectBkp);
        reselector.runLater();
      }
    }
  }
}
