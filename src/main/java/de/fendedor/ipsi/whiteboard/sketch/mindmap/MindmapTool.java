package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.UserSelection;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This is the tool to start or add a mindmap. It installs all the keyboard
 * shortcuts for navigating a mind map.
 ***/
public class MindmapTool extends Tool {

    /**
     * [TODO] sollte nicht nötig sein, abstrahieren
     ***/
    private NodesAutoResizeEditor editor = new NodesAutoResizeEditor(true);

    /**
     * backreference
     ***/
    private Whiteboard whiteboard;

    /**
     * constructor
     ***/
    public MindmapTool() {
        super(false);
    }

    /**
     * This method is called if the tool is set to the whiteboard. as we want to
     * override the behaviour of the shortcuts, we have to be an active listener
     * to the whiteboard. Therefore we need a backref.
     ***/
    public void install(Whiteboard whiteboard) {
        // The backreference is set only here, and startNewTextStuffEditing uses it. It stays null
        // until install has run, so install must come before any manipulator is interpreted.
        this.whiteboard = whiteboard;

        /**
         * install all the shortcuts with an abstract action
         ***/
        final AbstractAction upNode = new AbstractAction("upNode", KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK)) {
            public void actionPerformed(ActionEvent e) {
                /***
                 * stop current editor if there is one, shortcuts should always
                 * work
                 ***/
                if (whiteboard.getCurrentEditor() != null)
                    whiteboard.stopEditing();
                /***
                 * get the current selection
                 ***/
                UserSelection selection = whiteboard.getViewer().getShownWorld().getSelected();
                // The selection is read after stopEditing, so it reflects whatever stopping the
                // editor left selected. The cast of element 0 below relies on the single-node
                // check.
                List stuffList = selection.getStuffList();
                /***
                 * only if one node is selected
                 ***/
                if (ShortcutTool.isNodeSelected(stuffList)) {
                    /***
                     * get the actual node
                     ***/
                    NodeStuff currentNode = (NodeStuff) stuffList.get(0);
                    /***
                     * get the node above
                     ***/
                    NodeStuff topNode = currentNode.getTop();
                    /***
                     * and select it
                     ***/
                    ShortcutTool.changeNodeSelection(topNode, selection, whiteboard);
                }
            }
        };

        final AbstractAction downNode = new AbstractAction("downNode", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK)) {
            public void actionPerformed(ActionEvent e) {
                /***
                 * stop current editor if there is one, shortcuts should always
                 * work
                 ***/
                if (whiteboard.getCurrentEditor() != null)
                    whiteboard.stopEditing();
                /***
                 * get the current selection
                 ***/
                UserSelection selection = whiteboard.getViewer().getShownWorld().getSelected();
                List stuffList = selection.getStuffList();
                /***
                 * only if exactly one node is selected...
                 ***/
                if (ShortcutTool.isNodeSelected(stuffList)) {
                    /***
                     * get the current selection
                     ***/
                    NodeStuff currentNode = (NodeStuff) stuffList.get(0);
                    /***
                     * get the node below
                     ***/
                    NodeStuff newSelectedNode = currentNode.getBottom();
                    /***
                     * and select it
                     ***/
                    ShortcutTool.changeNodeSelection(newSelectedNode, selection, whiteboard);
                }
            }
        };

        final AbstractAction leftNode = new AbstractAction("leftNode", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK)) {
            public void actionPerformed(ActionEvent e) {
                /***
                 * stop current editor if there is one, shortcuts should always
                 * work
                 ***/
                if (whiteboard.getCurrentEditor() != null)
                    whiteboard.stopEditing();
                /***
                 * get the current selection
                 ***/
                UserSelection selection = whiteboard.getViewer().getShownWorld().getSelected();
                List stuffList = selection.getStuffList();
                /***
                 * only if exactly one node is selected...
                 ***/
                if (stuffList.size() == 1 && stuffList.get(0) instanceof NodeStuff) {
                    /***
                     * get the current node
                     ***/
                    NodeStuff currentNode = (NodeStuff) stuffList.get(0);
                    /***
                     * and the left node
                     ***/
                    if (currentNode.getLeft() != null)
                        ShortcutTool.changeNodeSelection(currentNode.getLeft(), selection, whiteboard);
                }
            }
        };

        final AbstractAction rightNode = new AbstractAction("rightNode", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK)) {
            public void actionPerformed(ActionEvent e) {
                /***
                 * stop current editor if there is one, shortcuts should always
                 * work
                 ***/
                if (whiteboard.getCurrentEditor() != null)
                    whiteboard.stopEditing();
                /***
                 * get the current selection
                 ***/
                UserSelection selection = whiteboard.getViewer().getShownWorld().getSelected();
                List stuffList = selection.getStuffList();
                /***
                 * only if exactly one node is selected...
                 ***/
                if (ShortcutTool.isNodeSelected(stuffList)) {
                    /***
                     * get the current node
                     ***/
                    NodeStuff currentNode = (NodeStuff) stuffList.get(0);
                    /***
                     * and the right node
                     ***/
                    if (currentNode.getRight() != null)
                        ShortcutTool.changeNodeSelection(currentNode.getRight(), selection, whiteboard);
                }
            }
        };

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys fire whenever focus is in the
        // whiteboard or any descendant, such as an open text editor. That is why every action
        // stops the current editor first.
        ActionUtils.bind(whiteboard, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, upNode);
        ActionUtils.bind(whiteboard, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, downNode);
        ActionUtils.bind(whiteboard, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, leftNode);
        ActionUtils.bind(whiteboard, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, rightNode);
    }

    /**
     * This method creates the manipulator for this tool
     ***/
    public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
        // interpretManipulator casts the result to GraphicManipulator, so the manipulator created
        // here must stay one.
        return new MindmapManipulator(viewer);
    }

    /**
     * toggle button for the editor
     ***/
    public ToolToggleButton createToolButton() {
        return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.mindmap"), this), Whiteboard.loadResString("tooltip.mindmap"));
    }

    /**
     * crosshair for this tool
     ***/
    protected Cursor createDefaultCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    /**
     * This method interprets the manipulator. Actually it creates the
     * visualisation and opens an editor for immedatly editing the text
     ***/
    public Command interpretManipulator(Manipulator manipulator) {
        /***
         * the manipulator provides a dummy graphic
         ***/
        Graphic g = ((GraphicManipulator)manipulator).getGraphic();
        // Nothing is committed at this point. The null return means no command, and creating the
        // node is left to the editor started here.
        startNewTextStuffEditing(g);
        return null;
    }

    /**
     * create new stuff. This is implemented here separately, because it needs some special handling...
     ***/
    private void startNewTextStuffEditing(Graphic g) {
        // The root node wraps the manipulator's dummy graphic directly, so the changes below apply
        // to the new node's graphic.
        NodeStuff textStuff = new RootNodeStuff(g);

        /***
         * position stuff
         ***/
        Point location = g.getAbsoluteBounds().getLocation();
        int x = location.x;
        int y = location.y;
        // The final width is truncated, so 2.7 becomes 2. For example, a location of (100, 50)
        // with width 2 moves point1 to (98, 48).
        int thickness = (int) g.getProperties().getFinalWidth();
        g.setPoint1(x - thickness, y - thickness);

        // The single editor field is reused for every root node this tool starts.
        whiteboard.startEditing(editor, textStuff);
    }

    /**
     * not yet implemented
     ***/
    public void search(MouseEvent ev, Viewer viewer) {
    }

    /**
     * This tool never asks for confirmation of the selection.
     */
    public boolean confirmSelected() {
        return true;
    }
}
