/*
 * Compact message editor with a scrollable text pane in the center and a small typing-awareness
 * label in the south of its content pane. The constructor builds a TypingAwarenessModel and wires
 * it in both directions. A sender on the message model reports typing when the text goes from
 * empty to non-empty and stopping when it goes back. A change listener on the awareness model
 * rewrites the label with the users who are currently typing. Only the send button is shown.
 * getReferenceOutLocation gives the point where a reference leaves the editor on a chosen side.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.awareness.TypingAwarenessModel;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.mathexpression.mathExpr.utils.FormulaPreview;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.DockedTitlePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class MessageEditor extends AbstractMessageEditor {
    
    private JLabel typingAwarenessLabel;
    
    private TypingAwarenessModel typingAwarenessModel;
    
    private JPanel awarenessPane;

    public MessageEditor(
            MessageModel model, 
            boolean withCloseButton) {
        super (model, withCloseButton);
        // The label must exist before the awareness model is built, because
        // createTypingAwarenessModel hands getTypingAwarenessLabel() to its listener; swapping
        // these two lines would pass null.
        typingAwarenessLabel = createTypingAwarenessLabel ();
        typingAwarenessModel = createTypingAwarenessModel ();
        awarenessPane = new JPanel(new BorderLayout());
        awarenessPane.add (typingAwarenessLabel, BorderLayout.CENTER);
        getContentPane ().add (awarenessPane, BorderLayout.SOUTH);
    }   
    
    /**
     * Creates the JLabel indicating the "typing awareness" to display.
     * 
     * @return the JLabel to display the typing awareness.
     */
    protected JLabel createTypingAwarenessLabel() {
        // A single space instead of empty text makes the label reserve a line of height even when
        // nobody is typing.
        JLabel taLabel = new JLabel (" ");
        Font font = taLabel.getFont ();
        // Two points smaller than the default label font, e.g. 12 becomes 10.
        float nsize = font.getSize2D() - 2; 
        taLabel.setFont (font.deriveFont(nsize));
        return taLabel;
    }
    
    protected JLabel getTypingAwarenessLabel() {
        return typingAwarenessLabel;
    }

    public JPanel getAwarenessPane() {
        return awarenessPane;
    }
    
    
    public MessageEditor(
            MessageModel model, 
            boolean withCloseButton,
            MouseReferenceEditor referenceEditor) {
        this (model, withCloseButton);
        // Same as the two-argument constructor, plus a preferred size of 200x95 for the whole
        // editor.
        setPreferredSize (new Dimension (200, 95));
    }
    
    
    public TypingAwarenessModel getTypingAwarenessModel() {
        return typingAwarenessModel;
    }

    /**
     * Removes the border and adds the scrollable message area.
     */
    protected void prepareGUI() {
        super.prepareGUI();
        // Clearing the border and turning off opacity lets the surrounding container show through
        // the editor.
        setBorder (null);            
        setOpaque (false);
        
        // Horizontal scrolling is turned off, so long lines wrap in the text pane and only a
        // vertical scrollbar can appear.
        JScrollPane sp = new JScrollPane (getMessageArea (),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        sp.setPreferredSize (new Dimension(200,50));
        getContentPane ().add (sp, BorderLayout.CENTER);
        // Cancel is hidden here; createButtonPanel does not add it either.
        getCancelButton ().setVisible (false);
    }
    
    protected TypingAwarenessModel createTypingAwarenessModel() {
        TypingAwarenessModel ret = new TypingAwarenessModel();
        // Data flows from text edits to the sender, into the awareness model, and through the
        // listener into the label.
        getMessageModel().addMessageChangeListener(createTypingAwarenessSender(ret));
        ret.addChangeListener (createTypingAwarenessListener(ret, getTypingAwarenessLabel ())); 
        return ret;
    }
    
    /**
     * Method to create the action to display the typing awareness.
     * 
     * @param model the TypingAwarenessModel managing the awareness informations.
     * @param awarenessView The JLabel to disply the value.
     * 
     * @return the ChangeListener handling the model changes.
     */
    protected ChangeListener createTypingAwarenessListener(
            TypingAwarenessModel model,
            JLabel awarenessView) {
        return new TypingAwarenessListener(model, awarenessView);
    }
    
    /**
     * Creates the listenaer to send the typing awareness informations
     * to the TypingAwarenessModel. 
     * 
     * @param model the model to send informations to.
     * 
     * @return the MessageChangeListener handling the message change events.
     */
    protected MessageChangeListener createTypingAwarenessSender(TypingAwarenessModel model) {
        return new TypingAwarenessSender(model);
    }
    
    protected static class TypingAwarenessSender implements MessageChangeListener {
        boolean typing = false;
        private TypingAwarenessModel typingAwarenessModel;
        
        public TypingAwarenessSender(TypingAwarenessModel typingAwarenessModel) {
            this.typingAwarenessModel = typingAwarenessModel;
        }


        public void messageChanged(MessageChangeEvent event) {
            // Events fired before a change is applied are ignored; only applied text changes are
            // considered.
            if(!event.isChangeDone()) return; 
            if(event.getPropertyName ().equals ("text")) 
            {
                String newText = (String)event.getNewValue();
                String oldText = (String)event.getOldValue();
                
                // Typing starts when the text goes from null or "" to something, e.g. "" → "h",
                // and stops on the reverse, e.g. "h" → "". A change between two non-empty texts,
                // such as "h" → "hi", sends nothing.
                if(t1EmptyAndt2NotEmpty(oldText, newText)) {
                    typingAwarenessModel.sendIsTyping ();
                } else if(t1EmptyAndt2NotEmpty(newText, oldText)) {
                    typingAwarenessModel.sendStopsTyping();
                }
            }
        }
            
        private boolean t1EmptyAndt2NotEmpty(String t1, String t2) {
            // True when t1 is null or empty and t2 has at least one character.
            return ( t1 == null || "".equals (t1)) && t2 != null && !"".equals (t2);
        }
    }
    
    protected static class TypingAwarenessListener implements ChangeListener {
        private StringBuffer typingBuffer;
        
        private TypingAwarenessModel typingAwarenessModel;
        
        private JLabel awarenessView;

        public TypingAwarenessListener(
                TypingAwarenessModel typingAwarenessModel,
                JLabel awarenessView) {
            this.typingAwarenessModel = typingAwarenessModel;
            this.awarenessView = awarenessView;
            typingBuffer = new StringBuffer();
        }

        /**
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent e) {
            // The label is rebuilt from the model's current list, e.g. users u1 and u2 give "u1,
            // u2 " followed by the typing.label.are resource text and a space; a single user gets
            // typing.label.is instead.
            List typingUsers = typingAwarenessModel.getTypingUsers();
            final int size = typingUsers.size(); 
            if(size > 0) {
                
                for (int i = 0; i < size; i++) 
                {
                    String user = (String) typingUsers.get(i);
                    typingBuffer.append (user).append (", ");
                }
                // This is reached only when size > 0, so the buffer always ends with one ", " from
                // the loop to remove.
                typingBuffer.setLength (typingBuffer.length() - 2);
                if(size == 1)
                    typingBuffer.append (" ").append (ResLoader.get("typing.label.is"));
                else
                    typingBuffer.append (" ").append (ResLoader.get("typing.label.are"));
            } 
            // The space is added in every case, so an empty list yields " " and the label keeps
            // its height.
            typingBuffer.append(' ');
            awarenessView.setText (typingBuffer.toString());
            // The buffer is reused across events, so it is emptied after each update.
            typingBuffer.setLength(0);
        }
        
    }
    
    protected JPanel createButtonPanel(JButton send, JButton cancel) {
        JPanel ret = new JPanel();
        ret.setLayout(new BorderLayout());
        // Send is the only button placed, and it fills the BorderLayout center of the panel.
        ret.add(send);
        DockedTitlePanel.setupAsSmallButton (send);
        ret.setOpaque (false);
        BorderFactory.addInnerSpaceW (ret);
        return ret;
    }

    /**
     * Starts from the center of the message area, converted into this editor's coordinates. The
     * stick value then moves one coordinate to 2 pixels outside the editor's edge, and any other
     * value keeps the center point. For example, a 200x95 editor with stick 2 gets y = 97 and
     * keeps the center x.
     */
    public ViewPoint getReferenceOutLocation(IReference reference, int stick) {
        JTextComponent textArea = getMessageArea();
        int x = textArea.getWidth () / 2;
        int y = textArea.getHeight() / 2;
        ViewPoint ret = new ViewPoint(SwingUtilities.convertPoint(textArea, x, y, this));
        switch (stick) {
            case 1 : ret.x = -2; break;                          // west
            case -2: ret.y = -2; break;                          // north
            case -1: ret.x = this.getWidth () + 2; break;        // east
            case 2 : ret.y = this.getHeight () + 2; break;       // south
        }
        return ret;
    }
    
    protected JTextComponent createMessageArea() {
        // Minimum and maximum size are 200x50; the preferred size follows the text, so the
        // scroll pane (preferred 200x50) can scroll longer messages.
        JTextPane txtPane = new JTextPane();
        // The FormulaPreview is only given the pane; no reference to it is kept here.
        new FormulaPreview(txtPane);
        txtPane.setMaximumSize (new Dimension(200,50));
        txtPane.setMinimumSize(new Dimension(200,50));
        return txtPane;
    }

    
}
