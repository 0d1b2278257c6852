/*
 * Swing window that replays recorded chat sessions, one tab per session. The Open action reads a
 * session file into an InputStream and hands it to openSession, which adds a SessionPlayer tab and
 * starts loading it in a background thread. Loading deserializes the channel data, creates the
 * recorded chat application by reflection, feeds the recorded messages into a
 * LocalClientConnection, and joins the channel. On join, the tab's splash screen is swapped for a
 * viewer whose play button, speed spinner and slider drive a PlayerThread over a shared
 * GlobalTimelineModel. The frame shows a splash screen whenever no tab is open, and the lazily
 * cached Class fields are shared by all instances.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.concertchat.client.IChatApplication;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;
import de.fendedor.ipsi.framework.user.client.FenvenixClientUserFactory;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.DateFormat;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.ProgressModel;
import de.fendedor.ipsi.utils.gui.ProgressPane;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Top-level frame whose content pane centre holds either splashScreen or sessionsPane; addSession
 * and removeSession switch between the two.
 */
public class ChatStreamReplayer extends JFrame {

  
  /**
   * Shown while no session tab is open; addSession detaches it when the first tab arrives and
   * removeSession puts it back after the last tab closes.
   */
  private JPanel splashScreen;
  /**
   * Every tab holds a SessionPlayer, because addSession is the only method that adds tabs; the
   * screenshot action relies on this for its cast.
   */
  private JTabbedPane sessionsPane;

  /**
   * SessionPlayer.loadSession stores the channel ID under this client property key, and the
   * listener registered in addSession turns that change into the tab title.
   */
  private static String NAME_PROPERTY = "sessionname";// string name for property to store session name

  /**
   * Sets up the local replication environment first, before any session can be opened, then builds
   * the menu and splash screen and makes the frame visible.
   */
  public ChatStreamReplayer() throws HeadlessException  {
    super("Chat player");

    // don't use Fenvenix connection to transfer data from one session to another
    FenvenixClientUserFactory.setupLocalReplicationTestEnvironment();

    setDefaultCloseOperation(EXIT_ON_CLOSE);

    getContentPane().setLayout(new BorderLayout());

    // The icon is resolved relative to the lazily cached localChatContainerClass; if no image is
    // found, the frame keeps its default icon.
    ImageIcon ipsiIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/ipsi-icon16.gif",localChatContainerClass == null ? (localChatContainerClass=loadClass("de.fendedor.ipsi.concertchat.client.LocalChatContainer")): localChatContainerClass);
    if (ipsiIcon != null && ipsiIcon.getImage() != null) {
      setIconImage(ipsiIcon.getImage());
    }
    setupMenuBar();

    sessionsPane = new JTabbedPane();

    splashScreen = new SplashScreen();
    getContentPane().add(splashScreen, BorderLayout.CENTER);

    // pack computes preferred sizes, then setSize overrides the result with a fixed 800x600 window
    // before show makes it visible.
    validate();
    pack();
    setSize(800, 600);
    show();

  }

  /**
   * The menu bar is placed in the content pane's north area rather than installed with
   * setJMenuBar.
   */
  protected void setupMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    addFileMenu(menuBar);
    addOptionsMenu(menuBar);

