package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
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
import de.fendedor.ipsi.utils.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides a special JTree that nodes can have referenced to.
 * Ques the control of the message flow to the MessageTreeModel
 *
 */
public class MessageTree extends JTree implements ITargetViewer, ISourceViewer, IChatView {

    /**
     * indentation of two subsequent tree levels.
     */
    final static int TREE_LEVEL_INDENTATION = UIManager.getInt("Tree.leftChildIndent")
            + UIManager.getInt("Tree.rightChildIndent");

    /**
     * Multicaster informing the ResizeListeners, e.g. the ReferencePanel
     * that the MessageTree has been resized.
     */
    private ResizedMulticaster resizedMulticaster;

    /**
     * The model provides access to multiple selections that may occur in different
     * viewers of the application.
     */
    private MultiSelectionModel multiSelectionModel;

    /**
     * the TreeCellTextMarkerProducer listens to the mouse events generates text markers
     */
    private TreeCellTextMarkerProducer treeCellTextMarkerProducer =
        null;

    /**
     * if the document viewer is actively part of a collaboration process,
     * it should generally display all incoming messages.
     * This flag provides the capability to switch this behavior
     */
    private boolean selectIncomingMessage = true;

    /**
     * special container used to physically hold the viewers that are used to
     * display messages. Since they are not part of the model, they need
     * a special location to be found
     */
    private SelectionRendererPane selectionRendererPane;

    /**
     * The renderer for selection titles
     */
    private ISelectionCellRenderer selectionCellRenderer;

    /**
     * color schemas, can be switch on and off (traffic light effect)
     */
    private UserColorsSchema colorSchema;


    /**
     * Creates a MessageTree based on an empty model.
     */
    public MessageTree() {
        this((ListModel) null);
    }

    /**
     * Creates a MessageTree that collaborates with the passed-in MessageListModel.
     * If the passed-in argument is not an IMessageListModel, it is wrapped
     * into a FilteredMessageListModel.
     *
     * @param chatModel Model containing the messages to be managed.
     */
    public MessageTree(ListModel chatModel) {
        this(new MessageTreeModel(chatModel));
    }


    public MessageTree(MessageTreeModel treeModel) {
        super(treeModel);
        // Clicks neither toggle selection nor expand or collapse rows.
        setUI( new MessageTreeUI() );
        // Created before the expansion listener is registered, since that listener fires on it.
        this.resizedMulticaster = new ResizedMulticaster(this, false, false);
        addTreeExpansionListener(
            new javax.swing.event.TreeExpansionListener() {
                public void treeExpanded(javax.swing.event.TreeExpansionEvent event) {
                    // Expanding or collapsing moves rows, so references drawn against them must be
                    // repainted. This is skipped while the tree is not showing.
                    if (isShowing()) {
                        // need to know for reference repainting
                        MessageTree.this.resizedMulticaster.fireReusableEvent();
                    }
                }

                public void treeCollapsed(javax.swing.event.TreeExpansionEvent event) {
                    if (isShowing()) {
                        // need to know for reference repainting
                        MessageTree.this.resizedMulticaster.fireReusableEvent();
                    }
                }
            }
        );
        setup();
    }

    private void setup() {
        String lineStyle = "Horizontal";
        putClientProperty("JTree.lineStyle", lineStyle );
        setRootVisible(false);
        setShowsRootHandles(true);
        // A row height of zero or less lets the renderer size each row, so messages of different
        // heights fit.
        setRowHeight(-1);
        setSelectionModel(new javax.swing.tree.DefaultTreeSelectionModel());
        // Allows several unrelated messages to be selected at once.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        // The pane is a child of the tree so the renderer components sit in the component
        // hierarchy.
        selectionRendererPane = new SelectionRendererPane();
        add(selectionRendererPane);

        // Must follow creation of selectionRendererPane, because the selection renderer's
        // component is added to it.
        setMessageCellRenderer(new DefaultTreeMessageRenderer());

        setEditable(false);
        setBackground(Color.white);
        // Selecting a path expands its ancestors so the selection becomes visible.
        setExpandsSelectedPaths(true);
    }


    private boolean useColorSchema = false;
    private ITreeMessageRenderer messageRenderer;

    /**
     * Nothing happens for the same instance. A repaint occurs only while the schema is in use.
     */
    public void setColorSchema(UserColorsSchema userColorsSchema){
	if(colorSchema != userColorsSchema){
	    colorSchema = userColorsSchema;
	    if(messageRenderer != null){
		messageRenderer.setColorsSchema(colorSchema);
		if(useColorSchema){
		    repaint();
		}
	    }
	}
    }

