/*
 * Assembles the meeting chat: a discussion view of a shared meeting document in a titled left
 * panel with a moderator toggle, beside a chat panel whose renderers highlight topic changes. The
 * constructor wires the view to its document model, the editor's mouse listeners and the target
 * selection list, then builds the layout through setup. setSession runs afterwards and hands the
 * session's user, channel and chat model to these parts. It also turns on moderating mode for the
 * user whose handle equals the moderator system property.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.IMessageRenderer;
import de.fendedor.ipsi.chatblocks2.MessageRenderer;
import de.fendedor.ipsi.chatblocks2.OutgoingReferenceMessageCellRenderer;
import de.fendedor.ipsi.chatblocks2.PersistentChannelChatPanel;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class MeetingChat extends BaseChatPanel {
    
    /**
     * Name of the system property whose value is the handle name of the moderating user.
     */
    public static final String MODERATOR = "moderator";

    private DiscussionView materialPanel;

    private DocumentModel documentModel;

    private String moderator;

    /**
     * Sets the session; the user named by the "moderator" system
     * property starts in moderating mode.
     */
    public void setSession(IPersistentSession session) {
        moderator = System.getProperty(MODERATOR);
        materialPanel.setCurrentUser(session.getUser());
        super.setSession(session);
        documentModel.setPersistentChannel(session.getChannel());
        // Read only after super.setSession has run, so the view gets the chat model the base panel
        // holds for this session.
        materialPanel.setChatModel(getPersistentChatModel());
        // If the property is unset, moderator is null and equals returns false, so nobody starts
        // as moderator.
        boolean isModerator =
            session.getUser().getHandleName().equals(moderator);
        materialPanel.getCoordinationView().setModerating(
            isModerator);
    }

    public MeetingChat() {
        materialPanel = new DiscussionView();
        documentModel = new DocumentModel();
        materialPanel.setDocumentModel(documentModel);
        // Lets the editor's reference and type mouse handlers receive mouse events from the
        // discussion view.
        materialPanel.addMouseListenerToView(
            getMouseReferenceEditor());
        materialPanel.addMouseListenerToView(
            getMouseTypeEditor());

        // Makes the document's items part of the target selection list used by the message editor.
        getTargetSelectionListModel().addListModel(
            documentModel.getListModel());

        setup();

        // The message types offered by the editor's type button and Alt+Space.
        getTypeModel().addAll(new String[] {
            IMessageType.DEFAULT, IMessageType.QUESTION, IMessageType.ANSWER,
            IMessageType.COMMENT, IMessageType.EXPLANATION });
    }

    protected PersistentChannelChatPanel createChatPanel() {
        // Anonymous subclass whose only change is the message renderer, so topic changes are
        // highlighted in this chat.
        return new PersistentChannelChatPanel(
            this,
            true,
            true,
            -1,
            chatTimeline) {
            protected IMessageRenderer createMessageRenderer() {
                return new TopicMessageHighlightRenderer();
            }
        };
    }

    private static class TopicMessageHighlightRenderer
        extends MessageRenderer {
        protected OutgoingReferenceMessageCellRenderer createTreeRenderer() {
            return new TopicMessageRenderer();
        }

        protected OutgoingReferenceMessageCellRenderer createListRenderer() {
            return new TopicMessageRenderer();
        }
        protected OutgoingReferenceMessageCellRenderer createSelectionRenderer() {
            return new TopicMessageRenderer();
        }
    }

    public void setup() {
        TitledPanel leftPanel = new TitledPanel("Meeting Document:");

        ImageIcon moderateIcon =
            ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/concertchat/res/moderator.gif", this);
        final JToggleButton moderateButton =
            new JToggleButton(moderateIcon);
        moderateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Moderating mode follows the toggle state; invalidate marks the view for a fresh
                // layout.
                materialPanel.getCoordinationView().setModerating(moderateButton.isSelected());
                materialPanel.invalidate();
            }
        });
        // The view starts outside moderating mode; setSession may switch it on later.
        materialPanel.getCoordinationView().setModerating(false);
        leftPanel.getTitlePanel().addButton(moderateButton);
        
        leftPanel.getTitlePanel().setWindowStyle(false);
        JScrollPane scrollPane = new JScrollPane(materialPanel);
        scrollPane.getViewport().setBackground(Color.white);
        leftPanel.getContentPane().add(scrollPane, BorderLayout.CENTER);

        setupWithMaterial(leftPanel);
    }

    private static class TopicMessageRenderer
        extends OutgoingReferenceMessageCellRenderer {
        public TopicMessageRenderer() {
            // Transparent head label by default, so its background shows only when setupHeader
            // makes it opaque for a topic change.
            getHeadLabel().setOpaque(false);
            setShowTypeName(false);
            setShowTimeStamp(true);
        }

        protected void setupHeader(IChatMessage chatMessage) {
            super.setupHeader(chatMessage);
            boolean topicChange = isTopicChange(chatMessage);
            // Opacity is set on every call, because a renderer is reused for many messages and
            // would otherwise keep a green header from an earlier topic change.
            getHeadLabel().setOpaque(topicChange);
            if (topicChange) {
                getHeadLabel().setText(
                    new StringBuffer()
                        .append("Neues Thema (")
                        .append(
                            getFormattedDateString(chatMessage.getCreationTime()))
                        .append("):")
                        .toString());
                getHeadLabel().setBackground(Color.GREEN);
            }
        }

        private static boolean isTopicChange(IChatMessage message) {
            if (message == null)
                return false;
            IMessageType type = message.getType();
            // Exact, case-sensitive match on the logical type name; a null message counts as no
            // topic change.
            return "topicChange".equals(type.getLogicalName());
        }
    }
}
