package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.CardPanel;
import de.fendedor.ipsi.utils.gui.DockedTitlePanel;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.ViewportLayout;

/**
 * A chatView, that contains many IChatViews for visualization of messaged. The motivation of having many chaViews, is the use of differents strategies to display
 * messages to the user. Predefined strategies are tree: messagges will be structured using their references index; flow: the thread representatio where every
 * user has his own color and messagges will be catenated with preprended user name. copy room: the transcript of the conference roo.
 */
public class MultipleChatView extends TitledPanel {

  ///////////////////////////////////////////////////////////////////////////
  // members

  /**
   * Display the available views
   */
  private CardPanel chatViewCardPanel;

  /**
   * All components that can be showed
   */
  private ArrayList chatViews = new ArrayList();

  /**
   * The key for the disabled view that is displayed, when the chat is disabled
   */
  protected static final String DISABLEDVIEW_KEY = "disabledChat";

  /** label for the disabled chat */
  private ChatDisabledView chatDisabledView;

  /** manages the buttons that switch between the differents chat views */
  private ButtonsManager buttonsManager;

  /** model, that stores the messageList */
  private IMessageListModel messageListModel = null;

  /** listeners, that will listen on all chatView (action on messages) */
  private Vector allChatViewMouseListener = new Vector();

  /** schema for colors of users in chat */
  private UserColorsSchema userColorSchema;
  
  /**
   * Starts false. Every view added later receives the current value, and setColorSchemaUse pushes
   * changes to the views already added.
   */
  private boolean colorSchemaUse;

  /**
   * Adds the given mouseListener to all chatViews, which are already added, and to alls chatViews which will added later.
   */
  public void addMouseListenerToChatViews(MouseListener mouseListener) {
    // add to the others
    if (!allChatViewMouseListener.contains(mouseListener)) {
      // A listener that is already registered is ignored, so each chat view gets it at most once.
      allChatViewMouseListener.add(mouseListener);
      // add to all already exisiting ChatViews
      for (int i = 0; i < chatViews.size(); i++) {
        // Listeners go on the chat view component itself, not on its scroll pane, matching
        // addChatView and removeChatView.
        IChatView view = (IChatView) chatViews.get(i);
        ((Component) view).addMouseListener(mouseListener);
      }
    }
  }

  /**
   * Removes the given mouseListener from all chatViews, which are already added, and to alls chatViews which will added later.
   */
  public void removeMouseListenerFromChatViews(MouseListener mouseListener) {
    // A listener that was never registered is ignored; nothing is removed from the views.
    if (allChatViewMouseListener.contains(mouseListener)) {
      allChatViewMouseListener.remove(mouseListener);

      for (int i = 0; i < chatViews.size(); i++) {
        IChatView view = (IChatView) chatViews.get(i);
        ((Component) view).removeMouseListener(mouseListener);
      }
    }
  }

  /** true, if the current logical view is enabled and can be displayed */
  private boolean chatEnabled = true;

  /** Name of the current view (stored, if diasbles) */
  private String currentViewName = null;

  /**
   * Displays the disabled view, if the chat is not enabled.
   * 
   * @param chatEnabled
   *          true to enable the chat
   * @precondition the chat has to be enabled before the disabled panel will be showed
   */
  public void setChatEnabled(boolean chatEnabled) {
    this.chatEnabled = chatEnabled;
    // Enabling without a prior disable leaves the shown card as it is, because the stored name is
    // still null.
    if (chatEnabled) {
      // if the chat was enabled show the stored view
      if (this.currentViewName != null)
        this.chatViewCardPanel.showComponent(this.currentViewName);
    } else {
      // The visible card name is captured before switching to the disabled card, so enabling again
      // returns to the same view.
      this.currentViewName = this.chatViewCardPanel.getCurrentComponentName();
      this.chatViewCardPanel.showComponent(DISABLEDVIEW_KEY);
    }
  }

  /**
   * @return true if the chat is enabled
   */
  public boolean isChatEnabled() {
    return this.chatEnabled;
  }

  /**
   * Sets the message shown, when the chat was disabled. ie, no phases started.
   */
  public void setChatDisabledText(String text) {
    this.chatDisabledView.setText(text);
  }

  ///////////////////////////////////////////////////////////////////////////
  // constructor

