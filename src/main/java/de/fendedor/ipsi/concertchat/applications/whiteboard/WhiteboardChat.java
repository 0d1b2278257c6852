/*
 * Chat panel that pairs a chat with a shared whiteboard as its material. The constructor builds a
 * WhiteboardMaterialPanel and wires it to the chat's reference and type editors, target selection
 * list, version synchronizer and user colors. It then installs the panel with setupWithMaterial. A
 * listener on the whiteboard's command history puts the text of each newly added command into a
 * small label in the bottom strip, which blanks itself 15 seconds after the last text. setSession
 * and createPersistentModel pass the session and the chat model on to the panel.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.HistoryChangeEvent;
import de.fendedor.ipsi.whiteboard.model.HistoryChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class WhiteboardChat extends BaseChatPanel {
    public final static String IMAGE = "ipsi.whiteboard.background";
    private WhiteboardMaterialPanel materialPanel;
    private CommandAwarenessLabel actionAwarenessLabel;
    /**
     * Document ID for the whiteboard's commands; the panel's reference preparator and action
     * handler compare against it.
     */
    private String wbDocID = "whiteboardDoc";
    public WhiteboardChat() {
        this(null);
    }

    public WhiteboardMaterialPanel getWhiteboardMaterialPanel() {
        return materialPanel;
    }

    public WhiteboardChat(GlobalTimelineModel globalTimeline) {
        super(globalTimeline);
        materialPanel = new WhiteboardMaterialPanel(wbDocID,globalTimeline);
        materialPanel.setup(this.getMouseReferenceEditor(),
        		            this.getMouseTypeEditor(),
        		            this.getTargetSelectionListModel(),
        		            this.getVersionSynchronizer(),
        		            this.getChatPanel().getMultipleChatView().getUserColorSchema());

        setupWithMaterial(materialPanel);


        //awareness stuff
        materialPanel.getWhiteboard().getViewer().getWhiteboardModel().getCommandsHistory().addHistoryChangeListener(
            new HistoryChangeListener() {

                public void historyChanged(HistoryChangeEvent event) {
                    CommandsHistory history = (CommandsHistory) event.getSource();
                    // Reads the newest entry at index count minus one, so with three commands in
                    // the history it reads index 2.
                    Command command=history.getCommand(history.getCommandsCount()-1);
                    actionAwarenessLabel.commandReceived(command);

                }
            });
    }

    public JComponent createCopyright() {
        JPanel southPanel=new JPanel(new GridLayout(1,2));
        southPanel.add(super.createCopyright());

        actionAwarenessLabel=new CommandAwarenessLabel();
        southPanel.add(actionAwarenessLabel);
        return southPanel;
    }

    public void setSession(IPersistentSession session) {
        // The base session is set first, then the panel's, which hands the session to the
        // whiteboard model and attaches its channel.
        super.setSession(session);
        materialPanel.setSession(session);
    }

    protected IPersistentChatModel createPersistentModel(IPersistentSession session) {
        // The chat model shares the session channel, and the panel's reference preparator and
        // action handler are bound to it before it is returned.
        DefaultPersistentChatModel chatModel = new DefaultPersistentChatModel("Chatroom1",session.getChannel(),true,getChatTimeline());
        chatModel.registerReferencePreparator(materialPanel.getReferencePreparator());
        materialPanel.initActionMarkerHandler(session,chatModel);
        return chatModel;
    }

    /**
     * Label showing the latest whiteboard command; any non-blank text restarts a 15 second timer
     * that blanks it.
     */
    private static class CommandAwarenessLabel extends JLabel {
        private Timer disappearTimer = null;
        Color originalForeground;

        public void commandReceived(Command command) {
            String commandText = Whiteboard.getCommandText(command);
            setText(commandText);
        }

        public CommandAwarenessLabel() {
            Font font = getFont();
            // Two points smaller than the inherited font, so 12 becomes 10.
            float fontSize = font.getSize2D() - 2;
            setFont(font.deriveFont(fontSize));

            BorderFactory.addInnerSpaceE(this);
            setHorizontalAlignment(RIGHT);

            originalForeground = getForeground();
        }

        private Timer getTimer() {
            if (disappearTimer == null) {
                // Created once on first use; when it fires it stops itself and sets a single
                // space, which trims to empty and so does not restart the timer.
                disappearTimer = new Timer(15000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        disappearTimer.stop();
                        setText(" ");
                    }
                });
            }
            return disappearTimer;
        }

        public void setText(String text) {
            super.setText(text);
            // Null or whitespace-only text leaves the timer alone, which lets the timer's own
            // blanking end the cycle.
            if ((text != null) && !text.trim().equals("")) {
                startDisappearing();
            }
        }

        private void startDisappearing() {
            // Stopping before starting resets the countdown, so a command arriving after 10
            // seconds stays visible for 15 seconds from its arrival.
            getTimer().stop();
            getTimer().start();
        }
    }


}
