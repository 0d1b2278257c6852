package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Class GUIUtilities.
 */
public class GUIUtilities implements GUIConstants
{
    /**
     * Gets the j frame.
     *
     * @param comp
     *            the comp
     *
     * @return the j frame
     */
    public static JFrame getJFrame(Component comp)
    {
        // A component that is itself a JFrame is returned directly, because getAncestorOfClass
        // searches only the parents of comp.
        if (comp instanceof javax.swing.JFrame)
            return (JFrame)comp;

        // The JFrame class is loaded on first use and cached in jFrameClass. The result is null
        // when comp has no JFrame ancestor.
        return (JFrame) SwingUtilities.getAncestorOfClass(jFrameClass == null
                                                          ? jFrameClass = loadClass("javax.swing.JFrame")
                                                          : jFrameClass, comp);
    }

    /**
     * Gets the frame.
     *
     * @param comp
     *            the comp
     *
     * @return the frame
     */
    public static Frame getFrame(Component comp)
    {
        if (comp instanceof java.awt.Frame)
            return (Frame)comp;

        // This works like getJFrame but matches any AWT Frame, with the class cached in
        // frameClass.
        return (Frame) SwingUtilities.getAncestorOfClass(frameClass == null
                                                         ? frameClass = loadClass("java.awt.Frame") : frameClass, comp);
    }

    /**
     * Gets the window.
     *
     * @param comp
     *            the comp
     *
     * @return the window
     */
    public static Window getWindow(Component comp)
    {
        // Unlike getJFrame and getFrame, a comp that is itself a Window is not returned; only its
        // ancestors are searched.
        return (Window) SwingUtilities.getAncestorOfClass(windowClass == null
                                                          ? windowClass = loadClass("java.awt.Window") : windowClass, comp);
    }

    /**
     * Gets the ancestor of class.
     *
     * @param className
     *            the class name
     * @param comp
     *            the comp
     *
     * @return the ancestor of class
     */
    public static Component getAncestorOfClass(String className, Component comp)
    {
        // A class name that cannot be loaded yields null, the same result as having no matching
        // ancestor.
        try
        {
            return SwingUtilities.getAncestorOfClass(Class.forName(className), comp);
        } catch (ClassNotFoundException e)
        {
            // Wird hier eigentlich ignoriert.
        }

        return null;
    }

    /**
     * Configure frame.
     *
     * @param comp
     *            the comp
     * @param title
     *            the title
     * @param screenEdgeRatio
     *            the screen edge ratio
     */
    public static void configureFrame(Component comp, String title, int screenEdgeRatio)
    {
        // The same percentage applies to both the screen width and the screen height.
        configureFrame(comp, title, screenEdgeRatio, screenEdgeRatio);
    }

    /**
     * Configures the Frame related to <code>comp</code> in case <code>comp</code> is no Frame it  will be the closest Frame upwards in the view hierachy which will configured.
     *
     * @param comp      Comp.
     * @param title     Title for the Frame.
     * @param widthPercent  How wide, relative to the screen width, in percent.
     * @param heightPercent How tall, relative to the screen height, in percent.
     */
    public static void configureFrame(Component comp, String title, int widthPercent, int heightPercent)
    {
        // Frames configured through this overload are always resizable.
        configureFrame(comp, title, widthPercent, heightPercent, true);

    }

    /**
     * Configure frame later.
     *
     * @param comp
     *            the comp
     * @param title
     *            the title
     * @param screenEdgeRatio
     *            the screen edge ratio
     */
    public static void configureFrameLater(final Component comp, final String title, final int screenEdgeRatio)
    {
        configureFrameLater(comp, title, screenEdgeRatio, screenEdgeRatio);
    }

    /**
     * Configure frame later.
     *
     * @param comp
     *            the comp
     * @param title
     *            the title
     * @param widthPercent
     *            the widthPercent
     * @param heightPercent
     *            the heightPercent
     */
    public static void configureFrameLater(final Component comp, final String title, final int widthPercent, final int heightPercent)
    {
        configureFrameLater(comp, title, widthPercent, heightPercent, true);

    }

