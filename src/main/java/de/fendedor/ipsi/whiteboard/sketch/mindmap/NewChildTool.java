package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.StuffEditor;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateNodeCommand;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuffEditor;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This tool is responsible for creating child stuff. You must not confuse this with the creation of rootnodestuff, which is done by
 * MindmapTool. This class handles *sub*-stuff and thus is implemented as an own class.
 ***/
public class NewChildTool extends Tool {

    /**
     * editor for new child nodes
     ***/
    private NewChildEditor childEditor = new NewChildEditor();

    /**
     * constructor
     ***/
    public NewChildTool() {
        super(false);
    }
    
    /**
     * On installing the new child we need to add the listeners to the whie
     * board so that we may override the behaviour of the shortcusts
     ***/
    public void install(final Whiteboard whiteboard) {

        /**
         * install all the shortcuts with an abstract action
         ***/
        final AbstractAction newNode = new AbstractAction("newNode", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0)) {
            public void actionPerformed(ActionEvent e) {
                if (whiteboard.getCurrentEditor() instanceof NodesAutoResizeEditor) {
                    /***
                     * If you are in editing mode (i.e. if node is selected)
                     * create a node on same level
                     ***/
                    whiteboard.getViewer().getShownWorld().getSelected().clear();
                    whiteboard.getViewer().repaint();
                    
                    // The edited node is read from the editor before stopEditing, because after
                    // that call it is no longer the current editor. The cast relies on the
                    // instanceof check above.
                    NodesAutoResizeEditor editor = (NodesAutoResizeEditor)whiteboard.getCurrentEditor();
                    NodeStuff currentNode = (NodeStuff) editor.getStuff();
                    
                    whiteboard.stopEditing();
                    
                    /**
                     * find out whether you are root or not
                     ***/
                    if (currentNode instanceof ChildNodeStuff) {
                        /***
                         * if childnode then create sibling
                         ***/
                        NodeStuff parentNode = ((ChildNodeStuff) currentNode).getParent();
                        // Making the parent the selection lets createNewNode attach the new node
                        // to the parent. The result is a sibling of the node just edited.
                        ShortcutTool.changeNodeSelection(parentNode, whiteboard.getViewer().getShownWorld().getSelected(), whiteboard);
                        NewChildTool.this.createNewNode(whiteboard);
                    } else
                        /***
                         * this is a rootnode, create a child node
                         ***/
                        NewChildTool.this.createNewNode(whiteboard);
                } else
                    /***
                     * not editing, add a child to the selected node
                     ***/
                    NewChildTool.this.createNewNode(whiteboard);
            }
        };

