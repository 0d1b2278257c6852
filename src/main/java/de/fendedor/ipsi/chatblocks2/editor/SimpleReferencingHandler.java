/*
 * Keyboard shortcuts that replace a message's references with a single reference, stepping through
 * the targets of a TargetSelectionListModel. Each action clears the model's search string, finds
 * the currently referenced target by identity and moves one step up or down, wrapping at both
 * ends. The actions are bound to a component when one is given; otherwise callers fetch them
 * through the getters.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A simple handler for referencing an target from the targetSelectionListModel to a
 * messageModel.
 */
public class SimpleReferencingHandler {
    private IReferenceCollector messageModel;
    private TargetSelectionListModel targetSelectionListModel;
    /**
     * Both keys fire when the arrow key is released with Alt held; the next action uses Up and the
     * previous action uses Down.
     */
    public static KeyStroke NEXT_TARGET_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_UP,
            KeyEvent.ALT_DOWN_MASK, true);

    public static KeyStroke PREVIOUS_TARGET_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
            KeyEvent.ALT_DOWN_MASK, true);

    private AbstractAction nextTargetAction;
    private AbstractAction previousTargetAction;
    
    /**
     * @param actionComponent if this component is set the handler binds the actions to
     * the component. If null the actions must be bound manually by calling
     * {@link #getNextTargetAction()} and {@link #getPreviousTargetAction()}.
     */
    public SimpleReferencingHandler(JComponent actionComponent, MessageModel messageModel, TargetSelectionListModel targetSelectionListModel) {
        this.messageModel = messageModel;
        this.targetSelectionListModel = targetSelectionListModel;
        nextTargetAction = new AbstractAction("nextTargetAction", NEXT_TARGET_KEY) {

            public void actionPerformed(ActionEvent e) {
                referToLast(1);
            }
        };

        previousTargetAction = new AbstractAction("previousTargetAction", PREVIOUS_TARGET_KEY) {

            public void actionPerformed(ActionEvent e) {
                referToLast(-1);
            }
        };
        // WHEN_IN_FOCUSED_WINDOW is the Swing condition for keys that act while any component in
        // the window has focus.
        if(actionComponent != null) {
        	ActionUtils.bind(actionComponent, JComponent.WHEN_IN_FOCUSED_WINDOW, getNextTargetAction());
        	ActionUtils.bind(actionComponent, JComponent.WHEN_IN_FOCUSED_WINDOW, getPreviousTargetAction());
        }
    }
    
    public SimpleReferencingHandler(MessageModel messageModel, TargetSelectionListModel targetSelectionListModel) {
    	this(null, messageModel, targetSelectionListModel);
    }

    /**
     * Swapping the models later lets one handler, with its bound keys, serve another message or
     * target list.
     */
    public void setMessageModel(MessageModel messageModel) {
        this.messageModel = messageModel;
    }

    public void setTargetSelectionListModel(TargetSelectionListModel targetSelectionListModel) {
        this.targetSelectionListModel = targetSelectionListModel;
    }

    public AbstractAction getNextTargetAction() {
        return nextTargetAction;
    }

    public AbstractAction getPreviousTargetAction() {
        return previousTargetAction;
    }

    private void referToLast(int direction) {
        if (messageModel.isEditable()) {
            // Clearing the search string makes the whole referenceable list the stepping range,
            // and it also resets the filter for every other user of the same model.
            targetSelectionListModel.setTextSearchString("");
            if (targetSelectionListModel.getSize() > 0) {
                List oldRefsList = messageModel.getReferences();
                List references = new ArrayList();
                ITargetViewModel viewModel = null;
                // With no reference yet, the first target is used. With exactly one, stepping
                // starts from its target; with two or more, viewModel stays null and nothing
                // changes.
                if (oldRefsList.size() == 0) {
                    viewModel = (ITargetViewModel) targetSelectionListModel.getElementAt(0);
                } else if (oldRefsList.size() == 1) {
                    IReference currentRef = (IReference) oldRefsList.get(0);
                    ITargetViewModel currentReferedViewModel = currentRef.getTarget()
                            .getReferenceableDocViewModel();
                    int i = getIndex(currentReferedViewModel);
                    if (i > -1) {
                        int nextIndex = i + direction;
                        // Wrapping example with 5 targets: index 4 stepping by +1 gives 5 and
                        // wraps to 0, while index 0 stepping by -1 gives -1 and wraps to 4.
                        if (nextIndex >= targetSelectionListModel.getSize() || nextIndex < 0) {
                            nextIndex = (direction > 0 ? 0 : targetSelectionListModel.getSize() - 1);
                        }
                        viewModel = (ITargetViewModel) targetSelectionListModel.getElementAt(nextIndex);
                    } else {
                        // The current target is not in the filtered list, so the references are
                        // left as they are.
                        viewModel = null;
                    }
                }
                // Targets without a document are not referenced; otherwise the old references are
                // replaced by a list holding just the new one.
                if (viewModel != null && viewModel.getTargetDocument() != null) {
                    IReference reference = ReferenceFactory.createMarkedReference(
                    		viewModel, null);
                    references.add(reference);
                    messageModel.setReferences(references);
                }
            }
        }
    }

    private int getIndex(ITargetViewModel viewModel) {
        for (int i = 0; i < targetSelectionListModel.getSize(); i++) {
            ITargetViewModel model = (ITargetViewModel) targetSelectionListModel.getElementAt(i);
            // Compared by identity, so an equal but distinct view model is not found.
            if (model == viewModel) {
                return i;
            }
        }
        return -1;
    }
}