  /**
   * Creates a MultipleChatView.
   * 
   * @param messageListModel
   *          the interface to access messagList. Must not be null.
   */
  public MultipleChatView(IMessageListModel messageListModel) {
    this.messageListModel = messageListModel;
    this.getTitlePanel().setWindowStyle(false);
    this.getContentPane().setOpaque(false);
    this.getTitlePanel().setOpaque(false);
    this.getTitlePanel().getTitleLabel().setOpaque(false);
    this.setOpaque(false);

    this.chatViewCardPanel = new CardPanel();

    this.chatDisabledView = new ChatDisabledView();
    // The disabled label is always present under DISABLEDVIEW_KEY, so setChatEnabled(false) can
    // switch to it even before any chat view has been added.
    this.chatViewCardPanel.addComponent(chatDisabledView, DISABLEDVIEW_KEY);

    this.buttonsManager = new ButtonsManager(this.getTitlePanel(), this);

    this.getContentPane().add(chatViewCardPanel, BorderLayout.CENTER);
  }

  public IMessageListModel getMessageListModel() {
    return this.messageListModel;
  }

  ///////////////////////////////////////////////////////////////////////////
  // methods

  /**
   * Returns the current visible chat view.
   * 
   * @see IChatView
   */
  public IChatView getCurrentChatView() {
    // The current card is normally a scroll pane, so the chat view is searched inside it. While
    // the disabled label is showing, no chat view is found and null is returned.
    return getChatView(chatViewCardPanel.getCurrentComponent());
  }

  /**
   * Adds a chatView to this chatPanel
   * 
   * @param chatView
   *          A valid IChatView
   * @see IChatView
   */
  public void addChatView(IChatView chatView) {
    addChatView(chatView, true);
  }

  /**
   * Sets the schema for users and their colors in chat
   * 
   * @param userColorSchema
   *          the colors for the users
   */

  public void setUserColorSchema(UserColorsSchema userColorSchema) {
    this.userColorSchema = userColorSchema;
    Iterator chatViews = getChatViews();
    while (chatViews.hasNext()) {
      IChatView view = ((IChatView) chatViews.next());
      view.setColorSchema(userColorSchema);
    }
  }

  public UserColorsSchema getUserColorSchema() {
    return userColorSchema;
  }
  
  public boolean isColorSchemaUse() {
	    return colorSchemaUse;
	  }

  public void setColorSchemaUse(boolean useColorSchema) {
	this.colorSchemaUse = useColorSchema;
		
	Iterator chatViews = getChatViews();
	while (chatViews.hasNext()) {
		IChatView view = ((IChatView) chatViews.next());
		view.setColorSchemaUse(useColorSchema);
		}
	}

  /**
   * Adds a chatView to this chatPanel. Allows the avoidance of displaying a button to switch to the added chatView
   * 
   * @param chatView
   *          a valid IChatView
   * @param addButton
   *          true if a button to switch to the added chatView should be added
   * @see IChatView
   */
  public void addChatView(IChatView chatView, boolean addButton) {
    // instanceof is also false for null, so a null view is rejected here with the same exception.
    if (chatView instanceof Component == false)
      throw new IllegalArgumentException("The chatView must be a non null java.awt.Component");
    Component chatViewComponent = (Component) chatView;

    JScrollPane chatViewScrollPane;
    // A view that already is a scroll pane is used directly. Any other view is wrapped in a
    // bottom-aligning AdjustingScrollPane.
    if (chatViewComponent instanceof JScrollPane)
      chatViewScrollPane = (JScrollPane) chatViewComponent;
    else
      chatViewScrollPane = createScrollPane(chatViewComponent);

    if (addButton) {
      // Button handling depends on how many views have buttons (see ButtonsManager.addViewAction).
      // Views added with addButton false are not counted there.
      this.buttonsManager.addViewAction(chatView);
    }

    // The first view becomes the card panel's standard component. Later views are registered under
    // their logical name, which showComponent and removeChatView use as the key.
    if (this.chatViewCardPanel.isStandardComponentSet() == false)
      this.chatViewCardPanel.setStandardComponent(chatViewScrollPane);
    else
      this.chatViewCardPanel.addComponent(chatViewScrollPane, chatView.getLogicalName());

    this.chatViews.add(chatView);

    // if the chatView can generate lists, than we put to chatList to the
    // chatListModel
    if (chatView instanceof ITargetViewer)
      getMessageListModel().registerReferenceableDocViewer((ITargetViewer) chatView);

    // The model is handed to every view; removeChatView sets it back to null.
    chatView.setChatListModel(getMessageListModel());

    // for every already installed MouseListener, add to mouse-Listener
    for (int i = 0; i < this.allChatViewMouseListener.size(); i++) {
      MouseListener mouseListener = (MouseListener) this.allChatViewMouseListener.elementAt(i);
      chatViewComponent.addMouseListener(mouseListener);
    }

    // Both the schema and its use flag are applied on every add. The schema may still be null if
    // setUserColorSchema has not been called yet.
    chatView.setColorSchema(this.userColorSchema);
    
    chatView.setColorSchemaUse(this.colorSchemaUse);

  }

