/*
 * Shows a chat's messages as styled text blocks in a read-only text pane that serves as both the
 * source and the target of on-screen references between messages. A message list model feeds the
 * pane: its list-data events become MessageAdder or MessageRemover tasks run on the event
 * dispatching thread. These tasks insert or drop blocks in the StyledChatListDocument and register
 * or deregister each block's view model with the marker rendering engine. Painting goes in layers:
 * background, a temporary yellow synch highlight, fills for selected messages, the styled text,
 * then reference lines. Several mouse listeners share the pane: alt-drag selects a text range
 * through a swapped caret, a marker producer extends text markers, and a mouse-over handler drives
 * tooltips and a synch button that makes a version reconstructor scroll back to an earlier
 * message.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage;
import de.fendedor.ipsi.chatblocks2.connect.AbstractVersionReconstructor;
import de.fendedor.ipsi.chatblocks2.connect.SynchButton;
import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.messageview.styled.ActionMessageRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.styled.StyledChatListDocument;
import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.IViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeEvent;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeListener;
import de.fendedor.ipsi.chatblocks2.referencing.TargetViewEvent;
import de.fendedor.ipsi.chatblocks2.referencing.TargetViewListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.BaseMarkersRenderingEngine;
import de.fendedor.ipsi.chatblocks2.referencing.marker.EmptyMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.TextMarkerRenderer;
import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.GUIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Caret;
import javax.swing.text.ComponentView;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.IconView;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * ITargetViewer implementation. Render messages in a JTextPane.
 *
 * Supports marked text on actual selections (left button pressed at start) and
 * on a text block (with alt+left button pressed at start).
 */