    /**
     * Configure frame later.
     *
     * @param comp
     *            the comp
     * @param title
     *            the title
     * @param widthPercent
     *            the widthPercent
     * @param heightPercent
     *            the heightPercent
     * @param resizable
     *            whether the frame is resizable
     */
    public static void configureFrameLater(final Component comp, final String title, final int widthPercent, final int heightPercent,
            final boolean resizable)
    {
        // The Thread object serves only as a Runnable and is never started. The configuration runs
        // later on the event dispatch thread.
        SwingUtilities.invokeLater(new Thread() {
            public void run()
            {
                configureFrame(comp, title, widthPercent, heightPercent, resizable);
            }
        });
    }

    /**
     * Configure frame.
     *
     * @param comp
     *            the comp
     * @param title
     *            the title
     * @param widthPercent
     *            the widthPercent
     * @param heightPercent
     *            the heightPercent
     * @param resizable
     *            whether the frame is resizable
     */
    public static void configureFrame(Component comp, String title, int widthPercent, int heightPercent, boolean resizable)
    {
        try
        {
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Sizes are percentages of the full screen, truncated by integer division. A 1280x1024
            // screen at 50 and 75 percent gives 640x768.
            int width = dim.width * widthPercent / 100;
            int height = dim.height * heightPercent / 100;
            // The frame sits flush with the right screen edge and at the top. A 640-wide frame on
            // a 1280-wide screen gets locX 640.
            int locX = dim.width - width;
            int locY = 0;

            Frame frame = null;
            // comp must be a Frame or lie inside one. Otherwise frame is null and the resulting
            // exception is caught and logged below.
            if (comp instanceof java.awt.Frame)
                frame = (Frame)comp;
            else
                frame = (Frame)getAncestorOfClass("java.awt.Frame", comp);

            frame.pack();
            frame.setLocation(locX, locY);
            frame.setSize(width, height);
            frame.setResizable(resizable);
            frame.setTitle(title);
            frame.toFront();
        } catch (Exception ex)
        {
            // Every failure, including a missing Frame, is logged and swallowed, so callers never
            // see an exception.
            Log.error("Something went wrong during setting up the enclosing Frame");
            ex.printStackTrace();
        }
    }