  private JScrollPane createScrollPane(Component chatViewComponent) {
    // The vertical scroll bar is always shown and the horizontal one never, so content wider than
    // the viewport cannot be scrolled sideways.
    JScrollPane scrollPane = new AdjustingScrollPane(chatViewComponent, // if bottom-down scrolling, then use javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, // vsb policy
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); // hsbPolicy
    return scrollPane;
  }

  /**
   * @return a List of readable IChatView
   */
  public Iterator getChatViews() {
    // The iterator is backed by an unmodifiable list, so calling remove on it throws
    // UnsupportedOperationException.
    return Collections.unmodifiableList(this.chatViews).iterator();
  }

  /**
   * removes a chatView from this chatPanel
   * 
   * @return true if the chatView was in this chatPanel otherwise false
   * @see IChatView
   */
  public boolean removeChatView(IChatView chatView) {
    if (this.chatViews.contains(chatView)) {
      // The card, the model link, the list entry, the button and the shared mouse listeners are
      // all undone for this view. An unknown view returns false without changes.
      this.chatViewCardPanel.removeComponent(chatView.getLogicalName());
      chatView.setChatListModel(null);
      this.chatViews.remove(chatView);
      this.buttonsManager.removeViewAction(chatView);

      for (int i = 0; i < this.allChatViewMouseListener.size(); i++) {
        // remove MouseListeners from chatView
        MouseListener mouseListener = (MouseListener) this.allChatViewMouseListener.elementAt(i);
        ((Component) chatView).removeMouseListener(mouseListener);
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the panel used internal for the chatViews
   */
  public CardPanel getChatViewPanel() {
    return this.chatViewCardPanel;
  }

  /**
   * Depth-first search. A scroll pane is unwrapped through its viewport view, any other container
   * is searched child by child, and the first IChatView found wins. Returns null if none is found,
   * including for a null component.
   */
  private static IChatView getChatView(Component component) {
    if (component instanceof IChatView)
      return (IChatView) component;

    if (component instanceof JScrollPane) {
      Component view = ((JScrollPane) component).getViewport().getView();
      return getChatView(view);

    } else if (component instanceof Container) {
      Component[] components = ((Container) component).getComponents();
      for (int i = 0; i < components.length; i++) {
        Component c = components[i];
        IChatView chatView = getChatView(c);
        if (chatView != null)
          return chatView;
      }
    }

    return null;
  }

  ///////////////////////////////////////////////////////////////////////////
  // private classes

  /**
   * The action for a button to show a chatView on this chatPanel.
   */
  static class ShowChatViewAction extends AbstractAction {

    private MultipleChatView chatPanel;

    private IChatView chatView;

    /**
     * Constructs an show action for the given chatView and the given chatPanel.
     */
    public ShowChatViewAction(MultipleChatView chatPanel, IChatView chatView) {
      // No text, only the view's icon; the description becomes the tooltip.
      super(null, chatView.getChatViewIcon());
      putValue(SHORT_DESCRIPTION, chatView.getChatViewDescription());
      this.chatView = chatView;
      this.chatPanel = chatPanel;
    }

    public void actionPerformed(ActionEvent e) {
      // Clicking the button of the view already shown does nothing. Otherwise the card is switched
      // and the model fires a general change event.
      IChatView currentChatView = chatPanel.getCurrentChatView();
      // if the chatView is the displayed one, than don't display it again.
      // While the chat is disabled no chat view is current, and the disabled label stays.
      if (currentChatView == null || this.chatView.equals(currentChatView)) return;

      chatPanel.getChatViewPanel().showComponent(chatView.getLogicalName());
      chatPanel.getMessageListModel().fireGeneralChangeEvent();
    }
  }

  static class ChatDisabledView extends JLabel {
    public ChatDisabledView() {
      // Default text until setChatDisabledText replaces it.
      super("Chat ist deaktiviert");
      setHorizontalAlignment(SwingConstants.CENTER);
      setBorder(BorderFactory.createLineBorder(Color.black));
    };
  }

  /** manages the buttons that switch between the differents chat views */
  private static class ButtonsManager {

    private DockedTitlePanel titlePanel;

    private MultipleChatView multipleChatView;

    /** Array containing ViewsActionInfos */
    private ArrayList allViewsActionInfos;

    /** Allows only one selection on buttons. */
    private ButtonGroup chatViewButtonGroup;

    /** Contains the button, that toggles two actions */
    private JToggleButton twoViewsButton;

    public ButtonsManager(DockedTitlePanel titlePanel, MultipleChatView multipleChatView) {
      this.titlePanel = titlePanel;
      this.multipleChatView = multipleChatView;
      allViewsActionInfos = new ArrayList();
      chatViewButtonGroup = new ButtonGroup();
    }

    public void addViewAction(IChatView view) {
      ShowChatViewAction action = new ShowChatViewAction(multipleChatView, view);
      ViewsActionInfo viewsActionInfo = new ViewsActionInfo();
      viewsActionInfo.view = view;
      viewsActionInfo.action = action;
      allViewsActionInfos.add(viewsActionInfo);
      //count number of views, which are added
      final int actionsCount = allViewsActionInfos.size();

      // Buttons depend on the number of views with buttons. One view gets none, two share a single
      // toggle button, and three or more get one grouped button each.
      switch (actionsCount) {
      // pseudobutton for first view
      case 1:
        // only one view
        break;
      case 2:
        // create button for both views
        TwoViewsToggleAction toggleAction = new TwoViewsToggleAction(getAction(0), action);
        this.twoViewsButton = addToggleButton(toggleAction);
        break;

      // No break here. For the third view, the toggle is replaced by buttons for views 0 and 1,
      // then execution falls through to default, which adds the third view's button.
      case 3:
        // remove button for both view
        removeToggleButton(this.twoViewsButton);
        this.twoViewsButton = null;
        ViewsActionInfo info0 = getViewActionInfo(0);
        ViewsActionInfo info1 = getViewActionInfo(1);
        info0.button = addToggleButton(info0.action);
        info1.button = addToggleButton(info1.action);

        // more then two views, just create button for this view
      default:
        viewsActionInfo.button = addToggleButton(action);
        break;
      }
    }

    /**
     * removes the ViewsActionInfos for a specified view
     * 
     * @param view
     * @return the removed ViewsActionInfos
     */
    private ViewsActionInfo removeViewActionInfo(IChatView view) {
      for (int i = 0; i < this.allViewsActionInfos.size(); i++) {
        ViewsActionInfo info = (ViewsActionInfo) this.allViewsActionInfos.get(i);
        if (info.view == view) {
          // view found
          this.allViewsActionInfos.remove(i);
          return info;
        }
      }
      return null;
    }

    public void removeViewAction(IChatView view) {
      // Views added without a button have no entry, so nothing changes for them.
      ViewsActionInfo removedViewInfo = removeViewActionInfo(view);
      // view was added without a button
      if (removedViewInfo == null) return;
    //count number of views, which are added
      final int actionsCount = allViewsActionInfos.size();

      // Mirrors addViewAction for the remaining count. With one view left the shared toggle goes
      // away; with two left their individual buttons are replaced by one toggle; with more, only
      // the removed view's button goes.
      switch (actionsCount) {
      case 0:
        this.allViewsActionInfos.clear();
        break;
      case 1:
        removeToggleButton(this.twoViewsButton);
        this.twoViewsButton = null;
        break;
      case 2:
        removeToggleButton(removedViewInfo.button);
        ViewsActionInfo info0 = getViewActionInfo(0);
        ViewsActionInfo info1 = getViewActionInfo(1);

        removeToggleButton(info0.button);
        removeToggleButton(info1.button);

        info0.button = null;
        info1.button = null;

        // The new toggle starts on the second remaining action, like the one built in
        // addViewAction.
        TwoViewsToggleAction twoViewsToggleAction = new TwoViewsToggleAction(info0.action, info1.action);
        this.twoViewsButton = addToggleButton(twoViewsToggleAction);
        break;
      default:
        removeToggleButton(removedViewInfo.button);
        break;
      }
    }

    private JToggleButton addToggleButton(Action action) {
      JToggleButton toggleButton = new JToggleButton(action);
      this.titlePanel.addButton(toggleButton);
      // Only individual view buttons join the ButtonGroup, which keeps at most one of them
      // selected. The two-view toggle stands alone.
      if (action instanceof TwoViewsToggleAction == false)
        // the toggle button for two views is not part of the button group (radio button)
        chatViewButtonGroup.add(toggleButton);
      return toggleButton;
    }

    private void removeToggleButton(JToggleButton button) {
      titlePanel.removeButton(button);
      chatViewButtonGroup.remove(button);
    }

    private AbstractAction getAction(int i) {
      return getViewActionInfo(i).action;
    }

    private ViewsActionInfo getViewActionInfo(int i) {
      return ((ViewsActionInfo) allViewsActionInfos.get(i));
    }

  }

  /**
   * button stays null while the view is reached through the two-view toggle or is the only view
   * with a button.
   */
  private static class ViewsActionInfo {
    IChatView view;

    ShowChatViewAction action;

    JToggleButton button;
  }

  /**
   * toggle two actions
   */
  private static class TwoViewsToggleAction extends AbstractAction {

    private AbstractAction action1, action2;

    private AbstractAction currentAction;

    public TwoViewsToggleAction(AbstractAction action1, AbstractAction action2) {
      this.action1 = action1;
      this.action2 = action2;
      
      // The toggle shows the second action's values first. Each click then runs the shown action
      // and swaps to the other.
      setAction(action2);
    }

    /**
     * Merges values of action with current values
     */
    private void setAction(AbstractAction action) {
      // copy icons, description to get default appearance of action
    	
      Object[] keys = action.getKeys();
      // Every key of the given action is copied, including name, icon and description. Keys it
      // lacks keep the value from the previously shown action.
      for (int i = 0; i < keys.length; i++) {
          String key = keys[i].toString();
          putValue(key, action.getValue(key));
      }

      this.currentAction = action;
    }

    public void actionPerformed(ActionEvent e) {
      // The current action runs before the swap, so afterwards the button carries the values of
      // the action not just performed.
      currentAction.actionPerformed(e);

      if (this.currentAction == this.action1)
        setAction(action2);
      else
        setAction(action1);
    }
  }

  /**
   * Manual demo of TwoViewsToggleAction: each click prints the action whose values the button
   * showed, then swaps.
   */
  public static void main(String[] argv) {
    AbstractAction action1 = new AbstractAction("Action1") {

      public void actionPerformed(ActionEvent e) {
        System.out.println("Action1");
      }

    };

    AbstractAction action2 = new AbstractAction("Action2") {

      public void actionPerformed(ActionEvent e) {
        System.out.println("Action2");
      }

    };

    TwoViewsToggleAction action = new TwoViewsToggleAction(action1, action2);
    JToggleButton button = new JToggleButton(action);
    TestFrame.showTestFrame(button);
  }

  ///////////////////////////////////////////////////////////////////////////

  /**
   * A JScrollPane that adjusts the content size if the size changes.
   */
  public static class AdjustingScrollPane extends JScrollPane {

    /**
     * Creates an JScrollPane for the specified subcomponente with the vertical scrollbar always and the horizontal scrollbar never displayed.
     */
    public AdjustingScrollPane(Component view) {
      this(view, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    /**
     * Creates a JScrollPane for the specified subcomponent, vertical horizontal scrollbar display policyt.
     */
    public AdjustingScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
      super(view, vsbPolicy, hsbPolicy);
    }

    protected JViewport createViewport() {
      // JScrollPane's constructor obtains its viewport through this method, so every
      // AdjustingScrollPane uses the bottom-aligning viewport.
      return new BottomAdjustingViewport();
    }
  }

  /**
   * A JViewport that correctly updates when the contained component changes the preferredSize. If the contained component is smaller than the viewport,
   * it is aligned to the bottom of the viewport.
   */
  private static class BottomAdjustingViewport extends JViewport {

    public BottomAdjustingViewport() {
      super();
      // Opaque so that the space above a view shorter than the viewport is filled with the view's
      // background color, which setView copies.
      setOpaque(true);
    }

    protected LayoutManager createLayoutManager() {
      return new BottomAdjustingViewportLayout();
    }

    public void setView(Component view) {
      super.setView(view);
      // update the color
      setBackground(view.getBackground());
    }

    /**
     * A y of 0 for a view shorter than the extent is ignored and only repainted. This keeps a
     * reset to the top from undoing the negative position the layout uses for bottom alignment.
     */
    public void setViewPosition(Point p) {
      // the BottomAdjustingViewportLayout corrects the position of a view smaller than the extent
      if (p.y == 0 && getViewSize().height < getExtentSize().height)
        // first calculation, only repaint
        repaint();
      else
        super.setViewPosition(p);
    }

  }

  /** Layout for the BottomAdjustingViewport. */
  private static class BottomAdjustingViewportLayout extends ViewportLayout {

    /**
     * Adjusts viewport position and size, so that a view smaller than the viewport is aligned to the bottom.
     */
    public void layoutContainer(Container parent) {
      JViewport vp = (JViewport) parent;
      Component view = vp.getView();
      Scrollable scrollableView = null;
      if (view == null) return;
      if (view instanceof Scrollable) scrollableView = (Scrollable) view;
      // The view's preferred size is the starting size; a Scrollable that tracks viewport width
      // gets the viewport width instead.
      Dimension viewPrefSize = view.getPreferredSize();
      Dimension vpSize = vp.getSize();
      // Extent in view coordinates, compared against viewSize in all checks below.
      Dimension extentSize = vp.toViewCoordinates(vpSize);
      Dimension viewSize = new Dimension(viewPrefSize);
      if (scrollableView != null && scrollableView.getScrollableTracksViewportWidth()) viewSize.width = vpSize.width;

      Point viewPosition = vp.getViewPosition();
      if (scrollableView != null && vp.getParent() != null && !vp.getParent().getComponentOrientation().isLeftToRight()) {
        // If the viewport is larger than the viewSize, move
        // the viewPosition to ensure that the viewSize is
        // as far to the right as possible. Otherwise, ensure
        // that as much of the viewSize is to the right of the
        // viewPosition as possible.
        if (extentSize.width > viewSize.width)
          viewPosition.x = viewSize.width - extentSize.width;
        else
          viewPosition.x = Math.max(0, Math.min(viewSize.width - extentSize.width, viewPosition.x));

      } else {
        // We are left to to right but the current x,y is
        // mucho wrong. Make sure that we are reasonable.

        if (viewPosition.x + extentSize.width > viewSize.width) viewPosition.x = Math.max(0, viewSize.width - extentSize.width);
      }

      // align a view smaller than the extent to the bottom
      if (viewPosition.y + viewSize.height < extentSize.height) viewPosition.y = Math.min(0, viewSize.height - extentSize.height);
      // Above this line, a view shorter than the extent gets y = viewSize.height -
      // extentSize.height. For example, a view 100 high in an extent 300 high gets y = -200 and is
      // drawn in the lowest 100 pixels. A position beyond the view's height is pulled back by the
      // same difference.
      if (viewPosition.y > viewSize.height) viewPosition.y = viewSize.height - extentSize.height;

      // A non-Scrollable view is stretched to the viewport only where it sits at the origin. After
      // the alignment above, a view shorter than the extent never has y 0, so it keeps its
      // preferred height.
      if (scrollableView == null) {

        if (viewPosition.x == 0 && vpSize.width > viewPrefSize.width)
          viewSize.width = vpSize.width;

        if (viewPosition.y == 0 && vpSize.height > viewPrefSize.height)
          viewSize.height = vpSize.height;
      }

      // The position is set while the viewport still reports the previous view size, which
      // BottomAdjustingViewport.setViewPosition reads.
      vp.setViewPosition(viewPosition);
      vp.setViewSize(viewSize);
    }
  }

}
