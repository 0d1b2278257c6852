/*
 * Builds the chat application's main panel and connects it to a session. The constructor creates
 * the chat panel and the awareness panel and places them in split panes. The material area is on
 * the left, and on the right the awareness panel sits above the chat. setSession later gives the
 * chat panel a persistent chat model built from the session, links the session's user list to the
 * awareness panel and shows connection quality in the chat's status label. When a reference points
 * at a message that is not loaded yet, resolveUnknownTarget hands its ID and channel type to a
 * lazily created LazyHistoryLoader.
 */
package de.fendedor.ipsi.concertchat.applications;

import de.fendedor.ipsi.awareness.AwarenessPanel;
import de.fendedor.ipsi.awareness.HandleNameRenderer;
import de.fendedor.ipsi.awareness.UserNameRenderer;
import de.fendedor.ipsi.chatblocks2.ChatPanel;
import de.fendedor.ipsi.chatblocks2.PersistentChannelChatPanel;
import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.editor.TypeModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.talk.ITalkModel;
import de.fendedor.ipsi.chatblocks2.talk.TalkList;
import de.fendedor.ipsi.chatblocks2.talk.TalkModel;
import de.fendedor.ipsi.chatblocks2.talk.WriteObserver;
import de.fendedor.ipsi.concertchat.client.IChatApplication;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelQualityEvent;
import de.fendedor.ipsi.concertchat.model.ChannelQualityListener;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.model.HistoryChangeEvent;
import de.fendedor.ipsi.concertchat.model.HistoryChangeListener;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.user.UserFilterFactory;
import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class BaseChatPanel extends ReferencePanel implements IChatApplication {

  /**
   * Set by createChatPanel during construction. Most accessors below forward to this panel, so it
   * must not be null.
   */
  private PersistentChannelChatPanel referencingChatPanel;
  private TitledPanel materialPanel;
  private JPanel materialContainer;
  private AwarenessPanel awarenessPanel;
  private IPersistentSession session;
  /**
   * Sits between the session's user-ID list and the awareness panel. It exists before setSession
   * so the awareness panel can be built in the constructor.
   */
  private UIDToUserListModel uidToUsersListModel;
  /**
   * Stays null when no global timeline is given. The null is then passed to both createChatPanel
   * and createPersistentModel.
   */
  protected DefaultClientTimeline chatTimeline;
  private VersionSynchronizer versionSynchronizer;

  public BaseChatPanel() {
    this(null);
  }

  /**
   * The order of steps matters: createRightPane reads both referencingChatPanel and
   * awarenessPanel, so both must be assigned before the split pane is built.
   */
  public BaseChatPanel(GlobalTimelineModel timeline) {
    super(new BorderLayout());
    if (timeline != null) chatTimeline = new DefaultClientTimeline(timeline);
    versionSynchronizer = new VersionSynchronizer();
    referencingChatPanel = createChatPanel();
    // Uses the result of createChatPanel at once, so an override must return a non-null panel.
    referencingChatPanel.getMessageTextList().setVersionSynchronizer(versionSynchronizer);
    uidToUsersListModel = new UIDToUserListModel();
    awarenessPanel = createAwarenessPanel(uidToUsersListModel);

    materialContainer = new JPanel(new BorderLayout());
    BorderFactory.addInnerSpaceS(materialContainer);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, materialContainer, createRightPane());
    // Weight 1 gives all extra width to the left material side when the window grows, so the chat
    // column keeps its size.
    splitPane.setResizeWeight(1);
    // A zero minimum size lets the vertical divider in the right pane shrink the chat panel all
    // the way.
    referencingChatPanel.setMinimumSize(new Dimension());
    referencingChatPanel.setColorSchema(new UserColorsSchema());
    add(splitPane, BorderLayout.CENTER);
    getChatPanel().setTitle("Chat:");
    
    setBorder(javax.swing.BorderFactory.createLineBorder(Color.GRAY,1));
  }
  
  public VersionSynchronizer getVersionSynchronizer() {
    return versionSynchronizer;
  }
  
  protected AwarenessPanel createAwarenessPanel(ListModel usersInSession) {
    String title = ResBundle.getString("de.fendedor.ipsi.awareness.res.gui", "title");
    // The anonymous subclass replaces the default renderer registration with a single handle-name
    // renderer.
    AwarenessPanel awarenessPanel = new AwarenessPanel(usersInSession, title + ":", true) {
      @Override
      protected void registerDefaultRenderers() {
        userTable.registerRenderer(new HandleNameRenderer(), 2);
      }
    };
    awarenessPanel.getUserTable().setUserFilter(UserFilterFactory.getDummyFilter());
    return awarenessPanel;
  }
  
  protected PersistentChannelChatPanel getReferencingChatPanel() {
    return referencingChatPanel;
  }
  
  protected void setReferencingChatPanel(PersistentChannelChatPanel referencingChatPanel) {
    this.referencingChatPanel = referencingChatPanel;
  }
  
  public TitledPanel getMaterialPanel() {
    return materialPanel;
  }
  
  public DefaultClientTimeline getChatTimeline() {
    return chatTimeline;
  }

  /**
   * Called from the constructor before any session exists. It passes this panel and chatTimeline,
   * which may be null.
   */
  protected PersistentChannelChatPanel createChatPanel() {
    return new PersistentChannelChatPanel(this, true, false, -1, chatTimeline);        
  }

  public AwarenessPanel getAwarenessPanel() {
    return awarenessPanel;
  }

  /**
   * Pads and wraps the awareness panel, then stacks it above the chat panel in a vertical split.
   * Both fields must already be set.
   */
  protected JComponent createRightPane() {
    BorderFactory.addInnerSpaceNE(awarenessPanel);
    JPanel p = new JPanel(new BorderLayout());
    p.add(new Filler(true), BorderLayout.WEST);
    p.add(awarenessPanel, BorderLayout.CENTER);
    JSplitPane splitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, p, referencingChatPanel);
    splitPane2.setBorder(null);
    // Keeps the right column at least 250 by 400 pixels when the outer divider is dragged.
    splitPane2.setMinimumSize(new Dimension(250, 400));
    return splitPane2;
  }

  /**
   * Before new history is added, automatic selection of incoming messages is switched off.
   * Afterwards it is switched back on and the panel repaints. The after step always enables it,
   * whatever the earlier setting was.
   */
  private HistoryChangeListener historyChangeListener = new HistoryChangeListener() {
    public void historyChanged(HistoryChangeEvent hce) {
      referencingChatPanel.selectIncomingMessage(!hce.isBeforeAdding());
      if (!hce.isBeforeAdding()) BaseChatPanel.this.repaint();
    }
  };

  /**
   * Created on the first unresolved reference and then reused, so its record of pending requests
   * lasts across calls.
   */
  private LazyHistoryLoader lazyHistoryLoader;
  
  public HistoryChangeListener getHistoryChangeListener() {
    return historyChangeListener;
  }

  @Override
  protected void resolveUnknownTarget(IReference ref) {
    // Only references whose target is not loaded are handled. References that are not
    // ChannelReference are ignored, though the loader is still created.
    if (ref.getTarget() == null) {
      if (lazyHistoryLoader == null) lazyHistoryLoader = new LazyHistoryLoader(getReferencingChatPanel());
      if (ref instanceof ChannelReference) {
        ChannelReference chRef = (ChannelReference) ref;
        Object messageID = chRef.getTargetID();
        String channelType = chRef.getTargetType();
        // The loader drops the request unless the channel type matches the chat model's room name.
        lazyHistoryLoader.load(messageID, channelType);
      }
    }
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Returns null for every name.
   */
  public Action getAction(String name) {
    return null;
  }

  public void setupWithMaterial(TitledPanel materialPanel) {
    BorderFactory.addInnerSpaceNWE(materialPanel);
    JComponent copyright = createCopyright();
    this.materialPanel = materialPanel;
    materialContainer.add(copyright, BorderLayout.SOUTH);
    materialContainer.add(materialPanel, BorderLayout.CENTER);
  }

  /**
   * Builds a small label two points smaller than the default label font, for example 12 to 10,
   * tinted with the look-and-feel colour named activeCaptionBorder.
   */
  public JComponent createCopyright() {
    JLabel p = new JLabel("\u00A9 2005-2006 Example Labs, Sampletown");
    final Font originalFont = p.getFont();
    final float newSize = originalFont.getSize2D() - 2f;
    p.setFont(originalFont.deriveFont(newSize));
    p.setForeground(UIManager.getColor("activeCaptionBorder"));
    BorderFactory.addInnerSpaceW(p);
    return p;
  }

  public MouseListener getMouseReferenceEditor() {
    return referencingChatPanel.getMouseReferenceCreator();
  }

  public MouseListener getMouseTypeEditor() {
    return referencingChatPanel.getMouseTypeEditor();
  }

  public TargetSelectionListModel getTargetSelectionListModel() {
    return referencingChatPanel.getTargetSelectionListModel();
  }

  public TypeModel getTypeModel() {
    return referencingChatPanel.getTypeModel();
  }

  public ChatPanel getChatPanel() {
    return referencingChatPanel.getChatPanel();
  }

  public MessageModel getMessageModel() {
    return referencingChatPanel.getMessageModel();
  }

  /**
   * session must not be null because its channel, user and awareness model are read at once. Each
   * call also registers one more quality listener on the shared client connection, so the status
   * label is updated by every registered listener.
   */
  public void setSession(IPersistentSession session) {
    this.session = session;
    IPersistentChatModel chatModel = createPersistentModel(session);
    referencingChatPanel.setChatModel(chatModel, session.getChannel(), session.getUser(), session
        .getAwarenessModel());
    uidToUsersListModel.setSessionListModel(session.getUsersInSession());
    
    ClientConnection cc = ClientConnection.getClientConnection();
    cc.getConnectionQualityModel().addChannelQualityListener(new ChannelQualityListener() {
      public void qualityChanged(ChannelQualityEvent qe) {
        getReferencingChatPanel().getStatusLabel().showQuality(qe.getQuality());
      }
    });
  }

  private void createTalkObserver(IPersistentSession session) {
    final String talk_type = session.getUser().getHandleName() + "_" + TalkAwarenessPanel.TALK;
    WriteObserver writeObserver = new WriteObserver(500) {
      @Override
      protected void updateTalk(ReferencingMessage talk) {
        // First look for channel references in talk,
        // update their target type and send a copy of
        // the talk to the channel:
        Iterator iter = talk.referencesTo();
        while (iter.hasNext()) {
          IReference ref = (IReference) iter.next();
          if (ref instanceof ChannelReference) {
            ChannelReference chRef = (ChannelReference) ref;
            if (chRef.getTarget() instanceof ChatMessage) {
              String realType = ((ChatMessage) chRef.getTarget()).getChannelType();
              // We resolved the type of target from nonexisting
              // type unknown or to something else
              chRef.setTargetType(realType);
            }
          }
        }
        session.getChannel().sendMessage(talk_type, talk.getDocumentID().toString(), talk, false);
      }
    };
    writeObserver.setMessageModel(getMessageModel());
  }

  /**
   * The room name given here is what LazyHistoryLoader compares a reference's channel type against
   * before it loads history.
   */
  protected IPersistentChatModel createPersistentModel(IPersistentSession session) {
    return new DefaultPersistentChatModel("Chatroom1", session.getChannel(), true, chatTimeline);
  }

  public IPersistentSession getSession() {
    return session;
  }

  /**
   * Leaving is skipped when no session was set. The awareness panel is still cleared.
   */
  public void logout() {
    if (session != null) session.leave();
    awarenessPanel.setListModel(null);
  }
  
  public IPersistentChatModel getPersistentChatModel() {
    return referencingChatPanel.getPersistentChatModel();
  }
  
  private class TalkAwarenessPanel extends AwarenessPanel {

    private JScrollPane userListPane = (JScrollPane) getUserTable().getParent().getParent();
    private JScrollPane talkPane;
    private TalkList talkList;
    public final static String TALK = "talk";
    public final static String USER = "user";
    
    public TalkAwarenessPanel(String title) {
      super(new DefaultListModel(), title, true);

      talkList = new TalkList() {
        @Override
        public ITalkModel createTalkModel() {
          TalkModel model = new TalkModel();
          model.setChannel(getSession().getChannel());
          return model;
        }
      };
      talkPane = new JScrollPane(talkList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      ImageIcon bubbleIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/bubble.gif", this);
      final ImageIcon listIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/no_bubble.gif", this); 
      final JToggleButton switchButton = new JToggleButton(bubbleIcon);
      final CardLayout contentLayout = new CardLayout();

      switchButton.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
        	if (evt.getStateChange() == ItemEvent.SELECTED) {
            contentLayout.show(getContentPane(), TALK);
            switchButton.setIcon(listIcon);
          } else {
            contentLayout.show(getContentPane(), USER);
            switchButton.setIcon(bubbleIcon);
          }
          getContentPane().revalidate();
          getContentPane().repaint();
        }
      });
      getTitlePanel().addButton(switchButton);
      getContentPane().remove(userListPane);
      getContentPane().setLayout(contentLayout);
      getContentPane().add(userListPane, USER);
      getContentPane().add(talkPane, TALK);      
    }
    
    @Override
    protected void registerDefaultRenderers() {
      userTable.registerRenderer(new UserNameRenderer(), 2);
    }
  }
  
  /**
   * Presents a list of user IDs as a list of user objects. Each element is looked up through
   * UserManager when it is read, and the index-based events of the ID list are passed on with this
   * model as their source.
   */
  private static class UIDToUserListModel extends AbstractListModel{
    
    private ListModel uidListModel;
    
    public void setSessionListModel(ListModel nickNameListModel) {
      this.uidListModel = nickNameListModel;
      nickNameListModel.addListDataListener(new ListDataListener() {
        public void intervalAdded(ListDataEvent e) {
          fireIntervalAdded(UIDToUserListModel.this, e.getIndex0(), e.getIndex1());
        }
        
        public void intervalRemoved(ListDataEvent e) {
          fireIntervalRemoved(UIDToUserListModel.this, e.getIndex0(), e.getIndex1());
        }
        
        public void contentsChanged(ListDataEvent e) {
          fireContentsChanged(UIDToUserListModel.this, e.getIndex0(), e.getIndex1());
        }
      });
      
      // Reports elements that were already present as one added interval. For example, size 3
      // fires an interval from 0 to 2, and size 0 fires nothing.
      int size = nickNameListModel.getSize();
      if (size > 0) {
        fireIntervalAdded(this, 0, size - 1);
      }
    }
    
    public int getSize() {
      // Reports an empty list until setSessionListModel has supplied a source.
      return uidListModel == null ? 0 : uidListModel.getSize();
    }

    public Object getElementAt(int index) {
      Object uid = uidListModel.getElementAt(index);
      return UserManager.getUserForUID(uid);
    } 
  }
}
