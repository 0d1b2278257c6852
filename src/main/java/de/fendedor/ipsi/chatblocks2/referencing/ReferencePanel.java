package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.GlobalReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.IReferenceRenderer;
import de.fendedor.ipsi.utils.ArrayUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The panel component hosts all referencing components, including the referenced and referencable documents.
 * Further, it uses a <code>MultiSelectionModel</code> to switch through the different selections.
 * 
 * @see MultiSelectionModel
 * @see ISourceViewer
 * @see ITargetViewer
 * @see IDocViewer
 */
public class ReferencePanel extends JPanel implements ReferenceConstants {
	private MultiSelectionModel multiSelectionModel = null;

	private ReferenceModel referenceModel = null;

	private GlobalReferencingContext referencingContext;

	private ComponentListener movedObserver;

	private ReferencesRenderers referencesRenderers;

	/**
	 * Creates a new <code>ReferencePanel</code> instance.
	 * 
	 * @param layout
	 *            the layout manager for this container.
	 * @param multiSelectionModel
	 *            the selection model used for all referencable and referenced document components.
	 * @param referenceModel
	 */
	public ReferencePanel(LayoutManager layout,
			MultiSelectionModel multiSelectionModel,
			ReferenceModel referenceModel) {
		super(layout);
		// Must exist before setReferenceModel, which registers the renderers' model listener.
		this.referencesRenderers = new ReferencesRenderers(this);
		this.movedObserver = referencesRenderers.getMovedObserver();
		referencingContext = new GlobalReferencingContext();
		this.multiSelectionModel = multiSelectionModel;
		if (referenceModel == null) {
			// Runs inside the constructor, so an override runs before any subclass fields are set.
			referenceModel = createReferenceModel();
		}
		setReferenceModel(referenceModel);

		// Only source view models matter. A selection shows direct references only (depth 1).
		// referenceDepth is minus the number of other selections: with three selected it is -2.
		SelectionChangeListener referenceModelSelectionModelConnector = new SelectionChangeListener() {
			public void stateChanged(SelectionChangeEvent changeEvent) {
				IViewModel selectedViewModel = changeEvent.getViewModel();
				if (selectedViewModel instanceof ISourceViewModel == false)
					return;
				IReferencingDocument sourceDocument = ((ISourceViewModel) selectedViewModel)
						.getSourceDocument();
				if (changeEvent.isSelected()) {
					int delta = ((MultiSelectionModel) changeEvent
							.getSource()).getSize() - 1;
					getReferenceModel().showReferences(sourceDocument, 1, true,
							ReferenceProperties.getDefaultProperties(-delta));
				} else {
					// Has no effect unless the same source was shown before.
					getReferenceModel().showReferences(sourceDocument, 1,
							false, null);
				}
			}
		};
		multiSelectionModel
				.addChangeListener(referenceModelSelectionModelConnector);

		// The checker also attaches itself to nested containers, so components added deep inside
		// later are seen too.
		addContainerListener(createReferencingComponentChecker());
	}

	protected ReferenceModel createReferenceModel() {
		return new ReferenceModel();
	}

	/**
	 * Creates a new <code>ReferencePanel</code> instance with default <code>FlowLayout</code> layout manager.
	 * 
	 * @param multiSelectionModel
	 *            the multiselection model.
	 * @param referenceModel
	 */
	public ReferencePanel(MultiSelectionModel multiSelectionModel,
			ReferenceModel referenceModel) {
		this(new FlowLayout(), multiSelectionModel, referenceModel);
	}

	/**
	 * Creates a new <code>ReferencePanel</code> instance with default multi selection model.
	 * 
	 * @param layout
	 *            the layout manager for this container.
	 */
	public ReferencePanel(LayoutManager layout) {
		this(layout, new MultiSelectionModel(), null);
	}

	/**
	 * Creates a new <code>ReferencePanel</code> instance with default <code>FlowLayout</code> layout manager and with default multi selection model.
	 */
	public ReferencePanel() {
		this(new MultiSelectionModel(), null);
	}

	/**
	 * Get the <code>MultiSelectionModel</code> value.
	 * 
	 * @return the <code>MultiSelectionModel</code> value.
	 */
	public MultiSelectionModel getMultiSelectionModel() {
		return multiSelectionModel;
	}

