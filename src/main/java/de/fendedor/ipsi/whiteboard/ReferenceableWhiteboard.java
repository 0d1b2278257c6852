/*
 * Extends the whiteboard with a referencing mode in which the viewer lets the user mark content
 * instead of drawing. The mode is switched three ways: the toolbar toggle button, holding Ctrl
 * with Alt (undone when Ctrl is released), and holding Shift while moving the mouse when the
 * button is off. Every switch sets the viewer's markable and referenceable flags together. Setting
 * a model also fills a list of referencing targets: the whiteboard model first, then a view model
 * for each referenced item added later.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.model.VersionReconstructor;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;
import de.fendedor.ipsi.whiteboard.referencing.StuffRefDelegate;
import de.fendedor.ipsi.whiteboard.tools.Tool;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;

public class ReferenceableWhiteboard extends Whiteboard {
    /**
     * Referencing targets in insertion order: the whiteboard model, then the doc view model of
     * each StuffRefDelegate added to its referencing context; filled only by setWhiteboardModel.
     */
    private DefaultListModel targetSelectionModel;
    
    private JToggleButton referenceButton;
    
    /**
     * Shown as the tooltip while referencing is off; the next constant is shown while it is on,
     * and setReferenceableMode swaps between them.
     */
    private static String REFERENCING_ENABLED_TOOLTIP =
	loadResString("tooltip.referencing");
    private static String REFERENCING_DISABLED_TOOLTIP =
	loadResString("tooltip.referencing.enabled");
    
    public ReferenceableWhiteboard(VersionReconstructor versionReconstructor) {
        
	super(versionReconstructor);
	
        // The cast holds because createViewer is overridden below to build a ReferenceableViewer.
        final ReferenceableViewer viewer = (ReferenceableViewer)getViewer();
        
        // Every change of the shown world is passed on to the referencing handler as a resize.
        versionReconstructor.getShownWorld().addChangeListener(
            new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    viewer.getReferencingHandler().fireResized();
                }
            }
        );
        
	viewer.setMarkable(false);
	targetSelectionModel = new DefaultListModel();
	
	referenceButton = createReferenceButton(viewer);
	getToolbar().addButton(referenceButton, true);
	
	// setupTools in this class does nothing, so this direct call to the superclass version is
	// where tools get set up, after the reference button is already on the toolbar.
	super.setupTools(viewer);
		
	// A little Bodyguard for Referencing (Achtung partieller Hack!)
	viewer.addMouseMotionListener(new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) {
		    checkReferencing(e);
		}
		
		public void mouseDragged(MouseEvent e) {
		    checkReferencing(e);
		}
		
		// Holding Shift while moving or dragging turns referencing on and the drawing tools off;
		// the next event without Shift reverses both. Skipped while the button is selected, so
		// mouse events cannot undo the button's mode.
		private void checkReferencing(MouseEvent e) {
		    if (referenceButton.isSelected())
			return;
		    
		    boolean referenceable =
			ActionUtils.containsModifier(e, InputEvent.SHIFT_DOWN_MASK);
		    
                    setToolsActive(referenceable == false);
                    
		    viewer.setMarkable(referenceable);
		    viewer.setReferenceable(referenceable);
		}
	    });
    }
    
    public ReferenceableWhiteboard() {
	this(new VersionReconstructor());
    }
    
    protected void setupTools(Viewer viewer) {
    }
    
    private JToggleButton createReferenceButton(final ReferenceableViewer viewer) {
	final JToggleButton referenceButton = new JToggleButton(
	    ImageUtilities.getImageIcon(
		ResBundle.getString(
		    "de.fendedor.ipsi.chatblocks2.res.gui", "action.reference.icon"
		), 
		this
	    )
	);
	referenceButton.setToolTipText(REFERENCING_ENABLED_TOOLTIP);
	
	referenceButton.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		boolean referenceable = e.getStateChange() == ItemEvent.SELECTED;
		
		setReferenceableMode(viewer, referenceButton, referenceable);
	    }
	});
	
	final KeyReferenceEnabler referenceEnabler =
	    new KeyReferenceEnabler();
	
	// Fires when Ctrl is released while Alt is still down; Ctrl is no longer a modifier at that
	// moment, so only ALT_DOWN_MASK is given.
	AbstractAction disableReferencingAction =
	    new AbstractAction(
		"changeBackFromReferencing",
		KeyStroke.getKeyStroke(
		    KeyEvent.VK_CONTROL,
		    InputEvent.ALT_DOWN_MASK,
		    true
		)
	    ) {
	    public void actionPerformed(ActionEvent e) {
		referenceEnabler.disableReferencing();
	    }
	};
	
	// Fires when Ctrl is pressed with Alt held; pressing Ctrl itself sets CTRL_DOWN_MASK, hence
	// both masks.
	AbstractAction enableReferencingAction =
	    new AbstractAction(
		"changeToReferencing",
		KeyStroke.getKeyStroke(
		    KeyEvent.VK_CONTROL,
		    InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK,
		    false
		)
	    ) {
	    public void actionPerformed(ActionEvent e) {
		referenceEnabler.enableReferenceing();
	    }
	};
	
	// Bound for the whole focused window, so the keys act wherever focus is inside it, not only on
	// the viewer.
	ActionUtils.bind(
	    this, JComponent.WHEN_IN_FOCUSED_WINDOW,
	    enableReferencingAction
	);
	
	ActionUtils.bind(
	    this, JComponent.WHEN_IN_FOCUSED_WINDOW,
	    disableReferencingAction
	);
	
	setReferenceableMode(viewer, referenceButton, false);
	
	return referenceButton;
    }
    
    /**
     * Remembers the tool in use when key referencing starts so that releasing the keys can bring
     * it back. If the button is already selected, enabling does nothing and currentTool stays
     * null, so the matching release changes nothing.
     */
    private class KeyReferenceEnabler {
	private Tool currentTool = null;
	
	public void enableReferenceing() {
	    if (!referenceButton.isSelected()) {
		// With the toolbar disabled the previously selected tool is remembered instead of the
		// current one.
		if (getToolbar().isEnabled()) {
		    currentTool = getToolbar().getCurrentTool();
		} else {
		    currentTool = getToolbar().getPreviouslySelectedTool();
		}
		
		referenceButton.setSelected(true);
	    }
	}
	
	public void disableReferencing() {
	    if (currentTool != null) {		
		if (getToolbar().isEnabled()) {
		    currentTool.getButton().setSelected(true);
		} else {
		    // In a disabled toolbar the tool is reselected only if it can be used in history;
		    // otherwise the selection is cleared and the tool stored as the previous selection.
		    if (currentTool.canBeUsedInHistory()) {
			currentTool.getButton().setSelected(true);
		    } else {
			getToolbar().selectCurrentTool(null);
			getToolbar().setPreviouslySelectedTool(currentTool);
		    }
		}
		
		// Cleared so a second release does not reselect the tool.
		currentTool = null;
	    }
	}
    };
    
    private void setReferenceableMode(
	ReferenceableViewer viewer, JToggleButton referenceButton,
	boolean referenceable
    ) {
	viewer.setMarkable(referenceable);
	viewer.setReferenceable(referenceable);
	
	if (referenceable) {
	    referenceButton.setToolTipText(REFERENCING_DISABLED_TOOLTIP);
	} else {
	    referenceButton.setToolTipText(REFERENCING_ENABLED_TOOLTIP);
	}
    }
    
    public ListModel getTargetSelectionModel() {
	return targetSelectionModel;
    }
    
    /**
     * The reference button stays enabled whatever state the other tools get, so referencing stays
     * reachable while they are disabled.
     */
    protected void setToolsEnabled(boolean current) {
	super.setToolsEnabled(current);
	
	referenceButton.setEnabled(true);
    }
    
    protected Viewer createViewer(Dimension size) {
	return new ReferenceableViewer(size);
    }
    
    public void setWhiteboardModel(IWhiteboardModel whiteboardModel) {
	// Rejected before any state changes, so a wrong model leaves the target list untouched.
	if (!(whiteboardModel instanceof IReferenceableWhiteboardModel)) {
	    throw new IllegalArgumentException(
		"An IReferenceableWhiteboardModel is needed"
	    );
	}
	
	IReferenceableWhiteboardModel referenceableWhiteboardModel =
	    (IReferenceableWhiteboardModel)whiteboardModel;
	
	targetSelectionModel.addElement(referenceableWhiteboardModel);
	
	// For an added interval with, say, indices 2 to 4, those three elements are cast to
	// StuffRefDelegate and their view models appended to the target list.
	referenceableWhiteboardModel.getReferencingContext().addListDataListener(
	    new ListDataAdapter() {
		public void intervalAdded(ListDataEvent e) {
		    int index0 = e.getIndex0();
		    int index1 = e.getIndex1();
		    
		    IReferencingContext stuffContext = (IReferencingContext)
			e.getSource();
		    
		    for (int i = index0; i <= index1; i++) {
			StuffRefDelegate stuff =
			    (StuffRefDelegate)stuffContext.getElementAt(i);
			
			targetSelectionModel.addElement(
			    stuff.getReferenceableDocViewModel()
			);
		    }
		}
	    }
	);
	
	super.setWhiteboardModel(whiteboardModel);
    }
}