    /**
     * Sets the title of the Frame related to <code>comp</code>. In case we can't set the title nothing happens at all.
     *
     * @param comp      Is an arbitrary Component. The Frame we set the title for is its closest ancestor.
     * @param title     New title of the Frame.
     */
    public static void setFrameTitleLater(final Component comp, final String title)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // A comp that is itself a Frame is not matched here, because only its parents are
                // searched. In that case the title stays unchanged.
                Frame frame = (Frame) SwingUtilities.getAncestorOfClass(frameClass == null
                                                                        ? frameClass = loadClass("java.awt.Frame") : frameClass, comp);
                if (frame != null)
                    frame.setTitle(title);
            }
        });
    }

    /**
     * Sets the dividerLocationLater attribute of the GUIUtilities object.
     *
     * @param pane
     *            The new dividerLocationLater value
     * @param divLoc
     *            The new dividerLocationLater value
     */
    public static void setDividerLocationLater(final JSplitPane pane, final double divLoc)
    {
        // This overload takes a proportion of the pane's current size, and JSplitPane rejects
        // values outside 0.0 to 1.0. The call is queued behind events already pending on the event
        // dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                pane.setDividerLocation(divLoc);
            }
        });
    }

    /**
     * Set the divider location of the passed splitpane in a later moment.
     *
     * @param pane      Splitpane which divider location should change.
     * @param divLoc    The new value for the divider location.
     */
    public static void setDividerLocationLater(final JSplitPane pane, final int divLoc)
    {
        // This overload sets an absolute pixel position and is also deferred to the event dispatch
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                pane.setDividerLocation(divLoc);
            }
        });
    }

    /**
     * Set the width of the preferredSize of the passed JComponent to the given width value.
     *
     * @param comp JComponent which preferredSize's width should be changed.
     * @param width The new value for the preferredSize's width.
     */
    public static void setPreferredWidth(JComponent comp, int width)
    {
        // Only the width changes; the current preferred height is kept. Once set, the preferred
        // size is fixed and no longer recomputed from the UI delegate or layout.
        Dimension dim = comp.getPreferredSize();
        dim.width = width;
        comp.setPreferredSize(dim);
    }

    /**
     * Set the height of the preferredSize of the passed JComponent to the given height value.
     *
     * @param comp JComponent which preferredSize's height should be changed.
     * @param height The new value for the preferredSize's height.
     */
    public static void setPreferredHeight(JComponent comp, int height)
    {
        // Only the height changes; the current preferred width is kept. The preferred size is
        // fixed from now on.
        Dimension dim = comp.getPreferredSize();
        dim.height = height;
        comp.setPreferredSize(dim);
    }

    /**
     * Adjust the sizes of the given buttons to equal widths and heights. The max sizes are taken. The size is computed from the label texts and icons plus
     * the border insets of the first button.
     *
     * @param btns JButton[]
     *
     * @return dimension of the buttons
     */
    public static Dimension equalizeButtonSizes(JButton[] btns)
    {
        // Calculate max width and height sizes
        if (btns.length == 0)
            return new Dimension(0, 0);

        String[] labels = new String[btns.length];
        Icon[] icons = new Icon[btns.length];
        boolean containsIcon = false;

        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = btns[i].getText();
            icons[i] = btns[i].getIcon();
            if (icons[i] != null && !containsIcon)
                containsIcon = true;
        }

        int i = 0;
        Dimension maxSize = new Dimension(0, 0);
        Rectangle2D textBounds = null;
        // All labels are measured with the first button's font, so buttons with other fonts are
        // sized as if they used that font.
        FontMetrics fm = btns[0].getFontMetrics(btns[0].getFont());
        Graphics g = btns[0].getGraphics();

        for (i = 0; i < labels.length; i++)
        {
            textBounds = fm.getStringBounds(labels[i], g);
            // Width and height track the largest label extents, truncated to int.
            maxSize.width = Math.max(maxSize.width, (int) textBounds.getWidth());
            maxSize.height = Math.max(maxSize.height, (int) textBounds.getHeight());
            if (icons[i] != null)
            {
                int iconHeight = icons[i].getIconHeight();
                int iconWidth = icons[i].getIconWidth();
                // A button with an icon needs its label width plus its icon width and a 4-pixel
                // gap. For example, a 16-pixel icon adds 20 to that button's label width.
                maxSize.width = Math.max(maxSize.width, (int) textBounds.getWidth() + iconWidth + 4);
                maxSize.height = Math.max(maxSize.height, iconHeight);
            }
        }

        // The first button must have a border. Its insets are added once to each dimension, after
        // all labels are measured.
        Insets buttonBorder = btns[0].getBorder().getBorderInsets(btns[0]);
        maxSize.width += buttonBorder.left + buttonBorder.right;
        maxSize.height += buttonBorder.top + buttonBorder.bottom;

        // Adjust every button to current maximum size
        for (i = 0; i < btns.length; i++)
        {
            // Preferred and maximum sizes become equal; minimum size is left untouched. The
            // returned Dimension is the one applied here.
            btns[i].setPreferredSize(maxSize);
            btns[i].setMaximumSize(maxSize);
        }

        return maxSize;
    }

    /**
     * Adjust the passed vector of buttons to the size of the biggest button from this vector. Call <code>equalizeButtonSizes(JButton[] btns)</code> after converting the passed vector.
     *
     * @param buttons Vector with all buttons to come.
     *
     * @return Dimension of biggest button.
     */
    public static Dimension equalizeButtonSizes(Vector buttons)
    {
        // An empty vector gives 0x0 without touching any button, matching the array overload.
        if (buttons.isEmpty())
            return new Dimension(0, 0);

        JButton[] btns = new JButton[buttons.size()];
        for (int k = 0; k < buttons.size(); k++)
        {
            // An element that is not a JButton leaves its array slot null.
            if (buttons.get(k) instanceof JButton)
                btns[k] = (JButton) buttons.get(k);
        }

        return equalizeButtonSizes(btns);
    }

    /**
     * Method getAllComponentsOfClass.
     *
     * @param comp
     *            Container
     * @param c
     *            Class
     *
     * @return List
     */
    public static List getAllComponentsOfClass(Container comp, Class c)
    {
        // This collects every descendant at any depth that is an instance of c, in depth-first
        // order. comp itself is never included.
        List allChildComponents = new java.util.Vector();
        getAllComponents(comp, allChildComponents, c);
        return allChildComponents;
    }

    /**
     * Method getAllComponents.
     *
     * @param comp
     *            Container
     *
     * @return List
     */
    public static List getAllComponents(Container comp)
    {
        List allChildComponents = new java.util.Vector();
        // Passing Component as the filter makes every descendant match.
        getAllComponents(comp, allChildComponents, componentClass == null ? componentClass = loadClass("java.awt.Component") : componentClass);
        return allChildComponents;
    }

    /**
     * Method getAllComponents.
     *
     * @param comp
     *            Container
     * @param allChildComponents
     *            List
     * @param c
     *            Class
     */
    private static void getAllComponents(Container comp, java.util.List allChildComponents, Class c)
    {
        Component[] childComponents = comp.getComponents();
        for (int i = 0; i < childComponents.length; i++)
        {
            Component someChildComponent = childComponents[i];
            // A matching child is still descended into, so nested matches are found too. A parent
            // is always added before its children.
            if (c.isInstance(someChildComponent))
                allChildComponents.add(someChildComponent);
            if (someChildComponent instanceof Container)
                getAllComponents((Container) someChildComponent, allChildComponents, c);
        }
    }

    /**
     * Tries to bring the passed rectangle into view, specified in view coordinate system.
     *
     * @param comp          Which view should be scrolled?
     * @param rect          Which rectangle should be in the view?
     */
    public static void scrollToRectangle(JComponent comp, Rectangle rect)
    {
        // Nothing happens unless comp is the direct view of a JViewport, such as the content of a
        // JScrollPane.
        if (!(comp.getParent() instanceof javax.swing.JViewport))
            return;
        JViewport editorsViewport = (JViewport)comp.getParent();
        Rectangle editorsVisiblePart = editorsViewport.getViewRect();
        // Scrolling happens only when rect is not already fully visible.
        if (!editorsVisiblePart.contains(rect))
        {
            // The top of rect moves to the top of the view, and the horizontal scroll position is
            // always reset to 0.
            editorsViewport.setViewPosition(new Point(0, rect.y));
        }
    }

    /**
     * Converts the bounding rectangle of comp so that it is located inside of parent. If comp is null the method returns null as well.
     *
     * @param comp      Component which bounds we want to get in reference to parent. Might be null.
     * @param parent    Container with reference coordinate system.
     *
     * @return The bounds of comp in reference to parent.
     */
    public static Rectangle getBoundsInPanel(Component comp, Component parent)
    {
        if (comp == null)
            return null;
        // getBounds is relative to comp's parent, so the conversion starts from getParent() rather
        // than from comp.
        return SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), parent);
    }

    /**
     * Method getVisibleBoundsInPanel.
     *
     * @param comp Component
     * @param parent Component
     *
     * @return A rectangle which can be used in a repaint call to repaint comp, or null if comp or parent is null.
     */

    public static Rectangle getVisibleBoundsInPanel(Component comp, Component parent)
    {
        if (comp == null || parent == null)
            return null;

        int width = comp.getWidth();
        int height = comp.getHeight();

        int x = 0;
        int y = 0;

        Component actualComp = comp;
        Component actualCompParent;
        // The walk goes from comp upward, summing offsets. It stops at parent, or at the top of
        // the hierarchy when parent is not an ancestor.
        while (actualComp != null && actualComp != parent)
        {
            actualCompParent = actualComp.getParent();
            // Inside a viewport, the rectangle is shifted by the scroll position and clipped to
            // the visible area instead of adding an offset. Example: x=50, width=100, view at x=80
            // and 60 wide. Then rectX=-30, x=0, and 30 is cut on the left. The right end at 70 is
            // clipped to 60, cutting 10. The width becomes 60. The next step adds the viewport's
            // own position.
            if (actualCompParent instanceof JViewport)
            {
                JViewport jv = (JViewport) actualCompParent;
                Rectangle viewRect = jv.getViewRect();
                int rectX = x - viewRect.x;
                int rectY = y - viewRect.y;
                x = Math.min(Math.max(rectX, 0), viewRect.width);
                y = Math.min(Math.max(rectY, 0), viewRect.height);

                int deltaWidthLeft = Math.abs(rectX - x);
                int deltaHeightTop = Math.abs(rectY - y);

                int rectWidth = rectX + width;
                int rectHeight = rectY + height;

                rectWidth = Math.min(Math.max(rectWidth, 0), viewRect.width);
                rectHeight = Math.min(Math.max(rectHeight, 0), viewRect.height);

                int deltaWidthRight = Math.abs(rectX + width - rectWidth);
                int deltaHeightBottom = Math.abs(rectY + height - rectHeight);

                width = width - deltaWidthLeft - deltaWidthRight;
                height = height - deltaHeightTop - deltaHeightBottom;
            } else
            {
                x += actualComp.getX();
                y += actualComp.getY();
            }
            actualComp = actualCompParent;
        }

        return new Rectangle(x, y, width, height);
    }


    /**
     * Activates WindowsSelectionBehaviour for the given list, meaning e.g. by the use of Ctrl + arrow keys to move around.
     *
     * @param jl List where behaviour should be changed.
     */
    public static void addWindowsSelectionBehaviour(JList jl)
    {
        KeyStroke ksCtrlSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK);
        KeyStroke ksCtrlDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK);
        KeyStroke ksCtrlUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK);

        // Ctrl+Down and Ctrl+Up move the lead by one row with wraparound. Ctrl+Space keeps the
        // lead with step 0.
        Action ctrlDownAction = new KeyMoveAction("CTRLDOWN", ksCtrlDown, 1, jl);
        Action ctrlUpAction = new KeyMoveAction("CTRLUP", ksCtrlUp, -1, jl);
        Action ctrlSpaceAction = new KeyMoveAction("CTRLSPACE", ksCtrlSpace, 0, jl)
        {
            // This override toggles only the lead row's selection and leaves all other selected
            // rows as they are.
            protected void handleNewIndex(JList list, int nextIndex)
            {
                if (list.isSelectedIndex(nextIndex))
                    list.removeSelectionInterval(nextIndex, nextIndex);
                else
                    list.addSelectionInterval(nextIndex, nextIndex);
            }
        };
        ((KeyMoveAction) ctrlDownAction).registerAction(jl);
        ((KeyMoveAction) ctrlUpAction).registerAction(jl);
        ((KeyMoveAction) ctrlSpaceAction).registerAction(jl);
    }

    /**
     * Class GUIUtilities.KeyMoveAction.
     */
    public static class KeyMoveAction extends AbstractAction
    {
        /**
         * step is added to the lead selection index: 1 moves down, -1 moves up, and 0 stays.
         */
        private int step;
        private String actionCommand;
        private KeyStroke keyStroke;
        private JList targetList;

        /**
         * Gets the action command.
         *
         * @return the action command
         */
        public String getActionCommand()
        {
            return actionCommand;
        }

        /**
         * Gets the key stroke.
         *
         * @return the key stroke
         */
        public KeyStroke getKeyStroke()
        {
            return keyStroke;
        }

        /**
         * Instantiates a new key move action.
         *
         * @param actionCommand
         *            the action command
         * @param keyStroke
         *            the key stroke
         * @param step
         *            the step
         * @param actualList
         *            the actual list
         */
        public KeyMoveAction(String actionCommand, KeyStroke keyStroke, int step, JList actualList)
        {
            this.actionCommand = actionCommand;
            this.keyStroke = keyStroke;
            this.step = step;
            targetList = actualList;
        }

        /**
         * Action performed.
         *
         * @param e
         *            the e
         */
        public void actionPerformed(ActionEvent e)
        {
            // When no target list was given, the event source must be a JList.
            JList list = targetList == null ? (JList) e.getSource() : targetList;

            // This hook runs before the lead moves; by default it does nothing.
            handleOldIndex(list, list.getLeadSelectionIndex());
            int nextIndex = computeNextIndex(list.getModel().getSize(), list.getLeadSelectionIndex());
            selectNewIndex(list, nextIndex);
        }

        /**
         * Handle old index.
         *
         * @param list
         *            the list
         * @param oldIndex
         *            the old index
         */
        protected void handleOldIndex(JList list, int oldIndex)
        {
        }

        /**
         * Handle new index.
         *
         * @param list
         *            the list
         * @param nextIndex
         *            the next index
         */
        protected void handleNewIndex(JList list, int nextIndex)
        {
            // With the default selection model, both add and remove also move the lead and anchor
            // to nextIndex. The lead therefore moves while the set of selected rows stays the
            // same.
            ListSelectionModel listSelectionModel = list.getSelectionModel();
            if (listSelectionModel.isSelectionEmpty())
                listSelectionModel.removeSelectionInterval(nextIndex, nextIndex);
            else if (listSelectionModel.isSelectedIndex(nextIndex))
                listSelectionModel.addSelectionInterval(nextIndex, nextIndex);
            else
                listSelectionModel.removeSelectionInterval(nextIndex, nextIndex);
        }

        /**
         * Select new index.
         *
         * @param list
         *            the list
         * @param nextIndex
         *            the next index
         */
        private void selectNewIndex(JList list, int nextIndex)
        {
            // Indices outside the model are ignored. With an empty model, computeNextIndex yields
            // 0 or -1, and nothing happens.
            if ((nextIndex >= 0) && (nextIndex < list.getModel().getSize()))
            {
                handleNewIndex(list, nextIndex);
                list.ensureIndexIsVisible(nextIndex);
            }
        }

        /**
         * Compute next index.
         *
         * @param size
         *            the size
         * @param leadSelectionIndex
         *            the lead selection index
         *
         * @return the int
         */
        private int computeNextIndex(int size, int leadSelectionIndex)
        {
            // The index wraps at both ends. With 5 rows, lead 4 and step 1 give 0, and lead 0 and
            // step -1 give 4. With no lead (-1), step 1 gives row 0 and step -1 gives the last
            // row.
            int nextIndex = leadSelectionIndex + step;
            if (nextIndex < 0)
                nextIndex = size - 1;
            else if (nextIndex >= size)
                nextIndex = 0;
            return nextIndex;
        }

        /**
         * Register action.
         *
         * @param comp
         *            the comp
         */
        public void registerAction(JComponent comp)
        {
            // The binding goes into the focused-component input map, so the key works only while
            // comp has focus. The command string links the key stroke to this action.
            comp.getInputMap().put(getKeyStroke(), getActionCommand());
            comp.getActionMap().put(getActionCommand(), this);
        }
    }

    /**
     * getTransform hands out these shared static instances, so callers must not modify them.
     */
    public static AffineTransform noTransform = new AffineTransform();
    /**
     * Arguments are m00, m10, m01, m11, m02, m12, so turn90 maps (1,0) to (0,1). None of these
     * transforms translate, so results stay placed around the origin.
     */
    public static AffineTransform turn90 = new AffineTransform(0f, 1f, -1f, 0f, 0f, 0f);
    public static AffineTransform turn180 = new AffineTransform(-1f, 0f, 0f, -1f, 0f, 0f);
    public static AffineTransform turn270 = new AffineTransform(0f, -1f, 1f, 0f, 0f, 0f);
    public static AffineTransform mirrorAtVert = new AffineTransform(-1f, 0f, 0f, 1f, 0f, 0f);
    public static AffineTransform mirrorAtHor = new AffineTransform(1f, 0f, 0f, -1f, 0f, 0f);
    /**
     * turn90AndMirrorAtHor swaps x and y; turn270AndMirrorAtHor maps (x,y) to (-y,-x).
     */
    public static AffineTransform turn90AndMirrorAtHor = new AffineTransform(0f, 1f, 1f, 0f, 0f, 0f);
    public static AffineTransform turn270AndMirrorAtHor = new AffineTransform(0f, -1f, -1f, 0f, 0f, 0f);

    // Dot positioining.
    public final static int BOTTOMLEFT = 0;
    public final static int BOTTOMRIGHT = 1;

    public final static int TOPLEFT = 2;
    public final static int TOPRIGHT = 3;

    public final static int LEFTBOTTOM = 4;
    public final static int LEFTTOP = 5;

    public final static int RIGHTBOTTOM = 6;
    public final static int RIGHTTOP = 7;

    /**
     * TOPLEFT is the untransformed orientation. Any dotLocation outside 0 to 7 returns null.
     */
    public static AffineTransform getTransform(int dotLocation)
    {
        AffineTransform transform = null;

        switch (dotLocation)
        {
            case GUIUtilities.BOTTOMLEFT:
                transform = mirrorAtHor;
                break;
            case GUIUtilities.BOTTOMRIGHT:
                transform = turn180;
                break;
            case GUIUtilities.TOPLEFT:
                transform = noTransform;
                break;
            case GUIUtilities.TOPRIGHT:
                transform = mirrorAtVert;
                break;
            case GUIUtilities.LEFTBOTTOM:
                transform = turn90;
                break;
            case GUIUtilities.LEFTTOP:
                transform = turn90AndMirrorAtHor;
                break;
            case GUIUtilities.RIGHTBOTTOM:
                transform = turn270AndMirrorAtHor;
                break;
            case GUIUtilities.RIGHTTOP:
                transform = turn270;
                break;
        }

        return transform;
    }

    public static void doItInEventDispatchingThread(Runnable r)
    {
        // On the event dispatch thread, r runs immediately. Otherwise it is queued and this
        // returns at once, so r may not have run yet.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    public static Rectangle getDesktopBounds()
    {
        Rectangle result = new Rectangle();

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        // The bounds of every configuration of every screen are merged into one rectangle in
        // virtual-desktop coordinates.
        for (int j = 0; j < gs.length; j++)
        {
            GraphicsDevice gd = gs[j];
            GraphicsConfiguration[] gc = gd.getConfigurations();
            for (int i = 0; i < gc.length; i++)
                result = result.union(gc[i].getBounds());
        }

        return result;
    }

    /**
     * r is returned unchanged if it fits inside some screen configuration. Otherwise it is moved,
     * never resized, onto the screen it overhangs least.
     */
    public static Rectangle getVisibleRectangle(Rectangle r)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        Rectangle nearestBounds = null;
        double distance = Double.MAX_VALUE;

        for (int j = 0; j < gs.length; j++)
        {
            GraphicsDevice gd = gs[j];
            GraphicsConfiguration[] gc = gd.getConfigurations();
            for (int i = 0; i < gc.length; i++)
            {
                Rectangle bounds = gc[i].getBounds();
                Rectangle union = bounds.union(r);

                if (union.equals(bounds))
                    return r;

                // Distance is the squared growth of the union over the screen. Overhanging 30
                // pixels right and 40 below gives 30*30+40*40=2500.
                double delta = (union.width - bounds.width) * (union.width - bounds.width) + (union.height - bounds.height) * (union.height - bounds.height);

                if (delta < distance)
                {
                    distance = delta;
                    nearestBounds = bounds;
                }
            }
        }

        Rectangle result = new Rectangle(r);
        // The left and top edges are checked first. Example: on a screen spanning 0 to 1920,
        // r.x=1800 with width 300 moves to x=1620.
        if (r.x < nearestBounds.x)
            result.x = nearestBounds.x;
        else if (r.x + r.width > nearestBounds.x + nearestBounds.width)
            result.x = nearestBounds.x + nearestBounds.width - r.width;

        if (r.y < nearestBounds.y)
            result.y = nearestBounds.y;
        else if (r.y + r.height > nearestBounds.y + nearestBounds.height)
            result.y = nearestBounds.y + nearestBounds.height - r.height;

        return result;
    }

    // Cache for classes.
    static Class jFrameClass;
    static Class frameClass;
    static Class windowClass;
    static Class componentClass;


    /**
     * A missing class is rethrown as an Error carrying the original cause, so callers need no
     * checked exception handling.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException x)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }
}
