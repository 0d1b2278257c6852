/*
 * A Swing list that shows chat messages through a message list model and serves as both the source
 * and the target end of reference lines drawn between messages. Any model handed to it is wrapped,
 * when needed, in a filtered message model that registers this list as a viewer and carries a
 * listener that scrolls to messages appended at the end. A shared multi-selection model notifies a
 * handler that scrolls to and repaints the affected cell. A message renderer supplies both the
 * normal cell renderer and a selection renderer, whose component sits in a child pane and whose
 * marker producer listens to mouse events. Reference end points are computed from cell bounds, and
 * the reference lines are painted over the list after its normal painting.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.IViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeEvent;
import de.fendedor.ipsi.chatblocks2.referencing.SelectionChangeListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class MessageList extends JList implements ITargetViewer,
        ISourceViewer, IChatView {
    /**
     * Taken from the current message renderer; its component is added to selectionRendererPane and
     * removed again when the renderer is replaced.
     */
    private ISelectionCellRenderer selectionCellRenderer = null;

    private SelectionRendererPane selectionRendererPane = null;

    /**
     * Selection shared with other views; change it through setMultiSelectionModel so the change
     * listener moves with it.
     */
    protected MultiSelectionModel multiSelectionModel = null;

    private ListCellTextMarkerProducer cellTextMarkerProducer = null;

    private boolean popupEnabled = false;

    private boolean selectIncomingMessage = true;

    private ResizedMulticaster resizedMulticaster;

    /**
     * Initialised with the field so it already exists when the constructor creates the
     * incoming-message listener that uses it.
     */
    private ListScroller listScroller = new ListScroller(this);

    /**
     * Attached to whichever message model is current; setModel moves it from the old model to the
     * new one.
     */
    private ListDataListener incomingMessageSelector;

    private SelectionChangeListener selectionChangeListener;

    private UserColorsSchema colorSchema;

    private boolean useColorSchema = false;

    private IListMessageRenderer messageRenderer;

    /**
     * Last preferred size with a positive height, reused while the list has entries but reports no
     * height.
     */
    private Dimension prefSizeCache = null;

    /**
     * Maps a mouse point to the message under it. getCurrentValue stores the index it found, and
     * getCurrentBounds reuses that index, so bounds always belong to the cell most recently looked
     * up.
     */
    class ListCellTextMarkerProducer extends AbstractCellTextMarkerProducer {
        private int currentIndex = -1;

        public ListCellTextMarkerProducer(ISelectionCellRenderer r) {
            super(r);
        }

        protected MessageSelection getCurrentValue(Point p) {
            // The range check turns any index outside the model, including -1 for an empty list,
            // into a null result.
            currentIndex = locationToIndex(p);
            if (currentIndex >= 0 && currentIndex < getModel().getSize()) {
                return getMessageListModel()
                        .getMessageSelectionAt(currentIndex);
            }
            return null;
        }

        protected Rectangle getCurrentBounds(Point p) {
            return getCellBounds(currentIndex, currentIndex);
        }
    }

    public MessageList() {
        this(true);
    }

    public MessageList(boolean referencing) {
        this(referencing, true);
    }

    /**
     * A null source model yields an empty filtered model; setModel keeps it as it is because it
     * already is an IMessageListModel.
     */
    public MessageList(boolean referencing, boolean popupEnabled) {
        this(new FilteredMessageListModel((ListModel) null), referencing,
                popupEnabled);
    }

    public MessageList(ListModel model, boolean popupEnabled) {
        this(model, true, popupEnabled);
    }

    /**
     * Both listeners are created before setModel so that setModel can attach the incoming-message
     * listener to the new model. setup runs last so the renderer is installed on a list that
     * already has its message model.
     */
    protected MessageList(ListModel listModel, boolean referencing,
            boolean popupEnabled) {
        super();
        this.incomingMessageSelector = createIncomingScroller();
        this.selectionChangeListener = createSelectionChangeHandler();
        resizedMulticaster = new ResizedMulticaster(this, false, false);
        this.popupEnabled = popupEnabled;
        setModel(listModel);
        setup();
    }

    private void setup() {
        selectionRendererPane = createSelectionRendererPane();
        if (selectionRendererPane != null) {
            add(selectionRendererPane);
        }
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setMessageCellRenderer(new DefaultListMessageRenderer());
    }

    protected SelectionRendererPane createSelectionRendererPane() {
        return new SelectionRendererPane();
    }

    /**
     * Repaints only while the schema is actually in use, because otherwise the change has no
     * visible effect.
     */
    public void setColorSchema(UserColorsSchema useSchema) {
        if (colorSchema != useSchema) {
            this.colorSchema = useSchema;
            if (messageRenderer != null) {
                messageRenderer.setColorsSchema(colorSchema);
                if (useColorSchema) {
                    repaint();
                }
            }
        }
    }

    public void setColorSchemaUse(boolean yes) {
        if (useColorSchema != yes) {
            useColorSchema = yes;
            if (messageRenderer != null) {
                messageRenderer.useColorSchema(yes);
                repaint();
            }
        }
    }

    /**
     * The colour settings are pushed into the new renderer right after it is installed. The old
     * selection component and marker producer are detached before new ones are attached, so no
     * mouse listener from the previous renderer stays registered. Attaching depends on
     * selectionChangeListener being set, which the constructor does before setup.
     */
    public void setMessageCellRenderer(IListMessageRenderer cellRenderer) {
        setCellRenderer(cellRenderer.getListCellRenderer());
        messageRenderer = cellRenderer;
        if (messageRenderer != null) {
            messageRenderer.setColorsSchema(colorSchema);
            messageRenderer.useColorSchema(useColorSchema);
        }
        if (selectionCellRenderer != null) {
            selectionRendererPane.remove(selectionCellRenderer
                    .getRendererComponent());
            removeMouseListener(cellTextMarkerProducer);
            removeMouseMotionListener(cellTextMarkerProducer);
            cellTextMarkerProducer = null;
        }
        selectionCellRenderer = cellRenderer.getSelectionCellRenderer();
        if (selectionChangeListener != null) {
            selectionRendererPane.add(selectionCellRenderer
                    .getRendererComponent());
            cellTextMarkerProducer = new ListCellTextMarkerProducer(
                    selectionCellRenderer);
            addMouseListener(cellTextMarkerProducer);
            addMouseMotionListener(cellTextMarkerProducer);
        }
    }

    /**
     * Scrolls only when the added interval ends at the last index, that is, for an append. With 10
     * entries after the add and index1 of 9 it scrolls to 9, while an insert at index 3 does
     * nothing. The select-incoming flag decides whether the scroller also selects the message.
     */
    protected ListDataAdapter createIncomingScroller() {
        return new ListDataAdapter() {
            public void intervalAdded(ListDataEvent e) {
                ListModel model = (ListModel) e.getSource();
                if (model.getSize() - 1 == e.getIndex1()) {
                    listScroller.scrollTo(e.getIndex1(),
                            isSelectIncomingMessage());
                }
            }
        };
    }

    /**
     * Handles only events whose view model is a MessageSelection found in this list's model; every
     * other event is ignored.
     */
    protected SelectionChangeListener createSelectionChangeHandler() {
        return new SelectionChangeListener() {
            public void stateChanged(SelectionChangeEvent e) {
                IViewModel model = e.getViewModel();
                if (!(model instanceof MessageSelection)) {
                    return;
                }
                MessageSelection sel = (MessageSelection) model;
                int index = getMessageListModel().getIndexOf(sel);
                if (index < 0) {
                    return;
                }
                if (e.isSelected()) {
                    select(sel, index);
                } else {
                    deselect(sel, index);
                }
            }

            public void select(MessageSelection sel, int index) {
                Rectangle rect = getCellBounds(index, index);
                // Scrolls only when the cell lies outside the visible area, so selecting an
                // already visible message does not move the view.
                if (!rect.intersects(getVisibleRect())) {
                    ensureIndexIsVisible(index);
                }
                repaint(rect);
            }

            public void deselect(MessageSelection sel, int index) {
                Rectangle rect = getCellBounds(index, index);
                repaint(rect);
            }
        };
    }

    public MultiSelectionModel getMultiSelectionModel() {
        return multiSelectionModel;
    }

    /**
     * The listener is unregistered from the old model and registered on the new one, so events
     * from the old model no longer reach this list. The scroller receives the new model even when
     * it is null.
     */
    public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
        if (this.multiSelectionModel != null && selectionChangeListener != null) {
            this.multiSelectionModel
                    .removeChangeListener(selectionChangeListener);
        }
        this.multiSelectionModel = multiSelectionModel;
        if (this.multiSelectionModel != null && selectionChangeListener != null) {
            this.multiSelectionModel.addChangeListener(selectionChangeListener);
        }
        listScroller.setSelectionModel(this.multiSelectionModel);
    }

    public void addResizeListener(ResizedListener l) {
        resizedMulticaster.addListener(l);
    }

    public void removeResizeListener(ResizedListener l) {
        resizedMulticaster.removeListener(l);
    }

    public IReferencingContext getReferencingContext() {
        return getMessageListModel().getReferencingContext();
    }

    /**
     * The source's view model is cast to MessageSelection and located in this list's model. For a
     * cell at (0,40) with width 300, location 1 gives (300,50) and -1, -2 or 2 give (-1,50); any
     * other location throws.
     */
    public ViewPoint getReferenceOutLocation(IReference reference, int location) {
        ISourceViewModel model = reference.getSource()
                .getReferencingDocViewModel();
        int index = getMessageListModel().getIndexOf((MessageSelection) model);
        Rectangle cellRect = getCellBounds(index, index);
        int x = cellRect.x;
        int y = cellRect.y;
        // lines leave at the left edge of the cell, except for direction 1
        // which leaves at the right edge
        switch (location) {
        case -1:
            y += 10;
            x -= 1;
            break;
        case -2:
            y += 10;
            x -= 1;
            break;
        case 2:
            y += 10;
            x -= 1;
            break;
        case 1:
            y += 10;
            x += cellRect.width;
            break;
        default:
            throw new IllegalArgumentException("direction " + location
                    + " is not supported");
        }
        return new ViewPoint(x, y);
    }

    /**
     * Returns null only when locationToIndex gives a negative index.
     */
    public ITargetViewModel getViewModel(Point p) {
        int index = locationToIndex(p);
        if (index < 0) {
            return null;
        }
        return getMessageListModel().getMessageSelectionAt(index);
    }

    /**
     * A null or empty marker is replaced by the shared empty marker, so the renderer always
     * receives one.
     */
    public ViewPoint getReferenceInLocation(IReference ref, int location) {
        IMarker m = ref.getMarker();
        if (m == null || m.isEmpty()) {
            m = EmptyMarker.EMPTY_MARKER;
        }
        ITargetViewModel model = ref.getTarget().getReferenceableDocViewModel();
        MessageSelection sel = (MessageSelection) model;
        int index = getMessageListModel().getIndexOf(sel);
        Rectangle cellRect = getCellBounds(index, index);
        // A renderer component for the target message is placed at the cell's bounds and validated
        // so its layout matches the painted cell. It must implement ITargetLocator, which gives
        // the marker's line end relative to the cell.
        Component comp = getCellRenderer().getListCellRendererComponent(this,
                sel, index, false, false);
        comp.setBounds(cellRect);
        comp.validate();
        ViewPoint markerLocation = ((ITargetLocator) comp).getTargetLineEndPoint(m,
                model, location);
        return getCellInLocation(m, cellRect, markerLocation);
    }

    /**
     * Turns a point relative to the cell into list coordinates. A cell at (0,120) and a marker end
     * at (35,8) give (35,128).
     */
    protected ViewPoint getCellInLocation(IMarker marker, Rectangle cellRect,
            Point markerLineEnd) {
        return new ViewPoint(cellRect.x + markerLineEnd.x,
                markerLineEnd.y + cellRect.y);
    }

    /**
     * References are drawn after super.paint so the lines appear on top of the cells.
     */
    public void paint(Graphics pOrigContext) {
        super.paint(pOrigContext);
        Graphics2D g2d = (Graphics2D) pOrigContext;
        ReferencePanel.repaintReferences(this, g2d);
    }

    static Class messagePopupPaneClass;

    private MessagePopupPane getPopupPane() {
        return (MessagePopupPane) SwingUtilities
                .getAncestorOfClass(messagePopupPaneClass == null ? messagePopupPaneClass = classForName("de.fendedor.ipsi.chatblocks2.messageview.MessagePopupPane")
                        : messagePopupPaneClass, this);
    }

    private MessageSelection[] computeInvisibleMessagesList(
            MessageSelection sel) {
        IReferencingDocument doc = sel.getSourceDocument();
        ArrayList allInvisibleTargets = new ArrayList();
        if (doc != null) {
            Iterator allRefs = doc.referencesTo();
            Rectangle visibleRect = getVisibleRect();
            while (allRefs.hasNext()) {
                IReference ref = (IReference) allRefs.next();
                ITargetViewModel m = ref.getTarget().getReferenceableDocViewModel();
                if (!(m instanceof MessageSelection)) {
                    continue;
                }
                int index = getMessageListModel().getIndexOf(
                        (MessageSelection) m);
                if (index > -1) {
                    Rectangle r = getCellBounds(index, index);
                    if (!visibleRect.intersects(r)) {
                        allInvisibleTargets.add(m);
                    }
                }
            }
        }
        MessageSelection allmsgs[] = new MessageSelection[allInvisibleTargets
                .size()];
        allInvisibleTargets.toArray(allmsgs);
        return allmsgs;
    }

    /**
     * Returns early when the same model is set again. Otherwise the incoming listener and the
     * viewer registration move from the old model to the new one before JList takes the new model.
     */
    public void setModel(ListModel newModel) {
        ListModel existingModel = getModel();

        // user is trying to replace the filtered model with some underlying
        // unfiltered model:

        if (existingModel instanceof IMessageListModel && !(newModel instanceof IMessageListModel)) {
            ((IMessageListModel)existingModel).setChatModel(newModel);
            return;
        }
        if (existingModel == newModel) {
            return;
        }
        if (existingModel != null) {
            if (this.incomingMessageSelector != null) {
                existingModel.removeListDataListener(incomingMessageSelector);
            }
            if (existingModel instanceof IMessageListModel) {
                ((IMessageListModel) existingModel)
                        .deregisterReferenceableDocViewer(this);
            }
        }
        IMessageListModel filteredModel;
        // A plain ListModel is wrapped so that getModel always returns an IMessageListModel after
        // this point.
        if (newModel instanceof IMessageListModel) {
            filteredModel = (IMessageListModel) newModel;
        } else {
            filteredModel = new FilteredMessageListModel(newModel);
        }
        // Registration and the listener are added before super.setModel, so the list is hooked up
        // to the model before JList starts using it.
        filteredModel.registerReferenceableDocViewer(this);
        if (this.incomingMessageSelector != null) {
            filteredModel.addListDataListener(incomingMessageSelector);
        }
        super.setModel(filteredModel);
    }

    /**
     * The cast holds because setModel installs only IMessageListModel instances.
     */
    public IMessageListModel getMessageListModel() {
        return (IMessageListModel) getModel();
    }

    public boolean isSelectIncomingMessage() {
        return selectIncomingMessage;
    }

    public void setSelectIncomingMessage(boolean selectIncomingMessage) {
        this.selectIncomingMessage = selectIncomingMessage;
    }

    public String getLogicalName() {
        return "List";
    }

    public Icon getChatViewIcon() {
        return ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/chatblocks2/res/listview.gif", this);
    }

    public String getChatViewDescription() {
        return ResLoader.get("name.listView");
    }

    public void setChatListModel(IMessageListModel model) {
        setModel(model);
    }

    /**
     * When the list reports a height below 1 but still holds messages, the last good size is
     * returned. Once it reports a real height, that size is cached again.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        if(dim.height < 1) {
            // fall back to the last valid size while the list still has entries
            if(getMessageListModel().getSize() > 0 && prefSizeCache != null) {
                return prefSizeCache;
            }
            return dim;
        }
        prefSizeCache = dim;
        return dim;
    }

    /**
     * Rethrows the checked ClassNotFoundException as a NoClassDefFoundError, keeping the original
     * exception as its cause.
     */
    static Class classForName(String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ncdf = new NoClassDefFoundError();
            ncdf.initCause(e);
            throw ncdf;
        }
    }
}