	/**
	 * Set the <code>MultiSelectionModel</code> value.
	 * 
	 * @param multiSelectionModel
	 *            The new <code>MultiSelectionModel</code> value.
	 */
	public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
		// Only replaces the field. The listener from the constructor stays on the earlier model,
		// and viewers already added keep it.
		this.multiSelectionModel = multiSelectionModel;
	}

	public ReferenceModel getReferenceModel() {
		return referenceModel;
	}

	/**
	 * Moves the renderers' listener from the old model to the new one; null leaves the panel
	 * without a model.
	 */
	public void setReferenceModel(ReferenceModel referenceModel) {
		if (this.referenceModel != null) {
			this.referenceModel.removeReferenceModelListener(referencesRenderers.getModelListener());
		}
		this.referenceModel = referenceModel;
		if (this.referenceModel != null) {
			this.referenceModel.addReferenceModelListener(referencesRenderers.getModelListener());
		}
	}

	/**
	 * To be overriden by subclasses. Called to allow resolving the target of the given reference.
	 * 
	 * @param reference
	 *            the unresolved <code>IReference</code>
	 */
	protected void resolveUnknownTarget(IReference reference) {
	}

	//-------------------------------------------------------------
	// Painting lines between source and target
	//-------------------------------------------------------------
	public void registerRenderer(IReferenceRenderer referencePainter) {
		referencesRenderers.registerRenderer(referencePainter);
	}

	public void deRegisterPainter(IReferenceRenderer referencePainter) {
		referencesRenderers.deRegisterPainter(referencePainter);
	}

	//-------------------------------------------------------------
	// Static convenience methods
	//-------------------------------------------------------------
	/**
	 * Static method to get the <code>MultiSelectionModel</code> of a given <code>ITargetViewer</code>.
	 * 
	 * @param viewer
	 *            the viewer given, to find out the <code>MultiSelectionModel</code>.
	 * @return the <code>MultiSelectionModel</code> value.
	 */
	public static MultiSelectionModel getSelectionModel(ITargetViewer viewer) {
		return getSelectionModel((Component) viewer);
	}

	/**
	 * Static method to get the <code>MultiSelectionModel</code> of a given <code>ISourceViewer</code>.
	 * 
	 * @param viewer
	 *            the viewer given, to find out the <code>MultiSelectionModel</code>.
	 * @return the <code>MultiSelectionModel</code> value.
	 */
	public static MultiSelectionModel getSelectionModel(ISourceViewer viewer) {
		return getSelectionModel((Component) viewer);
	}

	/**
	 * Static method to get the <code>MultiSelectionModel</code> of a given <code>Component</code>.
	 * 
	 * @param component
	 *            the component given, to find out the <code>MultiSelectionModel</code>.
	 * @return the <code>MultiSelectionModel</code> value.
	 */
	public static MultiSelectionModel getSelectionModel(Component component) {
		// Null while the component is not (yet) inside a ReferencePanel.
		ReferencePanel panel = getReferencePanel(component);
		return panel == null ? null : panel.getMultiSelectionModel();
	}

	/**
	 * Static method to repaint the references of a given component.
	 * 
	 * @param component
	 *            the <code>JComponent</code> to repaint references of.
	 */
	public static void repaintReferences(JComponent component,
			Graphics2D graphics) {
		// Painting is skipped without graphics or outside a panel.
		if (graphics == null) {
			return;
		}
		ReferencePanel refPanel = getReferencePanel(component);
		if (refPanel == null) {
			return;
		}
		refPanel.referencesRenderers.paintReferences(graphics, component);
	}

	protected ContainerListener createReferencingComponentChecker() {
		return new ReferencingComponentChecker();
	}

	public static ReferencePanel getReferencePanel(Component component) {
		// Nearest enclosing panel, searched from the parent up, never the component itself; null
		// if there is none.
		return ((ReferencePanel) SwingUtilities.getAncestorOfClass(ReferencePanel.class, component));
	}
	
	/**
	 * Registers viewers and fillers with the renderers and merges target referencing contexts as
	 * components enter or leave the panel's tree.
	 */
	class ReferencingComponentChecker implements ContainerListener {
		public void componentAdded(ContainerEvent e) {
			checkComponent(e.getChild(), true);
		}

		public void componentRemoved(ContainerEvent e) {
			checkComponent(e.getChild(), false);
		}

		private void checkComponent(Component component, boolean add) {
			// Fillers are only registered, never searched further.
			if (component instanceof Filler) {
				if (add) {
					referencesRenderers.addFiller((Filler) component);
				} else {
					referencesRenderers.removeFiller((Filler) component);
				}
				return;
			}
			// Doc viewers get the panel's selection model on removal as well as on addition.
			if (component instanceof IDocViewer)
				((IDocViewer) component)
						.setMultiSelectionModel(ReferencePanel.this
								.getMultiSelectionModel());
			if (component instanceof ITargetViewer) {
				ITargetViewer targetViewer = (ITargetViewer) component;
				if (add) {
					referencesRenderers.registerTargetViewer(targetViewer);
					referencingContext.addReferencingContext(targetViewer
							.getReferencingContext());
					addMoveObserver(component);
				} else {
					referencesRenderers.deregisterTargetViewer(targetViewer);
					referencingContext.removeReferencingContext(targetViewer
							.getReferencingContext());
				}
			}
			if (component instanceof ISourceViewer) {
				if (add) {
					referencesRenderers
							.registerSourceViewer((ISourceViewer) component);
					addMoveObserver(component);
				} else {
					referencesRenderers
							.deregisterSourceViewer((ISourceViewer) component);
				}
			}
			if (!add) {
				// Only the component's own move listener goes; ancestors keep theirs.
				component.removeComponentListener(movedObserver);
			}
			// do not recursively search list entries
			if (component instanceof JList)
				return;
			// do not recursively search tree entries
			if (component instanceof JTree)
				return;
			// do not recursively search table cell renderers.
			if (component instanceof JTable)
				return;
			// do not recursively search renderer entries (e.g. tree and list
			// renderer)
			if (component instanceof CellRendererPane)
				return;

			// recurs on content of panels, etc.
			if (component instanceof Container) {
				Container container = (Container) component;
				if (add) {
					// Prevents a second registration when a subtree is added again, which would
					// handle its events twice.
					if (ArrayUtilities.contains(
							container.getContainerListeners(), this) == false)
						container.addContainerListener(this);
				} else {
					container.removeContainerListener(this);
				}
				Component[] children = container.getComponents();
				for (int j = 0; j < children.length; j++) {
					Component child = children[j];
					checkComponent(child, add);
				}
			}
		}

		/**
		 * Climbs to the panel and observes moves of each ancestor that sits in a viewport, so
		 * scrolling moves the lines too.
		 */
		private void addMoveObserver(Component component) {
			if (component == ReferencePanel.this)
				return;
			if (component == null)
				return;
			if (component.getParent() instanceof JViewport) {
				if (ArrayUtilities
						.contains(component.getComponentListeners(),
								movedObserver)) {
					// Stops the climb, since an earlier call already handled the ancestors above.
					return;
				}
				component.addComponentListener(movedObserver);
			}
			addMoveObserver(component.getParent());
		}
	}
}
