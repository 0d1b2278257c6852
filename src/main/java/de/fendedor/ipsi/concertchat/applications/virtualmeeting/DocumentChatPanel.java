package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import de.fendedor.ipsi.chatblocks2.editor.AbstractMessageEditor;
import de.fendedor.ipsi.chatblocks2.editor.DefaultMessageEditor;
import de.fendedor.ipsi.chatblocks2.editor.DefaultMessageFactory;
import de.fendedor.ipsi.chatblocks2.editor.MaterialListModel;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.editor.MouseReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.MouseTypeEditor;
import de.fendedor.ipsi.chatblocks2.editor.PopupReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.PopupTypeEditor;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.editor.TypeModel;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.MessageReferenceChangeListener;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.DefaultVerticalRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.TargetNotKnownRenderer;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is the quick interface to the CHATBlocks2 system.
 * It keeps the major interface instances of CHATBlocks2 and wires them together.
 */
public class DocumentChatPanel extends JPanel {

    ///////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////

    // reference to the MessageModel this editor edits
    protected MessageModel messageModel;

    // reference to the type model
    private TypeModel typeModel;

    // the mouse edit handlers
    protected MouseReferenceEditor mouseReferenceEditor;
    protected MouseTypeEditor mouseTypeEditor;

    // this model fills the list model of the mouse edit lists
    // and handles the detailed selection of reference targets
    protected TargetSelectionListModel targetSelectionListModel;
    // the referencePanel
    protected ReferencePanel referencePanel;

    protected MaterialListModel materialListModel;

    private DocumentModel documentModel;
        // the document view shown in a separate frame
    private DocumentView documentTextView;
    private Filler fillPanel;
        /** The Swing component that displays the document items inside this panel. */
    private DocumentView documentView;

    /**
     * Order matters. The models must exist before setupGUI wires them into components, and editing
     * starts only after both are done.
     */
    public DocumentChatPanel(ReferencePanel referencePanel) {
        super(new BorderLayout());

        setupInstanceVariables(referencePanel);

        setupGUI();

        // This enables the whole editing section
        messageModel.startEditing();

    }

    private void setupGUI() {
        // A second window with its own DocumentView over the same document model. It sits at x
        // 500, y 0 and is 300 by 600 pixels. The mouse editors are not attached to it.
        JFrame frame = new JFrame("DocumentView");
        documentTextView = new DocumentView();
        documentTextView.setDocumentModel(documentModel);
        frame.getContentPane().add(documentTextView);
        frame.setBounds(500, 0, 300, 600);
        frame.show();

        AbstractMessageEditor editor = new DefaultMessageEditor(messageModel);

        // The reference popup and the type popup are both bound to the same message area. Both
        // edit the same message model.
        PopupReferenceEditor.bindPopupTo(editor.getMessageArea(), targetSelectionListModel, messageModel);

        PopupTypeEditor.bindPopupTo(editor.getMessageArea(), typeModel, messageModel);

        TitledPanel mainPanel = new TitledPanel();
                mainPanel.getContentPane().setOpaque(false);
                mainPanel.getTitlePanel().setOpaque(false);
                mainPanel.getTitlePanel().getTitleLabel().setOpaque(false);
                mainPanel.getTitlePanel().setWindowStyle(false);
                mainPanel.getContentPane().setLayout(new BorderLayout());
                // The vertical scrollbar is always shown and the horizontal one never, so the
                // document view has to fit the width.
                mainPanel.getContentPane().add(new JScrollPane(documentView, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
                mainPanel.getContentPane().add(editor, BorderLayout.SOUTH);
                mainPanel.setOpaque(false);

        // now let's assemble all the GUI components together
        // to construct the whole GUI.

        add(mainPanel, BorderLayout.CENTER);

        // This Filler is the same instance the two renderers get, and it holds their horizontal
        // space.
        add(fillPanel, BorderLayout.WEST);
    }

    private void setupInstanceVariables(ReferencePanel referencePanel) {

        this.referencePanel = referencePanel;
        // fill the instance variables; the Filler bar is used by the
        // DefaultVerticalRenderer as a horizontal space holder
        this.documentModel = new DocumentModel();
        this.typeModel = new TypeModel();
        this.fillPanel = new Filler(true);

        //############################################################
        // 1. Fill the initial types...
        //############################################################
        typeModel.add("information_item");
        // These names are the types the type editors offer at start.
        typeModel.add("topic_item");

        // Create the document view
        documentView = new DocumentView();
        documentView.setDocumentModel(documentModel);

        //############################################################
        // 2. Register the renderers to the reference panel
        //############################################################
        this.referencePanel.registerRenderer(new DefaultVerticalRenderer(fillPanel));
        // Both renderers share the one Filler shown in the WEST area.
        this.referencePanel.registerRenderer(new TargetNotKnownRenderer(fillPanel));

        //############################################################
        // 3. Create the messageModel
        //############################################################
        this.messageModel = new MessageModel(null, true);
        // use the default factory to create messages.
        this.messageModel.setMessageFactory(new DefaultMessageFactory(false));
        // Now let the referencePanel's models follow changes of the messageModel
        this.messageModel.addMessageChangeListener(new MessageReferenceChangeListener(this.referencePanel.getMultiSelectionModel(), this.referencePanel.getReferenceModel()));

        //############################################################
        // 4. Create the ListModels for reference target selection
        //############################################################

        this.materialListModel = new MaterialListModel();
        // and this is a ListModel for reference target selection
        this.targetSelectionListModel = new TargetSelectionListModel();
        // Document items are a reverse list model and materials a normal one. Both are offered as
        // reference targets.
        this.targetSelectionListModel.addReverseListModel(documentModel.getListModel());
        this.targetSelectionListModel.addListModel(materialListModel);

        //############################################################
        // 5. Create the Mouse-handlers
        //############################################################
        this.mouseReferenceEditor = new MouseReferenceEditor(this.messageModel);
        this.mouseTypeEditor = new MouseTypeEditor(this.messageModel, this.typeModel);

        //============================================================================
        // Binding of mouse events to UI components
        //============================================================================
        documentView.addMouseListener(mouseReferenceEditor);
        // Both mouse editors listen on the embedded document view, so clicks there edit references
        // and types of the current message.
        documentView.addMouseListener(mouseTypeEditor);
    }

    /**
     * Show a new discussion: resets the multi-selection and binds the
     * document model and the message model to the given channel.
     */
    public void setChannel(IPersistentChannel channel) {
// Setup the models...
DefaultPersistentChatModel chatModel = new DefaultPersistentChatModel("meetingDocumentItem",
                                                                    channel, false, null);

        // We need to reset all multiple selections.
        referencePanel.getMultiSelectionModel().deselectAll();

// update the documentModel's channel
     documentModel.setPersistentChannel(channel);

// The chat model uses the type "meetingDocumentItem", the same type DocumentModel reads items
// from. Messages written in the editor therefore show up as document items.
messageModel.setChatModel(chatModel);
}

    public MessageModel getMessageModel() {
        return messageModel;
    }
}