    public void setColorSchemaUse(boolean use){
	if(useColorSchema != use){
	    useColorSchema = use;
	    if(messageRenderer != null){
		messageRenderer.useColorSchema(use);
		repaint();
	    }
	}
    }


    /**
     * The old selection renderer's listeners and pane component must be removed while
     * selectionCellRenderer still refers to it, that is, before it is reassigned. Otherwise they
     * stay registered.
     */
    public void setMessageCellRenderer(ITreeMessageRenderer cellRenderer){
        setCellRenderer(cellRenderer.getTreeCellRenderer());
	this.messageRenderer = cellRenderer;

	// The new renderer takes over the current schema and on/off flag, so switching renderers keeps
	// the colouring.
	if(messageRenderer != null){
	    messageRenderer.setColorsSchema(colorSchema);
	    messageRenderer.useColorSchema(useColorSchema);
	}


        if (selectionCellRenderer != null) {
            removeMouseListener( treeCellTextMarkerProducer );
            removeMouseMotionListener( treeCellTextMarkerProducer );
            selectionRendererPane.remove(selectionCellRenderer.getRendererComponent());
            treeCellTextMarkerProducer = null;
        }
        selectionCellRenderer = cellRenderer.getSelectionCellRenderer();
        if (selectionCellRenderer != null) {
            selectionRendererPane.add(selectionCellRenderer.getRendererComponent());
            treeCellTextMarkerProducer = new TreeCellTextMarkerProducer(selectionCellRenderer);
            addMouseListener(treeCellTextMarkerProducer);
            addMouseMotionListener(treeCellTextMarkerProducer);
        }
    }


    /**
     * The tree only tracks the viewport width while it is narrower than its
     * preferred width.
     */
    public boolean getScrollableTracksViewportWidth() {
        return getWidth() < getPreferredSize().getWidth();
    }


    public void setModel(javax.swing.tree.TreeModel model) {
        // The getMessageTreeModel casts rely on this check.
        if (!(model instanceof MessageTreeModel)) {
            throw new IllegalArgumentException("MessageTree can only be used in conjunction with MessageTreeModel");
        }
        super.setModel(model);
    }


    /**
     * Sets the underlaying ListModel, that contains the messages sorted
     * in the order they have have occurred in the collaboration process
     * The tree view will be synchroniized with the messsages contained in this model
     * and will be recreated based on the new model.
     */
    public void setChatListModel(IMessageListModel newMessageListModel) {
        getMessageTreeModel().setChatListModel(newMessageListModel);
    }


    public MessageTreeModel getMessageTreeModel() {
        return (MessageTreeModel) super.getModel();
    }

    /**
     * get a MessageTree specific TreeModelListener
     * @returns the specialized listener
     */
    protected TreeModelListener createTreeModelListener() {
        return new MessageTreeModelHandler();
    }


    public IReferencingContext getReferencingContext() {
        return getMessageListModel().getReferencingContext();
    }


    //
    // ISourceViewer interface
    //

    public ViewPoint getReferenceOutLocation(IReference reference, int direction) {
        // Returns null when the source is not a MessageSelection or its row has no bounds.
        // Direction -1 anchors one pixel left of the row and 1 at its right edge, both 10 pixels
        // below the row top. A row at x=40 with width 200 gives x=39 or x=240. Other directions
        // throw.
        MessageTreeNode sourceNode =
            getNode(reference.getSource().getReferencingDocViewModel());
        if (sourceNode == null) {
            return null;
        }
        TreePath sourcePath = new TreePath(getMessageTreeModel().getPathToRoot(sourceNode));
        Rectangle sourceRectangle = getPathBounds(sourcePath);
        if (sourceRectangle == null) {
            return null;
        }

        int x,y; // absolute x and y location of the anchor point
        int xSourceRect = sourceRectangle.x;
        int ySourceRect = sourceRectangle.y;

        switch(direction) {
        case -1:
            x = xSourceRect - 1;
            y = ySourceRect + 10;
            break;
        case 1:
            x = xSourceRect + sourceRectangle.width;
            y = ySourceRect + 10;
            break;
        default:
            throw new IllegalArgumentException("direction "
                +direction+" is not supported");
        }

        return new ViewPoint(x, y);
    }

