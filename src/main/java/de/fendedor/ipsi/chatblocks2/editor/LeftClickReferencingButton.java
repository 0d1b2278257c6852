/*
 * Toggle button that shows a small help window just below itself while it is selected and hides it
 * when it is deselected. The window is created on the first action and reused after that. Showing
 * the window puts the MouseReferenceEditor into left-click referencing by calling
 * setRightClick(false), and hiding it switches back. The window also deselects the button and
 * closes itself when a pending "reference" change is announced on the message model. It follows
 * the owning frame whenever that frame moves.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.text.TextUtilities;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JWindow;

public class LeftClickReferencingButton extends JToggleButton {

    /**
     * Null until the first action fires; after that the same window serves every later toggle.
     */
    ReferenceTipWindow window = null;
    
    private static class ReferenceTipWindow extends JWindow {
    
        private JTextPane textPane;
        
        private JToggleButton button;
        
        private MouseReferenceEditor mouseReferenceEditor;
    
        public ReferenceTipWindow(JToggleButton refToButton, 
                                  MessageModel messageModel, 
                                  MouseReferenceEditor mouseReferenceEditor) {
            super(GUIUtilities.getFrame (refToButton));
            this.button = refToButton;
            this.mouseReferenceEditor = mouseReferenceEditor;
            messageModel.addMessageChangeListener(new MessageChangeListener() {
                public void messageChanged(MessageChangeEvent event) {
                    // Only events fired before the change is applied matter here, so a pending
                    // reference change ends left-click mode.
                    if(event.isChangeDone())
                        return;
                    
                    if(event.getPropertyName ().equals ("reference"))
                    {
                        button.setSelected (false);
                        setVisible (false);
                    }
                }
            });
            // Each move of the frame repositions the window so it stays directly under the button.
            GUIUtilities.getFrame (refToButton).addComponentListener (
                new ComponentAdapter() {
                    public void componentMoved(ComponentEvent e) {
                        updateLocation ();
                    }
                });
            getContentPane ().setLayout (new BorderLayout ());
            textPane = new JTextPane ();
            textPane.setEditable(false);
            textPane.setText (ResLoader.get("reference.leftclickbutton.help"));
            // The text width is fixed at 150 pixels, and TextUtilities.getHeightForWidth gives the
            // height for that width. Adding the pane's insets to both yields the preferred size,
            // so the help text fits without scrolling.
            int width = 150;
            int height = TextUtilities.getHeightForWidth (textPane, width);
            
            Insets insets = textPane.getInsets ();
            Dimension dim = new Dimension (
                    insets.left + insets.right + width,
                    insets.top + insets.bottom + height); 
            
            textPane.setPreferredSize (dim);
            getContentPane ().add (textPane, BorderLayout.CENTER);
            
            pack ();
            // Runs after pack so the window opens right under the button; getLocationOnScreen
            // requires the button to be showing on screen.
            updateLocation ();
        }
        
        private void updateLocation() {
            Point location = button.getLocationOnScreen ();
            Dimension dim = button.getSize ();
            setLocation (location.x, location.y + dim.height);
        }
        
        /**
         * Visibility and editor mode are tied together: visible means setRightClick(false) and
         * hidden means setRightClick(true), including when the model listener hides the window.
         */
        public void setVisible(boolean visible) {
            super.setVisible (visible);
            mouseReferenceEditor.setRightClick (!visible);
            
        }
    }
    
    public LeftClickReferencingButton(final MessageModel messageModel, 
            					final MouseReferenceEditor referenceEditor) {
        final ImageIcon icon = ImageUtilities.getImageIcon ("de/fendedor/ipsi/chatblocks2/res/refTo.gif", this); 
        AbstractAction action = new AbstractAction (null, icon) {
            public void actionPerformed(ActionEvent e) {
                if(window == null) {
                    window = new ReferenceTipWindow(LeftClickReferencingButton.this, 
                            messageModel, 
                            referenceEditor);
                }
                // When the action fires, the toggle has already changed its selected state, so the
                // window's visibility follows the button.
                window.setVisible (isSelected ());
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, ResLoader.get ("reference.leftclickbutton.tooltip"));
        setAction (action);
    }
    
}