    getContentPane().add(menuBar, BorderLayout.NORTH);

  }

  /**
   * Builds the menu in the order Open, Close, separator, Screen shot, separator, Exit; Exit ends
   * the JVM directly.
   */
  protected void addFileMenu(JMenuBar menuBar) {
    JMenu fileMenu = new JMenu("File");

    addAction(fileMenu,createOpenAction());
    addAction(fileMenu,createCloseAction());
    fileMenu.addSeparator();

    AbstractAction screenshotAction = createScreenshotAction();
    addAction(fileMenu,screenshotAction);
    fileMenu.addSeparator();
    addAction(fileMenu,new AbstractAction("Exit") {
      public void actionPerformed(ActionEvent e) {
        System.exit(0);
      }
    });

    menuBar.add(fileMenu);
  }

  /**
   * Null actions are skipped. Actions that carry an accelerator key are also bound on the root
   * pane with the WHEN_IN_FOCUSED_WINDOW condition, so that the shortcut applies to the whole
   * window.
   */
  private void addAction(JMenu fileMenu, Action action) {
    if (action != null ) {
      fileMenu.add(action);
      // TODO there is also an accelerator key when storing the action into the action map!!
      if (action.getValue(Action.ACCELERATOR_KEY) != null  ) {
        ActionUtils.bind(getRootPane(),JComponent.WHEN_IN_FOCUSED_WINDOW,action);
      }
    }
  }

  /**
   * Copies an image of the selected tab's chat view to the system clipboard with no clipboard
   * owner. When no tab is selected, the selected index is -1 and the action does nothing.
   */
  private AbstractAction createScreenshotAction() {
    return new AbstractAction("Screen shot") {
      public void actionPerformed(ActionEvent e) {
        int selectedIndex = sessionsPane.getModel().getSelectedIndex();
        if(selectedIndex < 0) {
          return ;
        }
        final SessionPlayer player = (SessionPlayer) sessionsPane.getComponentAt(selectedIndex);
        final BufferedImage screenshot = player.createScreenshot();

        ScreenshotTransferable transferable = new ScreenshotTransferable(screenshot);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);

      }
    };
  }

  /**
   * With no tabs open the selected index is -1, which removeSession ignores.
   */
  private Action createCloseAction() {
    return new AbstractAction("Close session") {
      public void actionPerformed(ActionEvent e) {
        int selectedIndex = sessionsPane.getModel().getSelectedIndex();
        removeSession(selectedIndex);
      }
    };
  }

  /**
   * The checkbox starts from the system property ipsi.concertchat.actionshow, defaulting to false.
   * Each toggle writes "true" or "false" back into that property, and this menu never reads it
   * again after creation.
   */
  protected void addOptionsMenu(JMenuBar menuBar) {
    JMenu optionMenu = new JMenu("Options");
    JCheckBoxMenuItem actionConfig = new JCheckBoxMenuItem("Activity marker");
    actionConfig.setSelected(SystemProperties.getBooleanProperty("ipsi.concertchat.actionshow", false));
    optionMenu.add(actionConfig);
    actionConfig.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        System.setProperty("ipsi.concertchat.actionshow",Boolean.toString(e.getStateChange() == ItemEvent.SELECTED));
      }
    });
    menuBar.add(optionMenu);
  }

  /**
   * Protected factory, so subclasses can supply a different open action to addFileMenu.
   */
  protected Action createOpenAction() {
    return new OpenSessionAction();
  }

  /**
   * Create a new sesssion player for the given input stream and start the loading process for it.
   * @param contentStream - input stream of the recording to load into this player
   * @throws Exception
   */
  protected void openSession(InputStream contentStream) throws Exception {
    // The tab is added before open is called, so its progress splash is visible while loading.
    // open returns after starting the loading thread, and load errors are reported by that thread
    // in a dialog rather than thrown from here.
    SessionPlayer player = new SessionPlayer();
    addSession(player);
    player.open(contentStream);
  }

  private void addSession(SessionPlayer sessionPlayer) {

    // Only the first session triggers the swap; later calls find the splash already detached and
    // just add a tab.
    if(splashScreen.getParent() == getContentPane()) {
      getContentPane().remove(splashScreen);
      getContentPane().add(sessionsPane,BorderLayout.CENTER);
      ((JComponent) getContentPane()).revalidate();
      getContentPane().repaint();
    }

    // Looks up the source player's current tab index on each name change, so the title stays
    // correct even after earlier tabs have been closed.
    sessionPlayer.addPropertyChangeListener(NAME_PROPERTY,new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        SessionPlayer player = (SessionPlayer) evt.getSource();
        int i = sessionsPane.indexOfComponent(player);
        sessionsPane.setTitleAt(i,(String)evt.getNewValue());
      }
    });
    // The tab keeps the placeholder title until loadSession publishes the channel ID under
    // NAME_PROPERTY.
    sessionsPane.addTab("New session",sessionPlayer);
  }

  /**
   * Negative indexes, meaning no selection, are ignored. Removing the last tab restores the splash
   * screen and forces a relayout and repaint.
   */
  private void removeSession(int index) {
    if ( index < 0) {
      return;
    }

    sessionsPane.remove(index);

    if (sessionsPane.getTabCount() == 0) {
      getContentPane().remove(sessionsPane);
      getContentPane().add(splashScreen,BorderLayout.CENTER);
      ((JComponent) getContentPane()).revalidate();
      getContentPane().repaint();
      splashScreen.repaint();
    }
  }

  /**
   * Sets the look and feel and an English default locale before building the frame, whose
   * constructor also shows it.
   */
  public static void main(String[] args) {
    TestFrame.initLookAndFeel();
    Locale.setDefault(new Locale("en"));
    new ChatStreamReplayer();
  }

  //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
  //>>>>>>>>>>>>> Cached classes >>>>>>>>
  //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

  static Class localChatContainerClass;
  /**
   * Class objects are filled lazily by the conditional expressions at their use sites, which call
   * loadClass on first use and reuse the cached value afterwards.
   */
  static Class chatStreamReplayerClass;
  static Class chatApplicationClass;
  static Class globalTimelineModelClass;


  //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
  //>>>>>>>>>>>>> Utilities   >>>>>>>>>>>>
  //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

  static Class loadClass(String className) {
    // Rethrows a missing class as NoClassDefFoundError with the original cause attached. Being an
    // Error, it needs no throws clause in the field initializers and constructors that call this
    // method.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
  //>>>>>>>>>>>> Splash Screen   >>>>>>>>
  //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

  private static class SplashScreen extends JPanel {

    /**
     * Progress model that SessionPlayer.loadSession drives directly; it later resets the maximum
     * with setMaximum once the message count is known.
     */
    ProgressModel model;
    /**
     * Appears on screen only after showProgress is called; SessionPlayer does this, but the
     * frame's own splash screen does not.
     */
    ProgressPane progressPane;

    public SplashScreen() {
      model = new ProgressModel(1000);
      progressPane = new ProgressPane(model);
      progressPane.setOpaque(false);
      progressPane.setSize(100, 50);

      // Anonymous label that switches on antialiasing before delegating to the normal paint, so
      // the large grey title text is smoothed.
      JLabel titleLabel = new JLabel("Play it again!",null,JLabel.CENTER) {
        public void paint(Graphics g) {
          ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
          super.paint(g);
        }
      };
      titleLabel.setForeground(new Color(180,180,180));
      titleLabel.setFont(titleLabel.getFont().deriveFont(18f));
      // An alignmentX of 0.5 centres each child horizontally within the vertical BoxLayout.
      titleLabel.setAlignmentX(0.5f);
      titleLabel.setHorizontalAlignment(JLabel.CENTER);
      ImageIcon imageIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/splash.gif", chatStreamReplayerClass == null ? (chatStreamReplayerClass=loadClass("de.fendedor.ipsi.concertchat.player.ChatStreamReplayer")): chatStreamReplayerClass);
      JLabel splashLabel = new JLabel(imageIcon);
      splashLabel.setAlignmentX(.5f);
      splashLabel.setHorizontalAlignment(JLabel.CENTER);

      setBackground(Color.WHITE);
      setOpaque(true);
      // BoxLayout ignores the BorderLayout constraints passed to add, so children are stacked top
      // to bottom in add order: image, title, then the progress pane if showProgress adds it.
      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
      add(splashLabel,BorderLayout.CENTER);
      add(titleLabel,BorderLayout.NORTH);
    }

    /**
     * Appends the progress pane below the existing children; each SessionPlayer calls this once in
     * its constructor.
     */
    public void showProgress() {
      add(progressPane,BorderLayout.SOUTH);
    }
  }

  /**
   * Open action with a Ctrl+O accelerator, which addAction also binds window-wide.
   */
  private class OpenSessionAction extends AbstractAction {
    public OpenSessionAction() {
      super("Open session");
      putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));
    }

    /**
     * The filter shows directories and names ending in ".jno", compared case-sensitively. Any
     * exception while opening the stream or starting the session ends in a beep, including the
     * case where the dialog returns without a selected file.
     */
    public void actionPerformed(ActionEvent e) {
      JFileChooser transcriptChooser = new JFileChooser();
      transcriptChooser.setFileFilter(new FileFilter() {
        public boolean accept(File f) {
          return f.isDirectory() ||  f.getName().endsWith(".jno");
        }

        public String getDescription() {
          return "ConcertChat session files";
        }
      });
      transcriptChooser.showOpenDialog(ChatStreamReplayer.this);
      try {
        InputStream contentStream = new FileInputStream(transcriptChooser.getSelectedFile());
        openSession(contentStream);
      }
      catch (Exception e1) {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  /**
   * Panel for one tab: it starts with its own SplashScreen showing progress, and loadSession
   * replaces that splash with the playback viewer once the channel is joined.
   */
  private static class SessionPlayer extends JPanel {

    /**
     * <p>Description: A channel info contains all data for loading the session.</p>
     */
    private static class ChannelInfo {
      /**
       * Filled by loadSession from the session stream in the order channel ID, application class
       * name, messages.
       */
      String channelID;
      String applicationClassName;
      MessageContainer[] channelMessages;

      public ChannelInfo(InputStream inputStream) throws IOException {
        loadSession(inputStream);
      }

      /**
       * Expects the stream to hold a String channel ID, a String application class name, one
       * further object that is read and discarded, and then a MessageContainer array. The session
       * file filter is installed before the first read. Errors on the last two objects are logged
       * and not rethrown.
       */
      private void loadSession(InputStream inputStream) throws IOException {
        try {
          ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
          objectInputStream.setObjectInputFilter(ChannelStorage.SESSION_FILE_FILTER);
          channelID = (String)objectInputStream.readObject();
          Log.debug("channelID="+channelID);

          applicationClassName = (String) objectInputStream.readObject();
          Log.debug("applicationClassName = "+ applicationClassName);

          try {
            objectInputStream.readObject();
          }
          catch (Throwable e) {
            Log.debug(e.getMessage());
            if(e instanceof OptionalDataException) {
              OptionalDataException dataException = (OptionalDataException) e;
              Log.fatal("EOF: "+dataException.eof);
              Log.fatal("Length: "+dataException.length);
            }
          }

          try {
            channelMessages = (MessageContainer[]) objectInputStream.readObject();
          }
          catch (Exception e) {
            Log.fatal(e.getMessage(),e);
            if(e instanceof OptionalDataException) {
              OptionalDataException dataException = (OptionalDataException) e;
              Log.fatal("EOF: "+dataException.eof);
              Log.fatal("Length: "+dataException.length);
            }
          }

          // Closing the ObjectInputStream also closes the underlying stream passed to open.
          objectInputStream.close();
        }
        catch (ClassNotFoundException e) {
          // A ClassNotFoundException from the two String reads is turned into an IOException, and
          // the original exception is not attached as its cause.
          throw new IOException("Couldn't read channel content from input stream");
        }
      }

      /**
       * The recorded class must implement IChatApplication and offer a public constructor taking
       * exactly a GlobalTimelineModel. Exceptions thrown inside that constructor reach the caller
       * wrapped by reflection in an InvocationTargetException.
       */
      public IChatApplication createChatApplication(GlobalTimelineModel gtm) throws Exception {
        // not initialized before it is known to be an application
        Class appClass = Class.forName(applicationClassName, false, ChannelInfo.class.getClassLoader());
        if ((chatApplicationClass == null ? (chatApplicationClass=loadClass("de.fendedor.ipsi.concertchat.client.IChatApplication")) : chatApplicationClass).isAssignableFrom(appClass)) {
          Constructor constr = appClass.getConstructor(globalTimelineModelClass == null ? (globalTimelineModelClass=loadClass("de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel")):globalTimelineModelClass);
          return (IChatApplication) constr.newInstance(gtm);
        }
        else {
          throw new ClassCastException("Application "+ applicationClassName+ " is not an IChatApplication. I don't know how to replay this!");
        }
      }
    }// class ChannelInfo

    /**
     * Set by loadSession on the loading thread and published as the tab title through
     * NAME_PROPERTY.
     */
    private String channelID;
    /**
     * Chat application's component, set during loading; createScreenshot paints it.
     */
    private JComponent chatView;
    private SplashScreen splashScreen;

    /**
     * Stream handed to open and consumed once by ChannelInfo on the loading thread.
     */
    private InputStream contentStream;
    /**
     * Created in loadSession before createViewer, because the viewer's listeners call it.
     */
    private PlayerThread playerThread;
    private JToggleButton playBtn;

    /**
     * Each player shows its own splash with a progress bar until joining the session swaps in the
     * viewer.
     */
    public SessionPlayer() {
      setLayout(new BorderLayout());
      splashScreen = new SplashScreen();
      splashScreen.showProgress();
      add(splashScreen,BorderLayout.CENTER);
    }

    public String getChannelID() {
      return channelID;
    }

    /**
     * Open the given channel content in a background thread.
     * @param contentStream contnent stream with session data
     * @throws Exception if the content cn't be opened
     */
    public void open(final InputStream contentStream) throws Exception {

      // Stores the stream for loadSession and returns immediately. Loading runs at one priority
      // level below normal, and any exception from it is shown in an error dialog and logged.
      this.contentStream = contentStream;

      Thread loadingThread = new Thread() {
        public void run() {
          try {
            loadSession();
          }
          catch (Exception e) {
            JOptionPane.showMessageDialog(SessionPlayer.this,"Error while loading the session:\n"+e.getMessage(),"Session not loadable",JOptionPane.ERROR_MESSAGE);
            Log.debug("Caught Exception: "+e,e);
          }
        }
      };
      loadingThread.setPriority(Thread.NORM_PRIORITY -1 );
      loadingThread.start();

    }

    /**
     * Runs on the loading thread in a fixed order: read the file, build the GUI, install the local
     * connection, log in, and join. Publishing channelID fires the tab-title listener in the
     * frame.
     */
    private void loadSession() throws Exception {
      final ProgressModel model = splashScreen.model;
      model.startProgress("Open sesssion");

      // first load the channel info
      model.startStep("Loading session");
      ChannelInfo info = new ChannelInfo(contentStream);
      channelID = info.channelID;
      putClientProperty(NAME_PROPERTY,channelID);

      // For example, 50 recorded messages give a maximum of 52, leaving room for the GUI and join
      // steps alongside one step per message.
      model.setMaximum(info.channelMessages.length + 2); // additional for GUI creation and channel join
      model.stepDone();

      // then create the persistent channel model and open the GUI
      model.startStep("Creating Chat GUI");
      // The bar stays indeterminate while the chat application is constructed by reflection and
      // the viewer is built.
      splashScreen.progressPane.getProgressBar().setIndeterminate(true);
      final GlobalTimelineModel gtm = new GlobalTimelineModel();
      playerThread = new PlayerThread(gtm);
      final IChatApplication chatApp = info.createChatApplication(gtm);
      chatView = chatApp.getComponent();
      final JPanel viewer = createViewer(chatView,gtm);
      splashScreen.progressPane.getProgressBar().setIndeterminate(false);
      model.stepDone();

      // create local connection and join the channel
      final UserListHandler userListHandler = new UserListHandler(gtm);
      // Local connection seeded with the recorded messages. Its overrides install a
      // ReplayableAwarenessModel bound to the timeline, attach the user list handler to every
      // registered channel, and swap the splash for the viewer after joining.
      final LocalClientConnection cc = new LocalClientConnection(info.channelMessages) {
        public void joinSession(String channelID, String applicationName, ISessionJoinObserver observer) {
          super.joinSession(channelID,applicationName,observer);
          // in any case: we always join unsubscribed here
          chatApp.getSession().getChannel().setJoined(false);
          // This code runs outside the event thread, so the component swap is handed to
          // GUIUtilities for the event-dispatching thread.
          GUIUtilities.doItInEventDispatchingThread(new Runnable() {
            public void run() {
              SessionPlayer.this.remove(SessionPlayer.this.splashScreen);
              SessionPlayer.this.add(viewer,BorderLayout.CENTER);
              SessionPlayer.this.revalidate();
              SessionPlayer.this.repaint();
            }
          });
        }

        protected IAwarenessModel createAwarenessModel(IPersistentChannel channel, IUser user) {
          ReplayableAwarenessModel awarenessModel = new ReplayableAwarenessModel(gtm);
          channel.addChannelListener(awarenessModel);
          return awarenessModel;
        }

        public IPersistentChannel registerForPersistentChannel(
            String channelID) {
          IPersistentChannel channel = super.registerForPersistentChannel(channelID);
          channel.addChannelListener(userListHandler); // register for awareness events to deliver to the user list
          return channel;
        }

      };
      // The connection is installed as the global client connection before login and join, so
      // those calls go through the local replay connection.
      ClientConnection.setClientConnection(cc);
      cc.login("replay","",false,Collections.EMPTY_MAP,new ILoginObserver() {
        public void loggedIn(LoginEvent event) {
        }

      });
      
      // On join, the session is given to the user list handler, a listener advancing progress by
      // one step per received message is attached, and only then is the session handed to the chat
      // application. A denied join is silently ignored.
      cc.joinSession(info.channelID,info.applicationClassName,
          new ISessionJoinObserver() {
        public void sessionJoined(IPersistentSession session,
            String channelName) {
          userListHandler.setSession(session);
          SessionPlayer.this.splashScreen.progressPane.getModel().startStep("loading messages");
          // TODO nice stepping
          session.getChannel().addChannelListener(new ChannelListener() {
            public void messageReceived(MessageEvent event) {
              SessionPlayer.this.splashScreen.progressPane.getModel().stepDone();
            }
          });
          chatApp.setSession(session);
        }

        public void sessionJoinDenied(String channelName,
            String errMsg) {
        }

      });
    }


    /**
     * Icon fields are initialized when the instance is constructed, before the constructor body
     * runs, using the same cached class as the frame icon.
     */
    private String play = "Play16.gif";
    private String stop = "Pause16.gif";
    private ImageIcon playIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/player/res/"+play,localChatContainerClass == null ? (localChatContainerClass=loadClass("de.fendedor.ipsi.concertchat.client.LocalChatContainer")) :localChatContainerClass);
    private ImageIcon stopIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/player/res/"+stop,localChatContainerClass == null ? (localChatContainerClass=loadClass("de.fendedor.ipsi.concertchat.client.LocalChatContainer")) :localChatContainerClass);

    /**
     * Builds the viewer with the chat view in the centre and a control strip in the south: play
     * button and speed spinner on the west, slider and event info in the centre.
     */
    private JPanel createViewer(JComponent chatView,final GlobalTimelineModel gtm) {
      JPanel contentPane = new JPanel();
      contentPane.setLayout(new BorderLayout());

      chatView.setSize(800,600);
      contentPane.add(chatView,BorderLayout.CENTER);

      playBtn = new JToggleButton(playIcon);
      // The button's selection state drives the player thread. The isPlaying checks here and in
      // startPlaying/stopPlaying stop the setSelected calls those methods make from starting or
      // stopping playback a second time.
      playBtn.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.SELECTED) {

            // start playing
            if (!playerThread.isPlaying()) {
              startPlaying();
            }
          }
          else {
            if (playerThread.isPlaying()) {
              stopPlaying();
            }
          }
        }
      });
      // Speed ranges from 1 to 10 in whole steps, starting at 1. A change stops the thread, sets
      // the new speed, and restarts playback only if it was running before.
      final JSpinner speedSpinner = new JSpinner(new SpinnerNumberModel(1,1,10,1));
      speedSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          double speed = ((Number)speedSpinner.getModel().getValue()).doubleValue();
          boolean playing = playerThread.isPlaying();
          playerThread.stopPlaying();
          playerThread.setPlaySpeed(speed);
          if (playing) {
            playerThread.startPlaying();
          }
        }
      });
      // The slider uses the timeline model directly as its range model, so dragging it moves the
      // replay position. Playback is paused while the mouse is pressed and resumed on release if
      // it was running.
      JSlider progress = new JSlider(gtm);
      progress.addMouseListener(new MouseAdapter() {
        private boolean duringPlay=false;
        public void mousePressed(MouseEvent e) {
          duringPlay = playerThread.isPlaying();
          stopPlaying();
        }

        public void mouseReleased(MouseEvent e) {
          if (duringPlay) {
            startPlaying();
          }
        }
      });
      JPanel btnPanel = new JPanel();
      btnPanel.add(playBtn);
      btnPanel.add(new JLabel("Speed:"));
      btnPanel.add(speedSpinner);

      // Three rows, each with a right-aligned caption and a value label, for the previous, current
      // and next timeline events.
      JPanel infoPane = new JPanel(new GridLayout(3,2));
      final JLabel currentLabel = new JLabel(" ");
      final JLabel prevLabel = new JLabel(" ");
      final JLabel nextLabel = new JLabel(" ");

      infoPane.add(createTitleLabel("Time to previous: "));
      infoPane.add(prevLabel);
      infoPane.add(createTitleLabel("Current action at: "));
      infoPane.add(currentLabel);
      infoPane.add(createTitleLabel("Time to next: "));
      infoPane.add(nextLabel);

      JPanel progPanel = new JPanel(new GridLayout(2,1));
      progPanel.add(progress);
      progPanel.add(infoPane);

      // On each timeline change, shows the current event's time and description, plus the time
      // gaps to its neighbours at value-1 and value+1. Missing neighbours clear their labels, and
      // a missing current event clears all three.
      gtm.addChangeListener(new ChangeListener() {
        DateFormat dateFormat = new DateFormat(-1,2,"",2,"--");
        public void stateChanged(ChangeEvent e) {
          int value = gtm.getValue();
          TimelineEvent event = getEvent(value);
          if (event !=  null) {
            long timeStamp = event.getTimeStamp();
            String time = dateFormat.toString(new Date(timeStamp));
            currentLabel.setText(time + getDesc(event));

            TimelineEvent previous = getEvent(value - 1);
            TimelineEvent next = getEvent(value + 1);
            if (previous != null) {
              String prevDelta = "       -"+toDeltaString(timeStamp -previous.getTimeStamp());
              prevLabel.setText(prevDelta +  getDesc(previous));
            }
            else {
              prevLabel.setText("");
            }
            if (next != null) {
              String nextDelta = toDeltaString(next.getTimeStamp() -timeStamp);
              nextLabel.setText("        "+ nextDelta + getDesc(next));
            }
            else {
              nextLabel.setText("");
            }
          }
          else {
            prevLabel.setText("");
            currentLabel.setText("");
            nextLabel.setText("");
          }
        }

        // Truncates to whole seconds and pads seconds to two digits, for example 125400 ms gives
        // 125 s, then 2 minutes and 5 seconds, then "2:05".
        private String toDeltaString(long millis) {
          StringBuffer textBuffer = new StringBuffer();
          long remainingTimeSeconds = millis / 1000;
          long minutes = remainingTimeSeconds / 60;
          long seconds = remainingTimeSeconds - minutes * 60;
          textBuffer.append(minutes);
          textBuffer.append(":");
          if(seconds < 10) {
            textBuffer.append("0");
          }
          textBuffer.append(seconds);
          return textBuffer.toString();
        }

        // Chat messages show their author and undoable awareness information gets a fixed tag; any
        // other payload, or a null event, gives an empty string.
        private String getDesc(TimelineEvent event) {
          if(event == null) {
            return "";
          }
          Object msg = event.getEvent();
          if (msg instanceof IChatMessage) {
            return " (Message by: "+((IChatMessage)msg).getAuthorName()+")";
          }
          else if (msg  instanceof UndoableAwarenessInformation) {
            return " (Awareness info) ";
          }
          else {
            return "";
          }
        }

        // Any exception thrown by getEventAt becomes null, and the listener shows an empty label
        // for that position.
        private TimelineEvent getEvent(int value) {
          try{
            return gtm.getEventAt(value);
          }
          catch (Exception e) {
            return null;
          }
        }

      });

      JPanel ctrlPanel = new JPanel(new BorderLayout());
      ctrlPanel.add(btnPanel,BorderLayout.WEST);
      ctrlPanel.add(progPanel,BorderLayout.CENTER);
      contentPane.add(ctrlPanel,BorderLayout.SOUTH);

      return contentPane;
    }

    /**
     * Keeps the button in step with the thread: the pause icon and selected state are set only
     * when playback actually starts.
     */
    private void startPlaying() {
      if(!playerThread.isPlaying()) {
        playerThread.startPlaying();
        playBtn.setIcon(stopIcon);
        playBtn.setSelected(true);
      }

    }

    /**
     * Mirror of startPlaying: the play icon returns and the button is deselected only if the
     * thread was playing.
     */
    private void stopPlaying() {
      if(playerThread.isPlaying()) {
        playerThread.stopPlaying();
        playBtn.setIcon(playIcon);
        playBtn.setSelected(false);
      }
    }

    /**
     * Caption labels are right-aligned so they sit next to their value column.
     */
    private JLabel createTitleLabel(String title) {
      JLabel label = new JLabel(title);
      label.setAlignmentX(1);
      label.setHorizontalAlignment(JLabel.RIGHT);
      return label;
    }

    /**
     * Renders the chat view into an RGB image the size of its bounds on a white background; a view
     * with zero width or height makes the BufferedImage constructor throw
     * IllegalArgumentException. setTransform replaces the graphics transform with a translation by
     * the negative bounds origin before the view paints.
     */
    public BufferedImage createScreenshot() {
      Rectangle size = chatView.getBounds();
      BufferedImage image = new BufferedImage(size.width,size.height,BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = (Graphics2D)image.getGraphics();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, size.width, size.height);
      AffineTransform scaleTransform = new AffineTransform();
      scaleTransform.translate(-size.x,-size.y);
      graphics.setTransform(scaleTransform);
      chatView.paint(graphics);
      return image;
    }
  }

  /**
   * Clipboard wrapper that offers a single image flavor; getTransferData returns the stored image
   * without checking the requested flavor.
   */
  private static class ScreenshotTransferable implements Transferable {
    private BufferedImage screenshotImage;

    public ScreenshotTransferable (BufferedImage screenshotImage) {
      this.screenshotImage = screenshotImage;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(DataFlavor.imageFlavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      return screenshotImage;
    }
  }
}
