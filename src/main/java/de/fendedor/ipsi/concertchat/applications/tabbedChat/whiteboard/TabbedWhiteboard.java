/*
 * Wraps a WhiteboardMaterialPanel, built from a document id, the global timeline and a background
 * URL, as one tabbed application. Session, reference preparator, action-marker and setup calls are
 * passed straight to that panel, which is also the tab's content component. The tab header comes
 * from getTabComponent. It also listens to the board's command history so the header's bottom
 * label names the user behind the latest command.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.whiteboard;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultTab;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.ITabbedApplication;
import de.fendedor.ipsi.concertchat.applications.whiteboard.WhiteboardMaterialPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.HistoryChangeEvent;
import de.fendedor.ipsi.whiteboard.model.HistoryChangeListener;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class TabbedWhiteboard implements ITabbedApplication {

    private String doc_id;
    private WhiteboardMaterialPanel board;

    public TabbedWhiteboard(String doc_id,
			    GlobalTimelineModel globalTimeline,
			    String bkgURL) {
	this.doc_id = doc_id;
	board = new WhiteboardMaterialPanel(doc_id, globalTimeline, bkgURL);
    }

    public JComponent getTabComponent(ReferenceModel referenceModel, String name) {
	final DefaultTab awarenessLabel = new DefaultTab(name,referenceModel,board);
	// Each call registers a separate listener, bound to the header it returns.
	board.getWhiteboard().getViewer().getWhiteboardModel().getCommandsHistory().addHistoryChangeListener(new HistoryChangeListener() {
		public void historyChanged(HistoryChangeEvent e) {
		    CommandsHistory history = (CommandsHistory) e.getSource();
		    // Reads the newest command at index count - 1. This relies on the history holding at
		    // least one command when the event fires.
		    Command command = history.getCommand(history.getCommandsCount()-1);
		    String uid = UserManager.getLoginHandleFor(command.getOperatorID());
		    // When no login handle is found for the operator, a single space is shown instead of
		    // null.
		    String handleName = uid!=null ? uid : " ";
		    awarenessLabel.getBottomLabel().setText(handleName);
		}
	    });
        return awarenessLabel;
    }

    public void setSession(IPersistentSession session) {
	board.setSession(session);
    }

    public String getDocID() {
	return doc_id;
    }

    /**
     * The board panel itself is the tab's content; getTabComponent only supplies the header.
     */
    public Component getComponent() {
	return board;
    }

    public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
	return board.getReferencePreparator();
    }

    public void initActionMarkerHandler(IPersistentSession session,
					DefaultPersistentChatModel chatModel) {
	board.initActionMarkerHandler(session, chatModel);
    }


	public void setup(MouseListener referenceEditor, MouseListener typeEditor,
			TargetSelectionListModel targetSelectionListModel, VersionSynchronizer versionSynchronizer,
			UserColorsSchema userColorSchema) {
		board.setup(referenceEditor, typeEditor, targetSelectionListModel, versionSynchronizer, userColorSchema);
	}

}
