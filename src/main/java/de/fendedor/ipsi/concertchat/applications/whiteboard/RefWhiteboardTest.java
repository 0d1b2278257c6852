/*
 * Builds a test panel that shows a whiteboard and a chat side by side on one channel, so chat
 * messages can point at whiteboard content. main sets the look and feel and calls
 * createWhiteboard, which makes a guest user, a LocalChannel, a TestWhiteboardModel, a chat model
 * and an awareness model, all on that same channel, passes them to the constructor and shows the
 * frame. A join presence message is then sent on the channel. The constructor gives one
 * VersionSynchronizer to both the chat message list and the whiteboard, and routes the
 * whiteboard's mouse events and target selection model into the chat panel.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.ChannelChatPanel;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.LeftClickMouseReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.editor.MouseReferenceEditor;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.framework.LocalChannel;
import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fendedor.ipsi.concertchat.framework.awareness.ClientAwarenessModel;
import de.fendedor.ipsi.concertchat.model.DefaultChannelChatModel;
import de.fendedor.ipsi.concertchat.model.IChannelChatModel;
import de.fendedor.ipsi.concertchat.usermanagement.PresenceMessageFactory;
import de.fendedor.ipsi.user.DefaultUser;
import de.fendedor.ipsi.user.GuestUser;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.whiteboard.ReferenceableWhiteboard;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * A referencing test frame, a {@link ReferencePanel} with a {@link ChannelChatPanel}
 * on the right side and a {@link ReferenceableWhiteboard} on the left.
 */
class RefWhiteboardTest extends ReferencePanel {

    public RefWhiteboardTest(IUser user, IChannel channel, IChannelChatModel chatModel, 
            IAwarenessModel awarenessModel, IReferenceableWhiteboardModel whiteboardModel)  {
        super(new BorderLayout());
        
        // version synchronization between chat and whiteboard
        VersionSynchronizer versionSynchronizer = new VersionSynchronizer();
        
        // chat panel
        ChannelChatPanel referencingChatPanel = new ChannelChatPanel(this, true, true, -1, null) {
            // Each message model gets a LeftClickMouseReferenceEditor in place of the panel's
            // default editor.
            protected MouseReferenceEditor createMouseReferenceEditor(final MessageModel messageModel) {
                return new LeftClickMouseReferenceEditor(messageModel);
            }
        };
        // This same synchronizer instance is set on the whiteboard at the end of the constructor,
        // and sharing it is what couples the two views' versions.
        referencingChatPanel.getMessageTextList().setVersionSynchronizer(versionSynchronizer);
        referencingChatPanel.setChatModel(chatModel, channel, user, awarenessModel);
        
        // split pane
        JPanel materialPanel = new JPanel(new BorderLayout());
        BorderFactory.addInnerSpaceS(materialPanel);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, materialPanel, referencingChatPanel);
        // A resize weight of 1 gives all extra width to the left side, so the whiteboard grows
        // when the window widens and the chat keeps its width.
        splitPane.setResizeWeight(1d);
        // A zero minimum size lets the divider be dragged until the chat panel is fully hidden.
        referencingChatPanel.setMinimumSize(new Dimension());
        add(splitPane, BorderLayout.CENTER);
        
        referencingChatPanel.getChatPanel().setTitle("Chat:");
        
        setBorder(javax.swing.BorderFactory.createLineBorder(Color.GRAY, 1));
        
        // the whiteboard
        ReferenceableWhiteboard whiteboard = new ReferenceableWhiteboard();
        whiteboard.setWhiteboardModel(whiteboardModel);
        whiteboard.setOperatorID(user.getHandleName());
        whiteboard.setAwarenessModel(awarenessModel);
        // Mouse events on the whiteboard viewer go to the chat panel's reference creator, which is
        // how a click on the whiteboard reaches the chat.
        whiteboard.getViewer().addMouseListener(referencingChatPanel.getMouseReferenceCreator());
        BorderFactory.addInnerSpaceNWE(whiteboard);
        JComponent copyrightLabel = createCopyright();
        materialPanel.add(copyrightLabel, BorderLayout.SOUTH);
        materialPanel.add(whiteboard, BorderLayout.CENTER);

        // Adds the whiteboard's selectable targets to the chat panel's combined list of target
        // selection models.
        referencingChatPanel.getTargetSelectionListModel().addListModel(whiteboard.getTargetSelectionModel());
        whiteboard.setVersionSynchronizer(versionSynchronizer);
    }
    
    protected JComponent createCopyright() {
        JLabel copyrightLabel = new JLabel("\u00a9 2005-2006 Example Institute");
        Font font = copyrightLabel.getFont();
        // The label's font is two points smaller than the default; for example, a 12-point font
        // becomes 10 points.
        float fontSize = font.getSize2D() - 2;
        copyrightLabel.setFont(font.deriveFont(fontSize));
        // The colour comes from the look-and-feel table, so it depends on the look and feel that
        // main sets before this panel is built.
        copyrightLabel.setForeground(UIManager.getColor("activeCaptionBorder"));
        BorderFactory.addInnerSpaceW(copyrightLabel);
        return copyrightLabel;
    }
    
    public static void main(String[] args) {
        TestFrame.initLookAndFeel();
        
        createWhiteboard("A");
    }
    
    private static void createWhiteboard(String userID) {
        DefaultUser user = new GuestUser(userID, userID);
        
        IChannel channel = new LocalChannel();
        
        // The whiteboard model, chat model and awareness model all use this one channel, so
        // whiteboard commands and chat messages travel through the same place.
        TestWhiteboardModel wbModel = new TestWhiteboardModel(channel);

        DefaultChannelChatModel chatModel = new DefaultChannelChatModel("chat", channel, true);
        
        ClientAwarenessModel awarenessModel = new ClientAwarenessModel(channel);
        // The awareness model is initialised with the user before it is handed to the chat panel
        // and the whiteboard.
        awarenessModel.init(new AwarenessMap(), user);
        
        RefWhiteboardTest whiteboardTest1 = new RefWhiteboardTest(user, channel, chatModel, awarenessModel, wbModel);
        TestFrame.showTestFrame(whiteboardTest1);
        
        ChatMessage message = PresenceMessageFactory.createPresenceMessage(
                "messagetype.join", "chatblocks.presencemessage.text.join", userID);
        message.setCreationTime(new Date());
        // The join message is sent only after the frame is shown, with the message's document ID
        // as the message key.
        channel.sendMessage("presenceType", message.getDocumentID().toString(), message);
    }
    
}
