/*
 * Popup for picking one or more reference targets from a filtered list and handing them to an
 * IReferenceCollector. Text typed into the field above the list becomes the search string of the
 * shared TargetSelectionListModel, and the first remaining entry is then selected. Arrow and Ctrl
 * key actions are registered on the text field, so the list can be navigated without leaving it.
 * evalInput turns the selection into marked references, and hide clears the search text.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.utils.actions.PopupAction;
import de.fendedor.ipsi.utils.actions.UnderCaretPopupAction;
import de.fendedor.ipsi.utils.gui.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class PopupReferenceEditor extends SelectionPopup {
    /**
     * Receives the references built in evalInput; its isEditable flag gates both evalInput and the
     * popup action.
     */
    private IReferenceCollector refCollector;

    private JTextField textField = null;

    protected JTextField getTextField() {
        return textField;
    }

    public PopupReferenceEditor(JComponent inputComponent, TargetSelectionListModel targetSelectionListModel, IReferenceCollector refCollector) {
        // The superclass constructor already builds the JList through prepareList, so
        // getSelectionList is usable by the time installGUI runs.
        super(inputComponent, targetSelectionListModel);
        this.refCollector = refCollector;
        installGUI();
    }

    protected ListCellRenderer createCellRenderer() {
        return new SelectionCellRenderer() {
            protected void setUpLabel(Object value) {
                ITargetViewModel viewModel = (ITargetViewModel) value;
                setText(viewModel.getDescription());
            }
        };
    }

    protected JComponent createGUI() {
        JPanel panel = new JPanel(new BorderLayout());
        textField = new JTextField(10);
        textField.setEditable(true);
        textField.setEnabled(true);
        // Every kind of document change, including the clearing done in hide, reruns the filter.
        textField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateTextFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                updateTextFilter();
            }

            public void changedUpdate(DocumentEvent e) {
                updateTextFilter();
            }

			private void updateTextFilter() {
				TargetSelectionListModel targetSelectionListModel = getTargetSelectionModel();
                // The previously selected row may have been filtered away, so the first entry is
                // reselected after each change.
                targetSelectionListModel.setTextSearchString(getTextField().getText());
                selectFirstEntry();
            }
        });
        panel.add(textField, BorderLayout.NORTH);
        panel.add(super.createGUI(), BorderLayout.CENTER);
        // Up and Down move a single highlight by dropping the old index and adding the new one,
        // leaving rows marked with Ctrl+Space selected.
        GUIUtilities.KeyMoveAction upAction = new GUIUtilities.KeyMoveAction("KeyUP", KeyStroke
                .getKeyStroke(KeyEvent.VK_UP, 0), -1, getSelectionList()) {

            protected void handleOldIndex(JList list, int oldIndex) {
                list.removeSelectionInterval(oldIndex, oldIndex);
            }

            protected void handleNewIndex(JList list, int nextIndex) {
                list.addSelectionInterval(nextIndex, nextIndex);
            }

        };
        GUIUtilities.KeyMoveAction downAction = new GUIUtilities.KeyMoveAction("KeyDOWN", KeyStroke
                .getKeyStroke(KeyEvent.VK_DOWN, 0), 1, getSelectionList()) {

            protected void handleOldIndex(JList list, int oldIndex) {
                list.removeSelectionInterval(oldIndex, oldIndex);
            }

            protected void handleNewIndex(JList list, int nextIndex) {
                list.addSelectionInterval(nextIndex, nextIndex);
            }

        };
        final KeyStroke ksCtrlSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
                InputEvent.CTRL_MASK);
        final KeyStroke ksCtrlDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
                InputEvent.CTRL_MASK);
        final KeyStroke ksCtrlUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK);

        // Ctrl+Up and Ctrl+Down override neither handler and use the default KeyMoveAction
        // handling.
        GUIUtilities.KeyMoveAction ctrlDownAction = new GUIUtilities.KeyMoveAction("CTRLDOWN", ksCtrlDown, 1, getSelectionList());
        GUIUtilities.KeyMoveAction ctrlUpAction = new GUIUtilities.KeyMoveAction("CTRLUP", ksCtrlUp, -1, getSelectionList());

        // With a step of 0 this action does not move; it toggles the selection of the index it is
        // given, so several targets can be marked.
        GUIUtilities.KeyMoveAction ctrlSpaceAction = new GUIUtilities.KeyMoveAction("CTRLSPACE", ksCtrlSpace, 0, getSelectionList()) {
        	protected void handleNewIndex(JList list, int nextIndex) {
        		if(list.isSelectedIndex(nextIndex)) {
        			list.removeSelectionInterval(nextIndex, nextIndex);
        		} else {
        			list.addSelectionInterval(nextIndex, nextIndex);
        		}
        	}

        };
        ctrlDownAction.registerAction(textField);
        ctrlUpAction.registerAction(textField);
        ctrlSpaceAction.registerAction(textField);
        upAction.registerAction(textField);
        downAction.registerAction(textField);
        return panel;
    }

    private TargetSelectionListModel getTargetSelectionModel() {
        // The cast holds because the constructor passes a TargetSelectionListModel to the
        // superclass as the list model.
        return ((TargetSelectionListModel) getSelectionList().getModel());
    }

    public void evalInput() {
        if (refCollector.isEditable()) {
        	Vector references = new Vector();
        	Object[] selectedValues = getSelectionList().getSelectedValues();
        	for (int i = 0; i < selectedValues.length; i++) {
				ITargetViewModel selectedValue = (ITargetViewModel) selectedValues[i];
	            IReferenceableDocument document = selectedValue.getTargetDocument();
	            // Targets without a document are skipped, so three selected rows with one lacking
	            // a document give two references. If none qualify, an empty vector still replaces
	            // the collector's references.
	            if (document != null) {
	            	IReference reference = ReferenceFactory.createMarkedReference(selectedValue, null);
	            	references.add(reference);
	            }
			}
            refCollector.setReferences(references);
        }
    }

    public void hide() {
        super.hide();
        // Clearing a non-empty field fires removeUpdate, which resets the model's search string
        // and reselects the first entry.
        getTextField().setText("");
    }

    protected void preparePopup() {
        super.preparePopup();
        // Focus goes to the text field, where the search typing and the registered key actions
        // take effect.
        getTextField().grabFocus();
    }

    public static PopupAction bindPopupTo(JTextComponent textComponent, final TargetSelectionListModel targetSelectionListModel, final IReferenceCollector messageModel) {
        return new UnderCaretPopupAction(textComponent) {
            // A new editor is built on each call, and the owner frame argument is not used.
            public Window createWindow(Frame owner) {
                return new PopupReferenceEditor(textComponent, targetSelectionListModel, messageModel);
            }
            protected boolean shouldShow() {
                return messageModel.isEditable();
            }
            protected String getActionCommand() {
                return "ShowPopupReferenceEditor";
            }
        };
    }

    public static void bindPopupTo(JTextComponent textComponent, IMessageListModel messageListModel, MessageModel messageModel) {
        // Each call creates its own target model showing the message list in reverse order; the
        // PopupAction returned by the overload is discarded.
        TargetSelectionListModel targetSelectionListModel = new TargetSelectionListModel();
        targetSelectionListModel.addReverseListModel(messageListModel);
        bindPopupTo(textComponent, targetSelectionListModel, messageModel);
    }
}