        // Ctrl+Enter toggles editing. With no editor, it opens the whiteboard's editor for the
        // single selected node. Otherwise it stops whatever editor is running, of any kind.
        final AbstractAction stopEditingNode = new AbstractAction("stopNodeEditing", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK)) {
            public void actionPerformed(ActionEvent e) {
                if (whiteboard.getCurrentEditor() == null) {
                    /***
                     * activate editing of the node aka the stuff editor
                     ***/
                    if (ShortcutTool.isNodeSelected(whiteboard.getViewer().getShownWorld().getSelected().getStuffList())) {
                        NodeStuff node = ((NodeStuff) whiteboard.getViewer().getShownWorld().getSelected().getStuffList().get(0));
                        StuffEditor editor = whiteboard.getStuffEditor(node);
                        whiteboard.startEditing(editor, node);
                    }
                } else
                    /***
                     * stop either an editing of a node or an editing using a
                     * shortcut
                     ***/
                    whiteboard.stopEditing();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW lets Insert and Ctrl+Enter fire anywhere in the window, not only
        // inside the whiteboard.
        ActionUtils.bind(whiteboard, JComponent.WHEN_IN_FOCUSED_WINDOW, newNode);
        ActionUtils.bind(whiteboard, JComponent.WHEN_IN_FOCUSED_WINDOW, stopEditingNode);
    }

    /**
     * here we override the default action of the button. To have the default,
     * don't overwrite this
     ***/
    public ToolToggleButton initButton() {
        ToolToggleButton toolToggleButton = super.initButton();
        // Clicking the button also adds a child to the selected node at once. The button must sit
        // inside a Whiteboard, because getAncestorOfClass returns null otherwise.
        toolToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Whiteboard whiteboard = (Whiteboard) SwingUtilities.getAncestorOfClass(Whiteboard.class, (Component) e.getSource());
                NewChildTool.this.createNewNode(whiteboard);
            }
        });
        return toolToggleButton;
    }

    /**
     * This creates a new node. This is the main function of this class
     ***/
    private void createNewNode(Whiteboard whiteboard) {
        /***
         * get the selection of the current world..
         ***/
        Selection userSelection = whiteboard.getViewer().getShownWorld().getSelected();
        /***
         * and get the first node
         ***/
        Iterator iterator = userSelection.stuffIterator();
        Stuff parentNode = null;
        // Exactly one selected stuff is required. An empty selection leaves parentNode null, which
        // fails instanceof. Two or more leave the iterator with a next element.
        if (iterator.hasNext()) {
            parentNode = (Stuff)iterator.next();
        }
        
        /***
         * if only one node is selected and this is really a node ...
         ***/
        if (!iterator.hasNext() && parentNode instanceof NodeStuff) {
            Graphic g = new Graphic();
            // Each new child gets its own TextProperties built from the viewer's current ones.
            // NewChildEditor later sets the box alignment on this object.
            TextProperties textProperties = new TextProperties(whiteboard.getViewer().getCurrentProperties());
            g.setProperties(textProperties);
            
            /***
             * ...start editing of the stuff
             ***/
            whiteboard.cancelEditing();
            whiteboard.startEditing(childEditor, new ChildNodeStuff(g, (NodeStuff)parentNode));
        } else {
            Log.debug("No unambiguous node selected - Could'n add child node");
        }
    }

    /**
     * this tool has no manipulator
     ***/
    public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
        return null;
    }

    /***
     * create the button for this tool
     ***/
    public ToolToggleButton createToolButton() {
        return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.mindmap.newchild"), this), Whiteboard.loadResString("tooltip.mindmap.newchild"));
    }

    /**
     * this tool uses the default cursor
     ***/
    protected Cursor createDefaultCursor() {
        return Cursor.getDefaultCursor();
    }

    /**
     * no new node is really created through this method. If you create a new node, you open an
     * editor for the new node. When you have finished writing the text you exit the editor and then the node is really created
     * with a CreateNodeCommand returned by the editor.
     ***/
    public Command interpretManipulator(Manipulator manipulator) {
        return null;
    }

    /**
     * no search is needed for this tool
     ***/
    public void search(MouseEvent ev, Viewer viewer) {
    }

    /**
     * this method returns always true
     ***/
    public boolean confirmSelected() {
        return true;
    }

    /**
     * This editor places a new child beside its parent, updates the parent's layout while typing,
     * and yields a CreateNodeCommand when editing stops.
     */
    private static class NewChildEditor extends NodesAutoResizeEditor {
        
        /***
         * the direction in which the node is inserted. This is important for children of root nodes.
         ***/
        private int insertDirection;

        /***
         * constructor
         ***/
        public NewChildEditor() {
            super(true);
        }

        /***
         * This method is called for starting editing. As a node can have several
         * layout directions this must be handled here. After looking up the exact
         * position on the whiteboard the setup of the thing is passed to the superclass.
         ***/
        public Component startEditing(Stuff stuff) {
            /***
             * get the neccessary thingies ...
             ***/
            ChildNodeStuff newStuff = (ChildNodeStuff) stuff;

            NodeStuff parentNode = newStuff.getParent();
            
            /*
             * get some context information
             */
            if (parentNode instanceof RootNodeStuff) {
                // A child of the root takes the direction the root hands out next. A deeper child
                // takes its parent's direction.
                insertDirection = ((RootNodeStuff) parentNode).getNextInsertDirection();
            } else {
                insertDirection = ((ChildNodeStuff) parentNode).getDirection();
            }
            
            /**
             * set text box alignment according to direction
             ***/
            TextProperties properties = (TextProperties)newStuff.getGraphic().getProperties();
            properties.setBoxAlignment(insertDirection == NodeStuff.LEFT ? TextProperties.BOX_CENTER_RIGHT : TextProperties.BOX_CENTER_LEFT);
            
            /**
             * compute the location of the new thing
             ***/
            Point location = parentNode.getNextLocation(insertDirection);

            /***
             * set the location
             ***/
            stuff.getGraphic().resize(location.x, location.y, location.x, location.y);

            /***
             * and pass the hot potatoe to the editor ;-).
             ***/
            return super.startEditing(stuff);
        }

        /**
         * When editing is finished, the (new) stuff must be layouted
         ***/
        public Command stopEditing() {
            String text = getText();
            
            ChildNodeStuff childNodeStuff = (ChildNodeStuff)getStuff();
            
            /***
             * if text is empty, then return null
             ***/
            if (text.length() == 0)
                return null;
            
            /***
             * apply text, size and direction to the stuff
             ***/
            childNodeStuff.setText(text);
            // The size is measured after setText so that it matches the new text.
            resizeStuff(TextStuffEditor.getStyledTextSize(getGraphics(), childNodeStuff));
            // Only direct children of the root store a side. Deeper nodes store
            // UNDEFINED_DIRECTION.
            if (childNodeStuff.getParent() instanceof RootNodeStuff) {
                childNodeStuff.setDirection(insertDirection);
            } else {
                childNodeStuff.setDirection(NodeStuff.UNDEFINED_DIRECTION);
            }
            
            /***
             * finally return the command for creating a new node ...
             ***/
            return new CreateNodeCommand(getStuff());
        }

        /**
         * this is used to update the shown stuff according to the the style, e.g. position,
         * metrics etc.
         ***/
        protected void synchBoundsWithStuff() {
            // After the bounds are synced, the parent node's subtree is laid out again, so
            // siblings make room while the new node grows. getParent() below is the editor's Swing
            // container, not the parent node.
            super.synchBoundsWithStuff();
            
            ((ChildNodeStuff)getStuff()).getParent().layout();
            
            if (getParent() != null) {
                getParent().repaint();
            }
        }
        
        /***
         * on cancellation repaint the parent
         ***/
        public void cancelEditing() {
            // getParent() here is the editor's Swing container, which is repainted before the
            // superclass cancels the edit.
            if (getParent() != null) {
                getParent().repaint();
            }
            super.cancelEditing();
        }

    }
}