public class MessageTextList extends JTextPane
        implements ITargetViewer, ISourceViewer, IChatView, Scrollable {

    /**
     * Fill colour for selected message blocks in paint, read once from the look and feel when the
     * class is loaded.
     */
    private static Color selectedBackgroundColor = UIManager
            .getColor("List.selectionBackground");
    /**
     * First and last block of the yellow area painted after a synch reconstruction; paint fills it
     * only while both are set, and the timer from temporarilyHighlight clears both.
     */
    private MessageBlock synchHighlightBlock0 = null, synchHighlightBlock1 = null;
    /**
     * Filled lazily by getReferenceModel; while no ReferencePanel encloses this pane it stays null
     * and is looked up again on each call.
     */
    private ReferenceModel referenceModel = null;
    /**
     * Source of the messages; the document block at index i is built from the model's selection at
     * index i, so adds and removals must keep both in the same order.
     */
    private IMessageListModel messageListModel;
    private MultiSelectionModel multiSelectionModel;
    /**
     * Draws text and empty markers for each registered view model and reports marker additions and
     * removals back through the listener built in the constructor.
     */
    private BaseMarkersRenderingEngine renderingEngine;
    /**
     * Shared renderer that is pointed at one message block right before each use, because marker
     * offsets are relative to a message.
     */
    private ItemizedTextMarkerRenderer textMarkerRenderer;
    private ItemizedEmptyMarkerRenderer emptyMarkerRenderer;
    private TextMarkerProducer markerProducer;
    /**
     * Notifies resize listeners after every insertion and removal of messages.
     */
    private ResizedMulticaster resizedMulticaster;
    /**
     * When true, a message appended at the end of the model makes its source document's incoming
     * references visible.
     */
    private boolean selectIncomingMessage = true;
    private ChatModelListener chatModelListener;
    /**
     * Holds the alt-drag text range that the referencing caret and the selected-text getters read.
     */
    private SelectionMouseListener selectionMouseListener;
    protected StyledChatListDocument document;
    /**
     * Model indices of selected messages, fed by selection change events and shifted when messages
     * are inserted before them.
     */
    private SelectionIndices selectedMessagesIndices = new SelectionIndices();
    /**
     * Mirrors each change of the multi-selection model into selectedMessagesIndices, one view
     * model per event.
     */
    private SelectionChangeListener selectionChangeListener = new SelectionChangeListener() {
        public void stateChanged(SelectionChangeEvent event) {
            IViewModel viewModel = event.getViewModel();
            boolean selected = event.isSelected();
            evalSelectionIndex(viewModel, selected);
        }
    };
    /**
     * Caret for normal referencing mode: its install does nothing, so DefaultCaret's listeners are
     * never attached, and dot and mark report the alt-drag range kept by selectionMouseListener,
     * so code that asks the pane for its selection sees that range.
     */
    private final DefaultCaret REFERENCING_CARET = new DefaultCaret() {
        public void install(JTextComponent c) {
        }

        public int getDot() {
            return selectionMouseListener.index1;
        }

        public int getMark() {
            return selectionMouseListener.index0;
        }
    };
    /**
     * Caret swapped in while an alt-drag runs; it never shows its own selection, so only the
     * highlight added by SelectionMouseListener marks the range. One static instance is shared by
     * all panes.
     */
    private static final DefaultCaret TEXTSELECT_CARET = new DefaultCaret() {
        public void setSelectionVisible(boolean vis) {
            super.setSelectionVisible(false);
        }
    };

    /**
     * Rebuilds selectedMessagesIndices from scratch out of the multi-selection model, keeping only
     * target view models; used after removals, when stored indices no longer match model
     * positions.
     */
    private void refreshSelectionIndices() {
        if (multiSelectionModel != null) {
            List models = multiSelectionModel.getSelectedViewModels();
            selectedMessagesIndices.clear();
            for (int i = 0; i < models.size(); i++) {
                if (!(models.get(i) instanceof ITargetViewModel)) continue;
                ITargetViewModel viewModel = (ITargetViewModel) models.get(i);
                evalSelectionIndex(viewModel, true);
            }
        }
    }

    public String getToolTipText(MouseEvent event) {
        return super.getToolTipText(event);
    }

    /**
     * Maps a view model to its position in the message list and adds or removes that index; view
     * models that are not MessageSelection, or that the model does not contain (index -1), are
     * ignored and cause no repaint.
     */
    private void evalSelectionIndex(IViewModel viewModel, boolean selected) {
        if (viewModel instanceof MessageSelection) {
            int index = messageListModel.getIndexOf((MessageSelection) viewModel);
            if (index > -1) {
                if (selected) {
                    selectedMessagesIndices.add(index);
                } else {
                    selectedMessagesIndices.remove(index);
                }
                repaint();
            }
        }
    }

    /**
     * Looks up the enclosing ReferencePanel only until a model has been found; after that the
     * cached model is returned.
     */
    public ReferenceModel getReferenceModel() {
        if (referenceModel == null) {
            ReferencePanel referencePanel = ReferencePanel.getReferencePanel(this);
            referenceModel = referencePanel != null
                    ? referencePanel.getReferenceModel()
                    : null;
        }
        return referenceModel;
    }

    public StyledChatListDocument getChatDocument() {
        return document;
    }

    /**
     * Factory hook called from the constructor before the document is installed; subclasses can
     * supply a different StyledChatListDocument.
     */
    protected StyledChatListDocument createChatDocument() {
        return new StyledChatListDocument();
    }

    /**
     * Installs the referencing caret and all mouse handling; markerProducer must already exist, so
     * the constructor calls this after createMarkerProducer.
     */
    private void setupForReferencing() {
        setCaret(REFERENCING_CARET);

        // Colour of the text selection painted by the pane, light gray in referencing mode.
        setSelectionColor(Color.LIGHT_GRAY);

        addMouseListener(markerProducer);
        addMouseMotionListener(markerProducer);
        // The selection listener is also a focus listener so the alt-drag range disappears when
        // the pane loses focus.
        selectionMouseListener = new SelectionMouseListener();
        addMouseListener(selectionMouseListener);
        addMouseMotionListener(selectionMouseListener);
        addFocusListener(selectionMouseListener);

        // mouse-over handling, tooltips and the synch button
        MouseOverHandler mouseOverHandler = new MouseOverHandler();
        addMouseMotionListener(mouseOverHandler);
        addMouseListener(mouseOverHandler);
    }

    public void setCaret(Caret c) {
        super.setCaret(c);
    }

    /**
     * Returns a colour only when the view's attributes define a background, so paintHiglight fills
     * nothing for runs without one; the view's document must be a StyledDocument.
     */
    private static Color getBackground(View view) {
        AttributeSet attr = view.getAttributes();
        if (attr.isDefined(StyleConstants.Background)) {
            return ((StyledDocument) view.getDocument()).getBackground(attr);
        }
        return null;
    }


    /**
     * Unlike getBackground it does not check whether the attribute is defined, so the result is
     * whatever the document resolves for these attributes.
     */
    private static Color getForeground(View view) {
        AttributeSet attr = view.getAttributes();
        return ((StyledDocument) view.getDocument()).getForeground(attr);
    }


    /**
     * Paints for component and icon views what their base classes leave out: the run's background
     * colour and the layered highlights, such as the alt-drag range, over the view's offset range.
     * Callers invoke it before drawing their content so the content stays on top.
     */
    private static void paintHiglight(Graphics g, Shape a, View view) {
        Component c = view.getContainer();
        int startOffset = view.getStartOffset();
        int endOffset = view.getEndOffset();

        // The allocation may be any Shape; non-rectangles are reduced to their bounding box for
        // the fill.
        Rectangle alloc = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();

        Color bg = getBackground(view);

        if (bg != null) {
            g.setColor(bg);
            g.fillRect(alloc.x, alloc.y, alloc.width, alloc.height);
        }

        // Only a LayeredHighlighter can paint highlights per view; with any other highlighter
        // nothing extra is painted here.
        if (c instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) c;
            Highlighter h = tc.getHighlighter();
            if (h instanceof LayeredHighlighter) {
                ((LayeredHighlighter) h).paintLayeredHighlights(g, startOffset,
                        endOffset, a, tc, view);
            }
        }
    }

    /**
     * Builds the document, views and renderers in dependency order: the renderers exist before the
     * rendering engine installs them, the marker producer before setupForReferencing adds it as
     * listener, and the model is set last.
     */
    public MessageTextList() {
        setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        document = createChatDocument();
        setEditorKit(new BetterEditorKit());
        // Must come after setEditorKit, which installs the kit's own default document; setting
        // this one afterwards keeps the StyledChatListDocument in use.
        setDocument(document);
        setEditable(false);
        // Non-opaque so the text UI does not paint its own background over the areas that paint
        // fills before delegating.
        setOpaque(false);
        setTransferHandler(new MessagesTransferHandler());
        setDragEnabled(true);
        resizedMulticaster = new ResizedMulticaster(this, true, true);
        textMarkerRenderer = new ItemizedTextMarkerRenderer();
        emptyMarkerRenderer = new ItemizedEmptyMarkerRenderer();
        chatModelListener = new ChatModelListener();

        // Called by the rendering engine when a marker is shown or hidden for a view model; draws
        // or hides it and then repaints the whole pane.
        TargetViewListener markerListener = new TargetViewListener() {
            public void targetViewChanged(final TargetViewEvent event) {
                MarkerInfo markerInfo = event.getMarkerInfo();
                boolean show = event.isAdded();
                ITargetViewModel viewModel = event.getViewModel();
                handleMarker(viewModel, markerInfo, show);
                repaint();
            }
        };
        // Text markers and empty markers get the two message-aware renderers, so all marker
        // geometry is computed per message block.
        renderingEngine = new BaseMarkersRenderingEngine(this, markerListener);
        renderingEngine.installRenderer(TextMarker.class, textMarkerRenderer);
        renderingEngine.installRenderer(EmptyMarker.class, emptyMarkerRenderer);

        markerProducer = createMarkerProducer();
        setupForReferencing();

        // Create and set an empty model
        setChatListModel(new FilteredMessageListModel((ListModel) null));
    }

    /**
     * Factory hook for the marker producer; called once from the constructor.
     */
    protected MessageTextMarkerProducer createMarkerProducer() {
        return new MessageTextMarkerProducer();
    }

    /**
     * Text of the alt-drag range; both indices are 0 when no range exists, so the request then
     * covers offsets 0 to 0.
     */
    public String getSelectedPlainText() {
        int index0 = selectionMouseListener.index0;
        int index1 = selectionMouseListener.index1;
        return document.getPlainText(index0, index1);
    }


    /**
     * Target IDs within the alt-drag range, taken from the document for the same index pair as the
     * text getters.
     */
    public List getSelectedTargetIDs() {
        int index0 = selectionMouseListener.index0;
        int index1 = selectionMouseListener.index1;
        return document.getTargetIDs(index0, index1);
    }


    /**
     * HTML form of the alt-drag range, with the same index pair as getSelectedPlainText.
     */
    public String getSelectedHTMLText() {
        int index0 = selectionMouseListener.index0;
        int index1 = selectionMouseListener.index1;
        return document.getHTMLText(index0, index1);
    }

    /**
     * Handles text markers only. Hiding needs no block, but drawing first points the shared
     * renderer at the message's block so message-relative offsets turn into document offsets, then
     * clears it so a later use without a block only logs and yields 0.
     */
    private void handleMarker(ITargetViewModel viewModel, MarkerInfo markerInfo,
            boolean show) {
        IMarker marker = markerInfo.getMarker();
        if (marker instanceof TextMarker) {
            IMarkerProperties properties = markerInfo.getProperties();
            if (!show) {
                textMarkerRenderer.hideMarker(marker, properties, this);
            } else {
                // The view model is expected to be a MessageSelection, the key the document uses
                // to find blocks.
                MessageBlock block = document.getBlockFor((MessageSelection) viewModel);
                textMarkerRenderer.setMessageBlock(block);
                textMarkerRenderer.drawMarker(viewModel, marker, properties, this, null);
                textMarkerRenderer.setMessageBlock(null);
            }
        }
    }

    /**
     * This viewer registers no key strokes.
     */
    public KeyStroke[] getRegisteredKeyStrokes() {
        return new KeyStroke[0];
    }

    /**
     * The pane is non-opaque, so everything under the text is painted here: background, the synch
     * highlight, and a fill for each selected message shown in this viewer, before the text and
     * finally the reference lines over it. The graphics colour is restored before delegating.
     */
    public void paint(Graphics g) {
        Color bkp = g.getColor();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        if (synchHighlightBlock0 != null && synchHighlightBlock1 != null) {
            Rectangle bounds1 = synchHighlightBlock0.computeMessageBounds(this, true);
            Rectangle bounds2 = synchHighlightBlock1.computeMessageBounds(this, true);
            if (bounds1 != null && bounds2 != null) {
                // The union covers both blocks and all space between them; when both fields hold
                // the same block it is just that block.
                Rectangle highlightedArea = bounds1.union(bounds2);
                g.setColor(Color.yellow);
                ((Graphics2D) g).fill(highlightedArea);
            }
        }

        if (multiSelectionModel != null) {
            g.setColor(selectedBackgroundColor);
            List models = multiSelectionModel.getSelectedViewModels();
            for (int i = 0; i < models.size(); i++) {
                if (!(models.get(i) instanceof ITargetViewModel)) continue;
                ITargetViewModel viewModel = (ITargetViewModel) models.get(i);
                // Action wrapper messages are never filled as selected.
                if (viewModel.getTargetDocument() instanceof IActionWrapperMessage) {
                    continue; // Skip ActionWrapperMessages
                }
                // A view model can be shown by several viewers; only those attached to this pane
                // are filled here.
                if (!viewModel.getViewers().contains(this)) {
                    continue;
                }
                // A failure for one message, such as a view model that is not a MessageSelection
                // or a missing block, is logged and the loop goes on with the next one.
                try {
                    MessageBlock block = document.getBlockFor((MessageSelection) viewModel);
                    Rectangle bounds = block.computeMessageBounds(this, true);
                    if (bounds != null) {
                        ((Graphics2D) g).fill(bounds);
                    }
                } catch (Exception e) {
                    Log.debug(e.getMessage() + " during selection paint");
                }
            }
        }
        g.setColor(bkp);
        try {
            super.paint(g);
            // References are painted after the text so their lines lie on top of it.
            ReferencePanel.repaintReferences(this, (Graphics2D) g);
        } catch (Exception e) {
            Log.warn("While painting MessageTextList: ", e);
        }
    }

    public boolean isSelectIncomingMessage() {
        return selectIncomingMessage;
    }

    public void setSelectIncomingMessage(boolean selectIncomingMessage) {
        this.selectIncomingMessage = selectIncomingMessage;
    }

    /**
     * Start point of a reference line leaving this viewer, computed by the block of the source
     * message for the given direction; null when that message has no block here.
     */
    public ViewPoint getReferenceOutLocation(IReference reference, int direction) {
        IReferenceableDocument target = reference.getSource();
        MessageSelection value = (MessageSelection) target.getReferenceableDocViewModel();
        MessageBlock block = document.getBlockFor(value);
        if (block != null) {
            return block.getReferenceOutLocation(this, direction);
        }
        return null;
    }


    /**
     * End point of a reference line arriving at a message. Without a marker, or with an empty one,
     * the line ends at the edge of the whole message via the empty-marker renderer; otherwise the
     * text marker renderer, pointed at the block, places it at the marked text.
     */
    public ViewPoint getReferenceInLocation(IReference reference, int direction) {
        IReferenceableDocument target = reference.getTarget();
        IMarker marker = reference.getMarker();
        MessageSelection value = (MessageSelection) target.getReferenceableDocViewModel();
        MessageBlock msgBlock = document.getBlockFor(value);
        if (msgBlock == null) {
            return null;
        }
        if (marker == null || marker.isEmpty()) {
            marker = EmptyMarker.EMPTY_MARKER;
            Rectangle bounds = msgBlock.computeMessageBounds(this, direction != 1);
            if (bounds == null) {
                return null;
            }
            // The empty-marker renderer keeps these bounds until the next call and computes every
            // end point from them.
            emptyMarkerRenderer.setMessageBlock(bounds);
            return emptyMarkerRenderer.getTargetLineEndPoint(marker, value,
                    this, direction);
        }
        // The renderer stays pointed at this block after the call.
        textMarkerRenderer.setMessageBlock(msgBlock);
        return textMarkerRenderer.getTargetLineEndPoint(marker, value, this, direction);
    }

    /**
     * Maps a pane point to a document offset, then to the view model of the message at that
     * offset.
     */
    public ITargetViewModel getViewModel(Point p) {
        int index = viewToModel(p);
        return document.getViewModel(index);
    }

    public MultiSelectionModel getMultiSelectionModel() {
        return multiSelectionModel;
    }

    /**
     * Moves the selection listener from the old model to the new one so only the current model
     * updates selectedMessagesIndices; passing null just detaches.
     */
    public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
        if (this.multiSelectionModel != null) {
            this.multiSelectionModel.removeChangeListener(selectionChangeListener);
        }
        this.multiSelectionModel = multiSelectionModel;
        if (this.multiSelectionModel != null) {
            this.multiSelectionModel.addChangeListener(selectionChangeListener);
        }
    }

    public void addResizeListener(ResizedListener listener) {
        resizedMulticaster.addListener(listener);
    }

    public void removeResizeListener(ResizedListener listener) {
        resizedMulticaster.removeListener(listener);
    }

    /**
     * Depends on messageListModel being set, which the constructor always does.
     */
    public IReferencingContext getReferencingContext() {
        return messageListModel.getReferencingContext();
    }

    /**
     * Three cases: an IMessageListModel replaces the current model outright; any other model is
     * handed to the current message list model through setChatModel; only when there is no current
     * model is a new MessageListModel built around it.
     */
    public void setListModel(ListModel model) {
        ListModel currentListModel = messageListModel;
        if (model instanceof IMessageListModel) {
            setChatListModel((IMessageListModel) model);
        } else if (currentListModel != null) {
            ((IMessageListModel) currentListModel).setChatModel(model);
        } else {
            IMessageListModel newModel = new MessageListModel(model);
            setChatListModel(newModel);
        }
    }

    /**
     * Detaches the old model and removes all its blocks first; for an empty model the range 0 to
     * -1 makes the remover do nothing. The new model's messages are added without selecting, and
     * only then is the listener attached, so its events cover later changes only.
     */
    public void setChatListModel(IMessageListModel chatListModel) {
        if (messageListModel != null) {
            messageListModel.removeListDataListener(chatModelListener);
            messageListModel.deregisterReferenceableDocViewer(this);
            removeMessages(0, messageListModel.getSize() - 1);
        }

        messageListModel = chatListModel;

        if (messageListModel != null) {
            int index1 = messageListModel.getSize() - 1;
            Log.debug("Initializing MessageTextList with [0, " + index1 + "]");
            addMessages(0, index1, false);
            // Registered as a referenceable document viewer only after the initial blocks were
            // queued for insertion.
            messageListModel.registerReferenceableDocViewer(this);
            messageListModel.addListDataListener(chatModelListener);
            Log.debug("After adding Listener: size = " + messageListModel.getSize());
        }

    }

    /**
     * Shows or hides the incoming references (direction 1) of a document; skipped when there is no
     * reference model, no document, or the document is an action wrapper.
     */
    protected void showIncomingMsgReferences(IReferencingDocument document,
            boolean show, ReferenceProperties referenceProperties) {
        ReferenceModel model = getReferenceModel();
        if (model != null && document != null
                && !(document instanceof IActionWrapperMessage)) {
            model.showReferences(document, 1, show, referenceProperties);
        }
    }

    /**
     * Removal runs as a MessageRemover handed to GUIUtilities for the event dispatching thread,
     * where all document changes of this class happen.
     */
    private synchronized void removeMessages(int index0, int index1) {
        MessageRemover remover = new MessageRemover(index0, index1);
        GUIUtilities.doItInEventDispatchingThread(remover);
    }

    /**
     * An empty range, with index1 below index0 as for an empty model, creates no task at all.
     */
    private synchronized void addMessages(final int index0, final int index1,
            boolean selectLast) {
        if (index1 >= index0) {
            MessageAdder newMessageAction = new MessageAdder(index0, index1, selectLast);
            GUIUtilities.doItInEventDispatchingThread(newMessageAction);
        }
    }

    public String getLogicalName() {
        return "messageTextListView";
    }

    public Icon getChatViewIcon() {
        return ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/listview.gif", this);
    }

    public String getChatViewDescription() {
        return ResLoader.get("name.listView");
    }

    public void setColorSchema(UserColorsSchema userColorsSchema) {
        document.setColorSchema(userColorsSchema);
    }

    public void setColorSchemaUse(boolean use) {
        document.setColorSchemaUse(use);
    }

    // ------[ SYNCH BUTTON, VERSION RECONSTRUCTION AND HIGHLIGHTING ]------
    private AbstractVersionReconstructor versionReconstructor;
    /**
     * Clears the synch highlight; created on first use and restarted for each new highlight.
     */
    private Timer synchHighlightTimer = null;
    /**
     * Source document whose incoming references are shown for the latest incoming message; hidden
     * again when the next selected message arrives.
     */
    private IReferencingDocument currentHighlighted = null;
    /**
     * Created only by setVersionSynchronizer; until then the mouse-over handler skips all synch
     * button handling.
     */
    private SynchButton synchButton = null;

    /**
     * Builds the reconstructor that scrolls this view back to the message with a given global
     * index, and the small synch button that triggers it; the ButtonHider hides the button when it
     * is clicked or the mouse leaves it.
     */
    public void setVersionSynchronizer(VersionSynchronizer versionSynchronizer) {
        versionReconstructor = new AbstractVersionReconstructor(versionSynchronizer) {
            // reconstructs the view as it was when the message with the given global index was received
            public void reconstruct(int globalIndex) {
                // Walks the blocks from newest to oldest, skipping action wrappers and non-chat
                // messages. Example: global indices 3, 5, 8 and a request for 6: 8 is larger and
                // becomes block2, 5 is smaller, so the view scrolls to 5 and highlights from 5 to
                // 8. A request for 5 stops without scrolling; one below every index scrolls to the
                // first block.
                int blocksCount = getChatDocument().getBlocksCount();
                // For the current version a rectangle at the bottom edge of the pane is scrolled
                // into view, showing the newest message.
                if (VersionSynchronizer.toCurrentVersion(globalIndex)) {
                    // scroll to last message
                    int height = getHeight();
                    Rectangle bounds = new Rectangle(0, height - 1, 10, height);
                    scrollRectToVisible(bounds);
                    return;
                }
                // The nearest newer chat message seen so far; it stays null if the stopping
                // message is the newest one.
                MessageBlock block2 = null;
                for (int i = blocksCount - 1; i >= 0; i--) {
                    MessageBlock block = getChatDocument().getBlock(i);
                    IChatMessage message = block.getViewModel().getMessage();
                    if (!(message instanceof ChatMessage)
                            || message instanceof IActionWrapperMessage) {
                        continue; // skip ActionWrapperMessages and non-chat messages
                    }
                    int msgIndex = ((ChatMessage) message).getGlobalIndex();

                    if (msgIndex == globalIndex) {
                        return; // nothing to be done
                    } else if (msgIndex < globalIndex) {
                        // we have found that we must stop
                        scrollToMiddle(block);
                        temporarilyHighlight(block, block2);
                        return;
                    }

                    // continue with the previous block
                    block2 = block;
                }

                // if reached this point, scroll to the first message
                if (blocksCount > 0) {
                    scrollToMiddle(getChatDocument().getBlock(0));
                }
            }
        };

        // The button is added to the pane only when the mouse-over handler first shows it.
        synchButton = new SynchButton(versionSynchronizer,
                ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/SynchLeft16.gif", this));
        ButtonHider buttonHider = new ButtonHider();
        synchButton.addMouseListener(buttonHider);
        synchButton.addActionListener(buttonHider);
        synchButton.setToolTipText("Press to reconstruct context");
        synchButton.setFocusPainted(false);
    }

    /**
     * When the message is already fully visible its own bounds are scrolled to, which moves
     * nothing. Otherwise the target is recentred: a message at y 1000, 40 high, in a 300 high
     * viewport gives y = 1000 + 20 - 150 = 870 (never below 0), and height min(300, pane height
     * minus the visible top).
     */
    private void scrollToMiddle(MessageBlock block) {
        Rectangle msgBounds = block.computeMessageBounds(this, true);

        // let's see if we should adjust the height of the area to scroll to
        JScrollPane scrollPane = ((JScrollPane) SwingUtilities.getAncestorOfClass(
                JScrollPane.class, MessageTextList.this));
        if (scrollPane != null) {
            Rectangle visibleRect = scrollPane.getViewport().getViewRect();
            if (!visibleRect.contains(msgBounds)) {
                // place the msg in the "middle" of its blocks if possible
                Dimension viewPortSize = scrollPane.getViewport().getSize();
                msgBounds.y = Math.max(
                        msgBounds.y + (msgBounds.height / 2) - (viewPortSize.height / 2),
                        0);
                Dimension msgListSize = getSize();
                msgBounds.height = Math.min(viewPortSize.height, msgListSize.height
                        - visibleRect.y);
            }
        }

        // now perform the scroll
        scrollRectToVisible(msgBounds);
    }

    /**
     * Highlights everything from block1 to block2 for two seconds; a call within that time
     * replaces both blocks and restarts the countdown. With block2 null only block1 is
     * highlighted.
     */
    public void temporarilyHighlight(MessageBlock block1, MessageBlock block2) {
        // highlight at most the two blocks around the stopping point
        synchHighlightBlock0 = block1;
        synchHighlightBlock1 = block2 != null ? block2 : block1; // block2 may be null (no msg before)

        if (synchHighlightTimer == null) {
            ActionListener removeListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    synchHighlightBlock0 = null;
                    synchHighlightBlock1 = null;
                    repaint();
                }
            };
            // One-shot 2000 ms timer; setRepeats(false) makes it clear the highlight once instead
            // of every two seconds.
            synchHighlightTimer = new Timer(2000, removeListener);
            synchHighlightTimer.setRepeats(false);
        }
        synchHighlightTimer.restart();
        repaint();
    }

    /**
     * Set of model indices kept as Integer objects in insertion order, with duplicates ignored.
     */
    private static class SelectionIndices {
        private ArrayList indices = new ArrayList();

        public void clear() {
            indices.clear();
        }

        public void add(int index) {
            Integer ind = new Integer(index);
            if (!indices.contains(ind)) {
                indices.add(ind);
            }
        }

        public void remove(int index) {
            Integer ind = new Integer(index);
            // The boxed argument selects List.remove(Object), so the value equal to index is
            // removed, not the element at that position.
            indices.remove(ind);
        }

        /**
         * Shifts each stored index at or after fromIndex by delta. Example: indices 2 and 7 with
         * three messages inserted at 5 gives adjust(5, 3), yielding 2 and 10.
         */
        public void adjust(int fromIndex, int delta) {
            for (int i = 0; i < indices.size(); i++) {
                int index = ((Integer) indices.get(i)).intValue();
                if (index >= fromIndex) {
                    indices.set(i, new Integer(index + delta));
                }
            }
        }

        public int size() {
            return indices.size();
        }

        public int get(int index) {
            return ((Integer) indices.get(index)).intValue();
        }
    }


    /**
     * Runs on the event dispatching thread: inserts one block per model index in ascending order
     * so each lands at its own index, registers it for marker rendering, shifts stored selections,
     * notifies resize listeners and, if asked, switches the shown incoming references to the last
     * new message.
     */
    private class MessageAdder implements Runnable {
        private int index0;
        private int index1;
        boolean select;

        public MessageAdder(int index0, int index1, boolean selectLast) {
            this.index0 = index0;
            this.index1 = index1;
            select = selectLast;
        }

        public void run() {
            long t = System.currentTimeMillis();
            Log.trace(t + "INSERTING [" + index0 + ", " + index1 +
                    "] selectLast=" + select);
            // Both ends are inclusive, matching ListDataEvent intervals.
            for (int i = index0; i <= index1; i++) {
                MessageSelection messageSelection = messageListModel.getMessageSelectionAt(i);
                document.insertMessage(messageSelection, i);
                renderingEngine.registerViewModel(messageSelection);
            }
            // Shifts by the number of inserted messages; index0 2 to index1 4 shifts later indices
            // by 3.
            selectedMessagesIndices.adjust(index0, index1 - index0 + 1);
            resizedMulticaster.fireReusableEvent();
            if (select) {
                // The previous message's incoming references are hidden first; then those of the
                // new last message's source document are shown, or none if it has no source
                // document.
                MessageBlock lastBlock = document.getBlock(index1);
                MessageSelection lastViewModel = lastBlock.getViewModel();
                showIncomingMsgReferences(currentHighlighted, false, null);
                if (lastViewModel.getSourceDocument() != null) {
                    currentHighlighted = lastViewModel.getSourceDocument();
                } else {
                    currentHighlighted = null;
                }
                showIncomingMsgReferences(currentHighlighted, true,
                        ReferenceProperties.getIncomingReferenceProperties(0));
            }
        }
    }

    /**
     * Styled editor kit whose only change is its view factory; each kit keeps one factory
     * instance.
     */
    private static class BetterEditorKit extends StyledEditorKit {
        private BetterViewFactory viewFactory = new BetterViewFactory();

        public ViewFactory getViewFactory() {
            return viewFactory;
        }
    }


    /**
     * Follows the usual styled element-to-view mapping but gives components and icons views that
     * also paint run backgrounds and highlights; unknown or unnamed elements fall back to
     * LabelView.
     */
    private static class BetterViewFactory implements ViewFactory {
        public View create(Element elem) {
            String kind = elem.getName();
            if (kind != null) {
                if (kind.equals(AbstractDocument.ContentElementName)) {
                    return new LabelView(elem);
                } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
                    return new ParagraphView(elem);
                } else if (kind.equals(AbstractDocument.SectionElementName)) {
                    return new BoxView(elem, View.Y_AXIS);
                } else if (kind.equals(StyleConstants.ComponentElementName)) {
                    return new HighlightableComponentView(elem);
                } else if (kind.equals(StyleConstants.IconElementName)) {
                    return new HighlightableIconView(elem);
                }
            }
            // default to text display
            return new LabelView(elem);
        }
    }

    /**
     * Paints the run background and highlights behind the embedded component and pushes the run's
     * foreground colour into it before it is drawn.
     */
    private static class HighlightableComponentView extends ComponentView {
        public HighlightableComponentView(Element elem) {
            super(elem);
        }

        public void paint(Graphics g, Shape a) {
            paintHiglight(g, a, this);
            Color fg = getForeground(this);
            if (fg != null && getComponent() != null) {
                getComponent().setForeground(fg);
            }
            super.paint(g, a);
        }
    }

    /**
     * Paints the run background and highlights first; action icons are drawn through their own
     * paint method with the element's mouseOver flag, other icons the usual way.
     */
    private static class HighlightableIconView extends IconView {
        private ActionMessageRenderer.ActionIcon actionIcon;

        /**
         * The icon is taken once here, while the mouseOver attribute is read on every paint, so
         * changes to it show on the next repaint.
         */
        public HighlightableIconView(Element elem) {
            super(elem);
            AttributeSet attr = getElement().getAttributes();
            Icon icon = StyleConstants.getIcon(attr);
            if (icon instanceof ActionMessageRenderer.ActionIcon) {
                actionIcon = (ActionMessageRenderer.ActionIcon) icon;
            }
        }

        public void paint(Graphics g, Shape a) {
            paintHiglight(g, a, this);
            if (actionIcon != null) {
                Boolean attribute = (Boolean) getElement().getAttributes().
                        getAttribute("mouseOver");
                boolean mouseOver = attribute != null && attribute.booleanValue();
                Rectangle alloc = a.getBounds();
                actionIcon.paintIcon(getContainer(), g, alloc.x, alloc.y, mouseOver);
            } else {
                super.paint(g, a);
            }
        }
    }


    /**
     * Alt-drag text selection. index0 and index1 are the ordered document offsets of the range,
     * start is the offset where the press happened, selectionTag is the highlight handle, and
     * dragging marks an alt-press inside an existing range, which leaves that range untouched
     * while the mouse moves.
     */
    private class SelectionMouseListener extends MouseInputAdapter implements FocusListener {
        private int index0, index1, start;
        private boolean selecting = false;
        private Object selectionTag;
        private boolean dragging = false;

        public SelectionMouseListener() {
            TEXTSELECT_CARET.setSelectionVisible(false);
        }

        public void mousePressed(MouseEvent e) {
            // An alt-press inside the current range keeps it; elsewhere it starts a new empty
            // range at the pressed offset with a fresh highlight. A press without alt drops any
            // range.
            if (isALTPressed(e)) { // Prepare selection of a text part
                selecting = true;
                setCaret(TEXTSELECT_CARET);
                start = viewToModel(e.getPoint());
                if (selectionTag != null && index0 <= start && start <= index1) {
                    dragging = true;
                    return;
                }
                removeHighlight();
                dragging = false;
                index0 = index1 = start;
                // If the offset is rejected selectionTag stays null, so following drags extend
                // nothing.
                try {
                    selectionTag = getHighlighter().addHighlight(index0, index1,
                            DefaultHighlighter.DefaultPainter);
                } catch (BadLocationException e2) {
                }
                // Focus is requested so that a later loss of focus clears the range through
                // focusLost.
                requestFocus();
            } else {
                removeHighlight();
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (dragging) {
                return;
            }
            // The range always runs from the smaller to the larger offset. Example: start 40 and a
            // drag to 25 give 25 to 40; dragging on to 60 gives 40 to 60.
            if (selecting && isALTPressed(e) && selectionTag != null) { // Adjust selection
                int offset = viewToModel(e.getPoint());
                if (offset > start) {
                    index0 = start;
                    index1 = offset;
                } else {
                    index0 = offset;
                    index1 = start;
                }
                try {
                    getHighlighter().changeHighlight(selectionTag, index0, index1);
                } catch (BadLocationException e2) {
                }
            }
        }

        /**
         * Releasing with alt still held after an alt-press keeps the range; any other release
         * removes it. The referencing caret returns in every case, so dot and mark again report
         * the range.
         */
        public void mouseReleased(MouseEvent e) {
            if (!selecting || !isALTPressed(e)) {
                removeHighlight();
            }
            setCaret(REFERENCING_CARET);
            selecting = false;
        }

        private boolean isALTPressed(MouseEvent e) {
            return ActionUtils.containsModifier(e, InputEvent.ALT_DOWN_MASK);
        }

        /**
         * Also resets both indices to 0, so the selected-text getters then cover the empty range
         * at the document start.
         */
        private void removeHighlight() {
            if (selectionTag != null) {
                getHighlighter().removeHighlight(selectionTag);
                selectionTag = null;
                index0 = index1 = 0;
            }
        }

        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            removeHighlight();
        }
    }


    /**
     * Tracks the message block under the mouse: tells blocks when the pointer enters or leaves
     * them, sets the tooltip, forwards presses as clicks and positions the synch button.
     */
    private class MouseOverHandler extends MouseInputAdapter {
        private MessageBlock previouslyOver = null;
        private Timer showSynchButtonTimer;

        public MouseOverHandler() {
            // Makes the button visible only after the pointer has rested for a second, and only
            // while synch histories are enabled; every move stops the timer and may restart it.
            showSynchButtonTimer = new Timer(1000, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    synchButton.setVisible(VersionSynchronizer.isSynchHistoriesEnabled());
                }
            });
        }

        public void mouseMoved(MouseEvent e) {
            int offset = viewToModel(e.getPoint());
            MessageBlock block = document.getMessageBlockForOffset(offset);
            // Enter and exit notifications fire only when the block changes; the tooltip is taken
            // from the offset where the block was entered, so moving within one block keeps that
            // text.
            if (previouslyOver != block) {
                if (previouslyOver != null) {
                    previouslyOver.mouseExited(e, document, MessageTextList.this);
                }
                previouslyOver = block;
                if (previouslyOver != null) {
                    previouslyOver.mouseEntered(e, document, MessageTextList.this);
                    setToolTipText(block.getTooltip(offset));
                } else {
                    setToolTipText(null);
                }
            }
            handlySynchButton(block, e, offset);
        }

        public void mouseExited(MouseEvent e) {
            cleanUp(e);
        }

        /**
         * A press is forwarded to the block under it as a click, then the hover state is reset as
         * if the mouse had left.
         */
        public void mousePressed(MouseEvent e) {
            int offset = viewToModel(e.getPoint());
            MessageBlock block = document.getMessageBlockForOffset(offset);
            if (block != null) {
                block.mouseClicked(e, document, MessageTextList.this);
            }
            cleanUp(e);
        }

        private void cleanUp(MouseEvent e) {
            showSynchButtonTimer.stop();
            if (previouslyOver != null) {
                previouslyOver.mouseExited(e, document, MessageTextList.this);
            }
            previouslyOver = null;
            setToolTipText(null);
        }

        /**
         * Every move first hides the button and resets its version to -1. It comes back only over
         * a block, inside the left 16 pixels, when a synch is needed and the message is a plain
         * chat message; it is placed 8 pixels above the pointer but not above the message top, so
         * y 108 over a message at 104 gives max(100, 104) = 104.
         */
        private void handlySynchButton(MessageBlock block, MouseEvent e, int offset) {
            showSynchButtonTimer.stop();
            if (synchButton != null) {
                synchButton.setVisible(false);
                synchButton.setGlobalVersion(-1);
                if (block != null
                        && e.getX() < 16
                        && versionReconstructor.getSynchronizer().isSynchNeeded()) {
                    // previouslyOver is the same block here, because mouseMoved updates it before
                    // calling this method.
                    IChatMessage message = previouslyOver.getViewModel().getMessage();
                    if (!(message instanceof IActionWrapperMessage)
                            && message instanceof ChatMessage) {
                        Rectangle rectangle = block.computeMessageBounds(
                                MessageTextList.this, true);
                        if (rectangle != null) {
                            synchButton.setGlobalVersion(((ChatMessage) message).getGlobalIndex());
                            synchButton.setLocation(0, Math.max(e.getY() - 8, rectangle.y));
                            synchButton.setSize(16,16);
                            // Added to the pane once, on its first showing.
                            if (synchButton.getParent() == null) {
                                add(synchButton);
                            }
                            showSynchButtonTimer.restart();
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns mouse positions into offsets relative to the markable text of the message under the
     * mouse, so markers are kept per message rather than per document.
     */
    public class MessageTextMarkerProducer extends TextMarkerProducer {
        private MessageBlock currentBlock;

        protected MessageTextMarkerProducer() {
        }

        /**
         * Also remembers the block for extendMarker. Example: markable text starting at 120 and a
         * point at offset 135 gives 15; points before the markable start give 0.
         */
        protected int getOffset(Point p) {
            int index = viewToModel(p);
            currentBlock = document.getMessageBlockForOffset(index);
            int start = currentBlock.getMarkableStartOffset();
            return Math.max(index - start,0);
        }

        /**
         * After the base class extends the marker, that block's markers are redrawn right away on
         * the pane's current graphics, with the renderer pointed at the block.
         */
        public IMarker extendMarker(Point p) {
            IMarker marker = super.extendMarker(p);
            textMarkerRenderer.setMessageBlock(currentBlock);
            renderingEngine.drawMarkers((Graphics2D) MessageTextList.this.getGraphics(), currentBlock.
                    getViewModel());
            return marker;
        }

        /**
         * Over the part of a message before its markable text the base cursor handling is skipped;
         * in every case the current component's cursor is reset afterwards.
         */
        protected void setCursorMouseMoved(MouseEvent event) {
            int index = viewToModel(event.getPoint());
            MessageBlock currentBlock = document.getMessageBlockForOffset(index);
            if (currentBlock == null ||
                    index >= currentBlock.getMarkableStartOffset()) {
                currentComponent.getParent().setCursor(null);
                super.setCursorMouseMoved(event);
            }
            currentComponent.setCursor(null);
        }
    }


    /**
     * Turns list-data events into add and remove tasks; content changes are ignored.
     */
    private class ChatModelListener implements ListDataListener {
        public void contentsChanged(final ListDataEvent e) {
        }

        public void intervalAdded(final ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            // Only an insertion that reaches the model's last index counts as incoming, and only
            // while selectIncomingMessage is on. Example: with size 10, interval 9 to 9 selects,
            // while 3 to 3 does not.
            boolean selectLast = selectIncomingMessage && index1 ==
                    ((ListModel) e.getSource()).getSize() - 1;
            addMessages(index0, index1, selectLast);
        }

        public void intervalRemoved(final ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            removeMessages(index0, index1);
        }
    }


    /**
     * Deregisters the blocks from last to first, removes them from the document in one call, then
     * rebuilds selection indices from the selection model and notifies resize listeners; an
     * inverted range does nothing.
     */
    private class MessageRemover implements Runnable {
        private int index0;
        private int index1;

        public MessageRemover(int index0, int index1) {
            this.index0 = index0;
            this.index1 = index1;
        }

        public void run() {
            if (index0 <= index1) {
                for (int i = index1; i >= index0; i--) {
                    MessageBlock block = document.getBlock(i);
                    renderingEngine.deregisterViewModel(block.getViewModel());
                }
                document.removeMessages(index0, index1);
                refreshSelectionIndices();
                resizedMulticaster.fireReusableEvent();
            }
        }
    }


    /**
     * Turns message-relative TextMarker offsets into document offsets by adding the markable start
     * of the block set just before; with no block it logs and returns 0. Example: markable start
     * 200 with marker offset 5 and end 12 gives 205 to 212.
     */
    private static class ItemizedTextMarkerRenderer extends TextMarkerRenderer {
        private MessageBlock block;

        public void setMessageBlock(MessageBlock info) {
            this.block = info;
        }

        protected int getEndOffset(TextMarker textMarker) {
            if (block == null) {
                Log.debug("Unintialized", new Exception());
                return 0;
            }
            return block.getMarkableStartOffset() + textMarker.getEnd();
        }

        protected int getStartOffset(TextMarker textMarker) {
            if (block == null) {
                Log.debug("Unintialized", new Exception());
                return 0;
            }
            return block.getMarkableStartOffset() + textMarker.getOffset();
        }
    }


    /**
     * Empty-marker renderer that works on the bounds of one message, set before each use, instead
     * of on the whole viewer.
     */
    private static class ItemizedEmptyMarkerRenderer extends EmptyMarkerRenderer {
        private Rectangle itemBounds;

        public ItemizedEmptyMarkerRenderer() {
            super(0, 0);
        }

        protected int getOffset(int direction, Rectangle componentBounds) {
            return 0;
        }

        public void setMessageBlock(Rectangle bounds) {
            itemBounds = bounds;
        }

        /**
         * Outlines those bounds in the marker colour, taking the component's graphics when none is
         * given, and restores the previous colour.
         */
        public void drawMarker(ITargetViewModel viewModel, IMarker marker,
                IMarkerProperties properties, Component component, Graphics2D g) {
            if (g == null) {
                g = (Graphics2D) component.getGraphics();
            }
            Rectangle bounds = getTargetViewerBounds(component);
            Color bkColor = g.getColor();
            g.setColor(properties.getProperties().getMarkerColor());
            g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            g.setColor(bkColor);
        }

        /**
         * Direction -1 gives a point 2 pixels left of the vertical middle, 1 one 2 pixels right
         * and 7 above the bottom, -2 one 2 inside the top at the horizontal centre, 2 one 2 below
         * the bottom; other values throw. Example: bounds x 10, y 50, width 200, height 40 with
         * direction 1 give (212, 83).
         */
        public ViewPoint getTargetLineEndPoint(IMarker marker,
                ITargetViewModel viewModel, Component component, int direction) {
            int x, y;
            switch (direction) {
                case -1:
                    x = itemBounds.x - 2;
                    y = itemBounds.y + itemBounds.height / 2;
                    break;
                case 1:
                    x = itemBounds.x + itemBounds.width + 2;
                    y = itemBounds.y + itemBounds.height - 7;
                    break;
                case -2:
                    x = itemBounds.x + itemBounds.width / 2;
                    y = itemBounds.y + 2;
                    break;
                case 2:
                    x = itemBounds.x + itemBounds.width / 2;
                    y = itemBounds.y + itemBounds.height + 2;
                    break;
                default:
                    throw new IllegalArgumentException("direction " + direction +
                            " is not supported");
            }
            return new ViewPoint(x, y);
        }

        /**
         * Shared zero point used as scroll offset, so no scroll shift is applied to the message
         * bounds.
         */
        Point nullPoint = new Point();

        protected Point getScrollOffset(Component component) {
            return nullPoint;
        }

        protected Rectangle getTargetViewerBounds(Component component) {
            return itemBounds;
        }
    }


    /**
     * Hides whichever button fired the event, on a press or when the mouse leaves it.
     */
    private static class ButtonHider extends MouseAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            ((Component) e.getSource()).setVisible(false);
        }

        public void mouseExited(MouseEvent e) {
            ((Component) e.getSource()).setVisible(false);
        }
    }

}
