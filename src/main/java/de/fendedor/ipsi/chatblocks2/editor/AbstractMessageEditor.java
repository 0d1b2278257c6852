package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base class for editors that allow editing a message.
 * 
 * The editor delegates operations to a MessageModel, whereas the latter is
 * also accessible directly via {@link #getMessageModel()}.
 */
public abstract class AbstractMessageEditor extends TitledPanel implements
        ISourceViewer, IMessageEditor {

    /**
     * Public and not final: getEditorName returns this for every subclass that does not override
     * it, so changing it affects all of them.
     */
    public static String DEFAULT_EDITOR_NAME = "DefaultEditor";
    
    /**
     * Default header text displayed when the message has no type.
     */
    public static final String DEFAULT_HEADER = "Eigener Beitrag:";

    /**
     * The text component that handles editing of the message.
     */
    private JTextComponent messageArea;

    /**
     * Button to send the message currently edited.
     */
    private JButton sendButton;

    /**
     * Button to cancel editing of the message.
     */
    private JButton cancelButton;

    
    /**
     * True shows icons and tooltips on the send and cancel actions. False shows text labels
     * instead, because setModel passes the negation as showText.
     */
    private boolean buttonIconsVisible;
    
    /**
     * Position from which references leave the editor.
     */
    private ViewPoint refOutPosition = new ViewPoint(-1, 8);

    /**
     * Model that holds all information of the message that is currently edited.
     */
    private MessageModel messageModel;
    
    /**
     * The multi selection model of the parent viewer.
     */
    private MultiSelectionModel multiSelectionModel;
    
    /**
     * Constructor for AbstractMessageEditor.
     */
    public AbstractMessageEditor(boolean buttonIconsVisible) {
        // Order matters. createMessageArea runs before prepareGUI, which puts the area into the
        // scroll pane. The send and cancel buttons exist only after prepareGUI. A subclass's
        // createMessageArea runs before that subclass's own field initializers.
        super();
        this.buttonIconsVisible = buttonIconsVisible;
        
        messageArea = createMessageArea();
        messageArea.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                // selectAll followed by select(len, len) leaves no selection and puts the caret
                // after the last character. For 12 characters this is select(12, 12).
                messageArea.selectAll();
                int textLength = messageArea.getText().length();
                messageArea.select(textLength, textLength);
            }
        });
        messageArea.setBorder(null);

        // handler for adding newline instead of sending it - must be 
        // added here - and once only!
        messageArea.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK, true),
                "insert-break");
        
        // use Enter for final Send action (redefinition of defaultkeybinding)
        messageArea.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "Send");
        // register Escape key
        messageArea.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                CancelMessageAction.ACTION_COMMAND);
        
        // The key bindings are registered before the GUI is built. Their actions are put into the
        // action map later by setSendAction and setCancelAction.
        prepareGUI();
    }

    /**
     * Constructor for AbstractMessageEditor.
     */
    public AbstractMessageEditor(MessageModel model) {
        // Defaults to text labels on the buttons, with no icons.
        this(model, false);
    }

    /**
     * Constructor for AbstractMessageEditor.
     */
    public AbstractMessageEditor(MessageModel model, boolean buttonIconsVisible) {
        this(buttonIconsVisible);
        // Must follow this(...), because setModel uses the buttons that prepareGUI creates.
        setModel(model);
    }

    /**
     * @see de.fendedor.ipsi.chatblocks2.editor.IMessageEditor#getMessageModel()
     */
    public MessageModel getMessageModel() {
        return messageModel;
    }
    
    /**
     * Creates a component for editing the message. This may be a simple
     * textfield or an editor supporting special features such as stylesheets.
     * @return JTextComponent
     */
    protected abstract JTextComponent createMessageArea();

    /**
     * Updates the header of this editor according to the current message type.
     */
    protected void updateHeader() {
        // A missing "type" property yields null and the default header. Otherwise a display name
        // such as "Question" becomes "Question:".
        MessageType type = (MessageType) messageModel.getProperty("type");

        if (type == null) {
            setTitle(DEFAULT_HEADER);
        } else {
            setTitle(type.getDisplayName() + ":");
        }
    }

    /**
     * Initializes the GUI.
     */
    protected void prepareGUI() {
        getTitlePanel().setWindowStyle(false);

        BorderFactory.addInnerSpaceNWSE(this, true);
        BorderFactory.addOuterBorder(this, javax.swing.BorderFactory
                .createRaisedBevelBorder());

        getContentPane().add(new JScrollPane(messageArea), BorderLayout.CENTER);
        
        sendButton = new JButton();
        cancelButton = new JButton();
        // The buttons are created before the panel so subclasses can arrange them. A null panel
        // leaves them off screen, but the send and cancel actions and their keys still work.
        JPanel buttonPanel = createButtonPanel(sendButton, cancelButton);
        if (buttonPanel != null) {
            getContentPane().add(buttonPanel, BorderLayout.EAST);
        }
    }

    /**
     * Returns true if icons are visible.
     * @return boolean
     */
    public boolean isButtonIconsVisible() {
        return buttonIconsVisible;
    }

    /**
     * Creates the panel with the action command buttons - subclasses may 
     * choose to add more buttons.
     * @param sendButton
     * @param cancelButton
     * @return JPanel
     */
    protected JPanel createButtonPanel(JButton sendButton, JButton cancelButton) {
        // Two rows, one column, 6 pixel gaps: send sits above cancel.
        JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 6, 6));
        BorderFactory.addInnerSpaceW(buttonPanel, true);

        buttonPanel.add(sendButton);
        buttonPanel.add(cancelButton);
        
        return buttonPanel;
    }

    /**
     * Sets the action to be activated when the send button is pressed. If this
     * button should also initiate editing, the given action has to implement
     * this.
     * 
     * @param action
     *            Action
     */
    public void setSendAction(Action action) {
        // The same action also fires on Enter, through the "Send" input map entry.
        sendButton.setAction(action);
        // the name must match the key registered in the input map
        getMessageArea().getActionMap().put("Send", action);
    }

    /**
     * Sets the action to be activated when the cancel button is pressed.
     * 
     * @param action
     *            Action
     */
    public void setCancelAction(Action action) {
        cancelButton.setAction(action);
        // the name must match the key registered in the input map
        getMessageArea().getActionMap().put(CancelMessageAction.ACTION_COMMAND, action);
    }

    /**
     * This feature makes it possible for the GUI to call this actual editor
     * -e.g., in a drop-down menu.
     * 
     * @return String
     */
    public String getEditorName() {
        return DEFAULT_EDITOR_NAME;
    }

    /**
     * Creates a handler applied to document transferring changes typed from the
     * GUI to the message model.
     * 
     * If this variant does not offer enough event handling control when the
     * editor text is modified, the subclass should override this method and
     * give an appropriate implementation for
     * {@link DocumentListener#changedUpdate}.
     * 
     * @return DocumentListener
     */
    protected DocumentListener createDocument2messageModelHandler() {
        return new DocumentListener() {
            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
             */
            public void insertUpdate(DocumentEvent e) {
                updateModelText();
            }

            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
             */
            public void removeUpdate(DocumentEvent e) {
                updateModelText();
            }

            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
             */
            public void changedUpdate(DocumentEvent e) {
                updateModelText();
            }

            /**
             * Copies text to the model if text is considered editable. <br>
             * Implementation here is the default one where the text is
             * transferred to the message model for every relevant event on
             * textfield.
             */
            private void updateModelText() {
                // The text is written to the model only while "text" is editable. The change
                // listener writes the model's text into the area only while it is not editable.
                // Together these keep the two from echoing text back and forth.
                if (messageModel.isEditable("text")) {
                    messageModel.setProperty("text",
                            messageArea.getText());
                }
            }
        };
    }

    /**
     * Sets the MessageModel which lies behind this MessageEditor. For every
     * Editor component to be added to a MessageModel, this method has to be
     * called!
     * 
     * @param model
     *            MessageModel
     */
    public void setModel(MessageModel model) {
        // Each call adds another document listener, new actions and new model listeners. Those
        // added by earlier calls are not removed.
        this.messageModel = model;
        // Registered as a viewer so references can start from this editor. isSourceViewer matches
        // them by model identity.
        messageModel.getReferencingDocViewModel().registerViewer(this);

        messageArea.getDocument().addDocumentListener(
                createDocument2messageModelHandler());

        setSendAction(new SendMessageAction(messageModel, !buttonIconsVisible, buttonIconsVisible));
        setCancelAction(new CancelMessageAction(messageModel, !buttonIconsVisible, buttonIconsVisible));

        EditableChangeListener editListener = new EditableChangeListener() {
            public void propertyEditableChange(EditableChangedEvent evt) {
                String key = evt.getPropertyName();
                boolean newState = evt.isNewEditable();

                // Only these three keys are handled; all other properties are ignored.
                if (key.equals("text")) {
                    enableEditing(newState);
                } else if (key.equals("sendingAllowed")) {
                    sendButton.setEnabled(newState);
                } else if (key.equals("cancelingAllowed")) {
                    cancelButton.setEnabled(newState);
                }
            }
        };
        
        messageModel.addEditableChangeListener(editListener);

        MessageChangeListener changeListener = new MessageChangeListener() {
            public void messageChanged(MessageChangeEvent evt) {
                if ("text".equals(evt.getPropertyName())
                        & evt.isChangeDone()) {
                    if (!messageModel.isEditable("text")) {
                        messageArea.setText((String) messageModel
                                .getProperty("text"));
                    }
                } else if ("type".equals(evt
                        .getPropertyName())
                        & evt.isChangeDone()) {
                    updateHeader();
                }
            }
        };
        
        messageModel.addMessageChangeListener(changeListener);

        // set initial content for text
        messageArea.setEditable(messageModel.isEditable("text"));
        // setText fires document events. The document listener is already attached, so an editable
        // model gets this same text written back.
        messageArea.setText((String) messageModel.getProperty("text"));

        // initialize control buttons
        sendButton.setEnabled(messageModel.isEditable("sendingAllowed"));
        cancelButton.setEnabled(messageModel.isEditable("cancelingAllowed"));
        
        // Sets the initial header, since the type listener only reacts to later changes.
        updateHeader();

        // register simple listener for reference property changes
        model.addMessageChangeListener(new MessageChangeListener() {
            public void messageChanged(MessageChangeEvent evt) {
                if (!evt.getPropertyName().equals(
                        "reference")) {
                    return;
                }

                if (evt.isChangeDone()) {
                    // Returns focus to the editor once a reference change is complete, so typing
                    // can go on.
                    getMessageArea().requestFocus();
                }
            }
        });
    }
    
    /**
     * Enables or disables editing of the message area; the focus is requested
     * when editing gets enabled.
     *
     * @param enableEditing
     */
    protected void enableEditing(final boolean enableEditing) {
    
        // applied later on the event dispatch thread
        SwingUtilities.invokeLater(
                new Runnable() {
            // Runs later on the event dispatch thread, so callbacks from any thread change Swing
            // state there. Focus is requested only when editing becomes enabled.
            public void run() {
                messageArea.setEnabled(enableEditing);
                messageArea.setEditable(enableEditing);

                // request focus only if editing is enabled
                if (enableEditing) {
                    messageArea.requestFocus();
                }
            }
        });
    }

    /**
     * Compares references for a match to this component. Returns true if
     * reference is matching.
     * 
     * @param ref
     *            the reference to check
     * @return boolean
     */
    public boolean isSourceViewer(IReference ref) {
        // Identity comparison: only references whose source is this exact model object match.
        return ref.getSource() == messageModel;
    }

    /**
     * Returns the fixed position from which outgoing references leave the
     * editor.
     * 
     * @param ref
     *            the reference to be anchored
     * @return ViewPoint
     */
    public ViewPoint getReferenceOutLocation(IReference ref, int alpha) {
        // The same ViewPoint object is returned for every reference and alpha, so changing it
        // affects all outgoing references.
        return refOutPosition;
    }

    /**
     * Gets message text for being parsed for cursor locations.
     * 
     * @return String the message text
     */
    protected String getMessageText() {
        return messageArea.getText();
    }

    /**
     * Getter for the message field.
     * 
     * @return JTextComponent
     */
    public JTextComponent getMessageArea() {
        return messageArea;
    }

    /**
     * Returns cancelButton.
     * 
     * @return JButton
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Returns sendButton.
     * 
     * @return JButton
     */
    public JButton getSendButton() {
        return sendButton;
    }

    /**
     * The editor cannot handle incoming references.
     * 
     * @param reference
     *            a reference pointing at this IViewer.
     * @param alpha
     *            an int, the direction of the reference
     */
    public ViewPoint getReferenceInLocation(IReference reference, int alpha) {
        // This is an Error, not an Exception, so catch (Exception) does not catch it. Callers must
        // not ask the editor for incoming locations.
        throw new NoSuchMethodError(
                "The MessageEditor cannot handle incoming references");
    }

    /**
     * The editor does not support a referencing context.
     * 
     * @return null
     */
    public IReferencingContext getReferencingContext() {
        // Callers must handle null.
        return null;
    }

    /**
     * Not supported in {@link AbstractMessageEditor}. Will be ignored.
     * 
     * @param l
     *            ResizedListener
     */
    public void addResizeListener(ResizedListener l) {
        // empty implementation - not needed here
    }

    /**
     * Not supported in {@link AbstractMessageEditor}. Will be ignored.
     * 
     * @param l
     *            ResizedListener
     */
    public void removeResizeListener(ResizedListener l) {
        // empty implementation - not needed here
    }

    public ITargetViewModel getViewModel(Point location) {
        // Same Error as getReferenceInLocation.
        throw new NoSuchMethodError(
                "The MessageEditor cannot handle incoming references");        
    }
    
    public MultiSelectionModel getMultiSelectionModel() {
        // The new Exception is only logged to record the caller's stack trace; nothing is thrown.
        Log.debug("Message editor getMultiSelectionModel()", new Exception());
        // Null until setMultiSelectionModel is called.
        return multiSelectionModel;
    }

    public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
        this.multiSelectionModel = multiSelectionModel;
    }
}