    private MessageTreeNode getNode(IViewModel viewModel) {
        if (viewModel instanceof MessageSelection) {
            return ((MessageSelection) viewModel).getTreeNode();
        }
        return null;
    }


    //
    // ITargetViewer interface
    //

    public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
        // Unregisters from the previous model so it stops notifying this tree.
        if (this.multiSelectionModel != null) {
            this.multiSelectionModel.removeChangeListener(selectionChangeListener);
        }
        this.multiSelectionModel = multiSelectionModel;
        if (this.multiSelectionModel != null) {
            this.multiSelectionModel.addChangeListener(selectionChangeListener);
        }
    }

    private SelectionChangeListener selectionChangeListener =
        new SelectionChangeListener() {
            public void stateChanged(SelectionChangeEvent event) {
                // Reacts only to selections whose view model lists this tree as a viewer; those
                // are cast to MessageSelection. The parent is expanded first so the row gets
                // bounds. Scrolling happens only when the row is entirely out of view.
                if (event.isSelected() && event.getViewModel().getViewers().contains(MessageTree.this)) {
                    MessageTreeNode targetNode =
                        ((MessageSelection) event.getViewModel()).getTreeNode();
                    TreePath path = new TreePath(targetNode.getPath());
                    if ( ! isExpanded(path.getParentPath()) ) {
                        expandPath(path.getParentPath());
                    }
                    Rectangle bounds = getPathBounds(path);
                    if ( bounds != null) {
                        if ( ! getVisibleRect().intersects(bounds) ) {
                            scrollRectToVisible(bounds);
                        }
                    }
                }
            }
        };


    public MultiSelectionModel getMultiSelectionModel() {
        return this.multiSelectionModel;
    }

    /**
     * Returns null when the point is not on a row.
     */
    public ITargetViewModel getViewModel(Point p) {
        TreePath path = getPathForLocation(p.x,p.y);
        if (path == null) {
            return null;
        }
        MessageTreeNode value = (MessageTreeNode) path.getLastPathComponent();

        if (value == null) {
            return null;
        }
        return value.getMessageSelection();
    }

    /**
     * This version of MessageTree assumes that a target can only be a message
     * rather than a smaller unit within a message.
     * Thus the message is associated as target
     */
    public ViewPoint getReferenceInLocation(IReference reference, int direction) {
        ITargetViewModel targetViewModel =
            reference.getTarget().getReferenceableDocViewModel();
        MessageTreeNode targetNode = getNode(targetViewModel);
        if (targetNode == null) {
            return null;
        }

        IMarker marker = reference.getMarker();
        int x,y;
        TreePath path = new TreePath(targetNode.getPath());
        TreePath parentPath = path.getParentPath();
        // While any ancestor is collapsed, the target row is not laid out, so the line ends at the
        // lowest visible ancestor instead.
        if ( ! isExpanded(parentPath) ) {
            return getHiddenInLocation(path);
        }
        Rectangle pathBounds = getPathBounds(path);
        if (pathBounds == null) {
            Log.debug("Target node is below a collapsed node!!!");
            return null;
        }
        // A null or empty marker is replaced by EMPTY_MARKER so the locator always receives a
        // marker.
        if (marker == null  ||  marker.isEmpty()) {
            marker = EmptyMarker.EMPTY_MARKER;
        }
        {
            // draw the target in the same way as the renderer does it
            Component component;
            {
                JTree aTree = this;
                boolean selected = false;
                boolean expanded = true;
                boolean leaf = targetNode.isLeaf();
                int row = getRowForPath(path);
                component = getCellRenderer().getTreeCellRendererComponent(aTree, targetNode,
                                selected, expanded, leaf, row, false);
            }
            component.setBounds(pathBounds);

            ViewPoint p = ((ITargetLocator)component).getTargetLineEndPoint(marker,
                targetViewModel, direction);
            // The renderer reports x relative to its own component, so one indentation step is
            // added per level below the root. For example, a path of three nodes with an
            // indentation of 20 adds 40 pixels. y is shifted by the row's top edge.
            x = p.x +  (path.getPathCount() - 1) * TREE_LEVEL_INDENTATION;
            y = p.y + pathBounds.y;
        }
        return new ViewPoint(x, y);
    }

    /**
     * Walks up until the parent is expanded and returns a point marked as outside. It is the
     * bottom-left corner of that row, so a row at y=100 with height 18 gives y=118. If no bounds
     * are available, it is (0,0).
     */
    private ViewPoint getHiddenInLocation(TreePath path) {
        // search lowest visible ancestor
        while (((path != null) && !isExpanded( path.getParentPath() ))) {
            path = path.getParentPath();
        }
        // viewer might not be visible yet on below collapsed node
        Rectangle bounds = getPathBounds(path);
        ViewPoint in;
        if (bounds == null)  {
            // higher node is below a collapsed node
            in = new ViewPoint(); // 0,0
        } else {
            // use bottom edge of collapsed parent node
            in = new ViewPoint(bounds.getLocation());
            in.y += bounds.height;
        }
        in.setOutside(true);
        return in;
    }


    protected IMessageListModel getMessageListModel() {
        return getMessageTreeModel().getMessageListModel();
    }

    /**
     * Paints the tree and the references drawn on top of it.
     */
    public void paint(Graphics g) {
        // References are painted after the tree so they appear on top of it. Any failure only
        // triggers a repaint.
        try {
            super.paint(g);
            ReferencePanel.repaintReferences(this, (Graphics2D) g);
        }
        catch (Exception ex) {
            // on failure just refresh the component
            repaint();
        }
    }



    public boolean isSelectIncomingMessage() {
        return selectIncomingMessage;
    }

    public void setSelectIncomingMessage(boolean selectIncomingMessage) {
        this.selectIncomingMessage = selectIncomingMessage;
    }

    /**
     * This handler relaxes the expansion of the TreeModelHandler,
     * which is otherwise done just below a previously expanded parent
     */
    class MessageTreeModelHandler extends JTree.TreeModelHandler {

        MessageTreeModelHandler() {
            super();
        }

        /**
         * Expansion is queued on the event thread so it runs after the insertion has been
         * processed by the other listeners. Paths that are already expanded are left as they are.
         */
        public void treeNodesInserted(TreeModelEvent e) {
            TreePath treePath =  e.getTreePath();
            if (! isExpanded(treePath)) {
                SwingUtilities.invokeLater( new Expander(MessageTree.this, treePath) );
            }
        }
    }

    private static class Expander implements Runnable {
        private final TreePath treePath;
        private MessageTree tree;

        public Expander(MessageTree tree, TreePath treePath) {
            this.treePath = treePath;
            this.tree = tree;
        }

        /**
         * The state is checked again because the path may have been expanded, or may have changed,
         * since queuing. Any exception is ignored, so expansion is best effort.
         */
        public void run() {
            if (! tree.isExpanded(this.treePath)) {
                try {
                    tree.expandPath(this.treePath);
                }
                catch (Exception ex) {
                    // just do nothing then
                }
            }
        }
    }




    //---------------------------------------- ResizedListener interface ----
    public void addResizeListener(ResizedListener listener) {
        this.resizedMulticaster.addListener(listener);
    }

    public void removeResizeListener(ResizedListener listener) {
        this.resizedMulticaster.removeListener(listener);
    }

    /* (non-Javadoc)
     * @see de.fendedor.ipsi.chatblocks2.messageview.IChatView#getLogicalName()
     */
    public String getLogicalName() {
        return "Tree";
    }

    public Icon getChatViewIcon() {
        return ImageUtilities.getImageIcon("de/fendedor/ipsi/chatblocks2/res/treeview.gif",this); //NOI18N
    }
    public String getChatViewDescription() {
        return ResLoader.get("name.treeView"); //NOI18N
    }

    /**
     * Special generator for producing instances of MarkerStartedMouseEvent
     * in the TreeCellRenderer context.
     */
    class TreeCellTextMarkerProducer extends AbstractCellTextMarkerProducer {

        private MessageTreeNode currentNode;

        private TreePath currentPath;

        public TreeCellTextMarkerProducer(ISelectionCellRenderer selectionCellRenderer) {
            super(selectionCellRenderer);
        }

        /**
         * Stores currentPath, which getCurrentBounds reads; that method therefore depends on a
         * preceding call here for the same point.
         */
        protected MessageSelection getCurrentValue(Point p) {
            currentPath = getPathForLocation(p.x,p.y);
            if (currentPath == null) {
                return null;
            }
            currentNode = (MessageTreeNode) currentPath.getLastPathComponent();
            if (currentNode == null)
                return null;
            return currentNode.getMessageSelection();
        }


        protected Rectangle getCurrentBounds(Point p) {
            return  getPathBounds(currentPath);
        }


    }




}
