/*
 * Keeps, for each reference in the panel's reference model, painters for the visible viewers it
 * connects and draws them over the reference panel. Model events, viewer registration and viewers
 * becoming shown all rebuild painters the same way: the visible viewers of the reference's source
 * and target view models are paired, and each registered renderer is asked in turn for a painter.
 * The inner ReferencePainterMap indexes every painter by reference, source viewer and target
 * viewer, so removing any one of them drops just the painters involved. Resize and move events go
 * to the affected painters and trigger repaints of the registered Filler panels.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.IReferenceRenderer;
import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.Log;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class ReferencesRenderers {
	/**
	 * Panel that supplies the reference model, and whose coordinate space the painters draw in.
	 */
	private ReferencePanel referencePanel;

	/**
	 * Filler components repainted after painters change or viewers move; addFiller keeps
	 * duplicates out.
	 */
	private ArrayList allRefFillPanels = new ArrayList();

	/**
	 * Registered IReferenceRenderer instances in registration order; when several can paint a
	 * pair, the earlier one wins.
	 */
	private List referencePainters = new ArrayList();;

	private ReferencePainterMap painterMap = new ReferencePainterMap();

	/**
	 * A shown reference gets its painters rebuilt and a hidden one loses all of them; in both
	 * cases the fillers repaint.
	 */
	private ReferenceModelListener modelListener = new ReferenceModelListener() {
		public void modelChanged(ReferenceModelEvent modelEvent) {
			IReference reference = modelEvent.getReference();
			if (modelEvent.isShown()) {
				createPainters(reference, modelEvent.getProperties());
			} else {
				painterMap.removeAllPainters(reference);
			}
			repaintRefFillPanels();
		}
	};

	/**
	 * Drops the reference's existing painters first, so calling this again for the same reference
	 * replaces its painters instead of adding more. A reference with no visible source viewer ends
	 * up with none.
	 */
	private void createPainters(IReference reference,
			ReferenceProperties properties) {
		painterMap.removeAllPainters(reference);
		List viewerPairs = getVisibleViewerPairs(reference);
		for (int i = 0; i < viewerPairs.size(); i++) {
			ViewerPair pair = (ViewerPair) viewerPairs.get(i);
			findRendererForPair(reference, properties, pair);
		}
	}

	/**
	 * Asks renderers in registration order and keeps only the first non-null painter. If none
	 * answers, the pair gets no painter and nothing is drawn for it.
	 */
	private void findRendererForPair(IReference reference,
			ReferenceProperties properties, ViewerPair pair) {
		for (int j = 0; j < referencePainters.size(); j++) {
			IReferenceRenderer renderer = (IReferenceRenderer) referencePainters
					.get(j);
			IReferencePainter painter = renderer.getReferencePainter(reference,
					properties, pair.getSourceViewer(), pair.getTargetViewer(),
					referencePanel);
			if (painter != null) {
				painterMap.addPainter(reference, painter, pair);
				break;
			}
		}
	}

	public ReferencesRenderers(ReferencePanel refPanel) {
		referencePanel = refPanel;
	}

	public ReferenceModelListener getModelListener() {
		return modelListener;
	}

	public void addFiller(Filler filler) {
		if (!allRefFillPanels.contains(filler)) {
			allRefFillPanels.add(filler);
		}
	}

	public void removeFiller(Filler filler) {
		allRefFillPanels.remove(filler);
	}

	/**
	 * Uses repaint(20), which asks for a repaint within 20 ms. An exception from one filler ends
	 * the loop and is logged at debug level.
	 */
	private void paintRefFillPanels() {
		try {
			for (int i = 0; i < allRefFillPanels.size(); i++) {
				Filler fillPanel = (Filler) allRefFillPanels.get(i);
				fillPanel.repaint(20);
			}
		} catch (Exception e) {
			Log.debug("Caught an exception while repainting RefFillPanels", e);
		}
	}

	/**
	 * Immediate repaint used after painters are created or removed; exceptions are not caught
	 * here.
	 */
	private void repaintRefFillPanels() {
		for (int i = 0; i < allRefFillPanels.size(); i++) {
			Filler fillPanel = (Filler) allRefFillPanels.get(i);
			fillPanel.repaint();
		}
	}

	/**
	 * Translates g by the negative position of aComponent within the reference panel, so painters
	 * can draw in panel coordinates, then translates back to restore the caller's state. If
	 * convertPoint yields (10, 20), g moves by (-10, -20), and a painter drawing at (15, 25) lands
	 * at (5, 5) in aComponent.
	 */
	public void paintReferences(Graphics2D g, JComponent aComponent) {
		Point componentOffset = SwingUtilities.convertPoint(aComponent, ReferenceConstants.ORIGIN,
				referencePanel);
		g.translate(-componentOffset.getX(), -componentOffset.getY());
		// Reads the map's entry list directly; each painter appears once, because that list
		// rejects duplicates.
		for (int i = 0; i < painterMap.allPainterEntries.size(); i++) {
			ReferencePainterMap.Entry entry = (ReferencePainterMap.Entry) painterMap.allPainterEntries.get(i);
			entry.painter.paint(g);
		}
		g.translate(componentOffset.getX(), componentOffset.getY());
	}

	public void registerRenderer(IReferenceRenderer referencePainter) {
		referencePainters.add(referencePainter);
	}

	public void deRegisterPainter(IReferenceRenderer referencePainter) {
		referencePainters.remove(referencePainter);
	}

	/**
	 * The viewer must be a Component, since it is cast for listener registration. All references
	 * are rebuilt because the new viewer may complete source/target pairs. The hierarchy listener
	 * is shared with source viewers, so it is added only when absent.
	 */
	public void registerTargetViewer(ITargetViewer targetViewer) {
		targetViewer.addResizeListener(targetListener);
		Component targetComponent = (Component) targetViewer;

		recreateAllReferencePainters();
		if (!ArrayUtilities.contains(targetComponent.getHierarchyListeners(), viewerHideViewListener)) {
			targetComponent.addHierarchyListener(viewerHideViewListener);
		}
	}

	/**
	 * Detaches both listeners, then drops every painter that targets this viewer.
	 */
	public void deregisterTargetViewer(ITargetViewer targetViewer) {
		targetViewer.removeResizeListener(targetListener);
		((Component) targetViewer).removeHierarchyListener(viewerHideViewListener);
		painterMap.removeAllPainters(targetViewer);
	}

	/**
	 * A moved viewer only needs a delayed filler repaint; painters are kept.
	 */
	private ComponentAdapter movedListener = new ComponentAdapter() {
		public void componentMoved(ComponentEvent e) {
			paintRefFillPanels();
		}
	};

	public ComponentAdapter getMovedObserver() {
		return movedListener;
	}

	/**
	 * When a viewer's showing state flips and the changed component is visible, all painters are
	 * rebuilt, because getVisibleViewers pairs only viewers that are showing at that moment.
	 */
	private HierarchyListener viewerHideViewListener = new HierarchyListener() {
		public void hierarchyChanged(HierarchyEvent e) {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
				if (e.getChanged().isVisible()) {
					recreateAllReferencePainters();
				}
			}
		}
	};

	/**
	 * Rebuilds painters for every reference in the model with its stored properties, then repaints
	 * the fillers once at the end.
	 */
	private void recreateAllReferencePainters() {
		ReferenceModel model = referencePanel.getReferenceModel();
		for (Iterator refsIterator = model.getReferences().iterator(); refsIterator.hasNext();) {
			IReference reference = (IReference) refsIterator.next();
			ReferenceProperties properties = model.getPropertiesFor(reference);
			createPainters(reference, properties);
		}
		repaintRefFillPanels();
	}

	/**
	 * Resize notifications reach only the painters tied to the resized source viewer.
	 */
	private ResizedListener sourceListener = new ResizedListener() {
		public void resized(ComponentEvent e) {
			painterMap.sourceViewerResized((ISourceViewer) e.getComponent());
			paintRefFillPanels();
		}
	};

	/**
	 * Resize notifications reach only the painters tied to the resized target viewer.
	 */
	private ResizedListener targetListener = new ResizedListener() {
		public void resized(ComponentEvent e) {
			painterMap.targetViewerResized((ITargetViewer) e.getComponent());
			paintRefFillPanels();
		}
	};

	/**
	 * Same steps as registerTargetViewer, for a source viewer.
	 */
	public void registerSourceViewer(ISourceViewer docViewer) {
		docViewer.addResizeListener(sourceListener);
		Component sourceComponent = (Component) docViewer;
		recreateAllReferencePainters();
		if (!ArrayUtilities.contains(sourceComponent.getHierarchyListeners(), viewerHideViewListener)) {
			sourceComponent.addHierarchyListener(viewerHideViewListener);
		}
	}

	/**
	 * Detaches the resize listener, drops every painter whose source is this viewer, then detaches
	 * the hierarchy listener.
	 */
	public void deregisterSourceViewer(ISourceViewer docViewer) {
		docViewer.removeResizeListener(sourceListener);
		painterMap.removeAllPainters(docViewer);
		((Component) docViewer).removeHierarchyListener(viewerHideViewListener);
	}

	/**
	 * 
	 * @param reference
	 * @return a list of {@link ViewerPair} instances describing which source viewer and target (or null) viewer
	 *         there are.
	 */
	private List getVisibleViewerPairs(IReference reference) {
		ArrayList viewerPairs = new ArrayList();

		IReferencingDocument theSource = reference.getSource();
		IReferenceableDocument theTarget = reference.getTarget();

		// Without a source or its view model there is no viewer to start from, so the list stays
		// empty.
		if (theSource == null || theSource.getReferencingDocViewModel() == null) {
			return viewerPairs;
		} else {
			ISourceViewModel sourceModel = theSource.getReferencingDocViewModel();
			List visibleSourceViewers = getVisibleViewers(sourceModel.getViewers(), true);
			List visibleTargetViewers;
			// A missing target or target view model is passed to the panel's resolveUnknownTarget
			// and treated as having no visible target viewers.
			if (theTarget != null && theTarget.getReferenceableDocViewModel() != null) {
				ITargetViewModel targetModel = theTarget.getReferenceableDocViewModel();
				visibleTargetViewers = getVisibleViewers(targetModel.getViewers(), false);
			} else {
				// found no target viewer
				referencePanel.resolveUnknownTarget(reference);
				visibleTargetViewers = Collections.EMPTY_LIST;
			}

			int sVsize = visibleSourceViewers.size();
			int tVsize = visibleTargetViewers.size();
			// Builds every source-target combination; with no target viewers, each source viewer
			// is paired with null. Two source and three target viewers give 6 pairs; two and zero
			// give 2 pairs with null targets.
			for (int i = 0; i < sVsize; i++) {
				ISourceViewer sourceViewer = (ISourceViewer) visibleSourceViewers.get(i);
				if (tVsize == 0) {
					viewerPairs.add(new ViewerPair(sourceViewer, null));
				} else {
					for (int j = 0; j < tVsize; j++) {
						ITargetViewer targetViewer = (ITargetViewer) visibleTargetViewers.get(j);
						viewerPairs.add(new ViewerPair(sourceViewer, targetViewer));
					}
				}
			}
			return viewerPairs;
		}

	}

	/**
	 * Keeps only components that are showing; with onlyReferencingViewers set, they must also be
	 * ISourceViewer instances. Every element must be a Component, since each is cast.
	 */
	private static List getVisibleViewers(List targetViewers, boolean onlyReferencingViewers) {
		ArrayList visibleViewers = new ArrayList();
		int tVsize = targetViewers.size();
		for (int j = 0; j < tVsize; j++) {
			Component targetViewer = (Component) targetViewers.get(j);
			boolean showing = targetViewer.isShowing();
			if (showing) {
				if (!onlyReferencingViewers || targetViewer instanceof ISourceViewer) {
					visibleViewers.add(targetViewer);
				}
			}
		}
		return visibleViewers;
	}

	/**
	 * Source and target viewer for one painter; the target may be null.
	 */
	private static class ViewerPair {
		ITargetViewer targetViewer;

		ISourceViewer sourceViewer;

		public ViewerPair(ISourceViewer sourceViewer, ITargetViewer targetViewer) {
			this.sourceViewer = sourceViewer;
			this.targetViewer = targetViewer;
		}

		public ITargetViewer getTargetViewer() {
			return targetViewer;
		}

		public ISourceViewer getSourceViewer() {
			return sourceViewer;
		}
	}

	/**
	 * Holds a list of painters for every {@link IReference} and also holds a list of painters for every source and target
	 * viewer. This is needed because you want to remove painters when a viewer is removed or when a reference is deleted.
	 * 
	 */
	private static class ReferencePainterMap {
		/**
		 * Simulates a list to prevent duplicate entries, but keeps the efficiency of a ArrayList for the rare case of many
		 * {@link Entry} instances in the list.
		 * 
		 */
		private static class SingletonList extends ArrayList {
			public SingletonList(int initialCapacity) {
				super(initialCapacity);
			}

			public SingletonList() {
				super();
			}

			/**
			 * Skips an object already present (found by a linear equals scan) but still returns
			 * true, so callers cannot tell whether it was added.
			 */
			public boolean add(Object object) {
				if (!contains(object)) {
					super.add(object);
				}
				return true;
			}
		}

		/**
		 * Every entry once, in the order paintReferences draws them.
		 */
		private SingletonList allPainterEntries;

		/**
		 * Maps each reference to a plain list of its entries; removeEntry deletes a reference's
		 * key when its list empties.
		 */
		private HashMap referenceToListMap = new HashMap();

		/**
		 * Maps each source viewer to a SingletonList of its entries; the key is removed when the
		 * list empties.
		 */
		private ViewerMap sourceViewerToListMap = new ViewerMap();

		/**
		 * Same index for target viewers; entries with a null target are not indexed here.
		 */
		private ViewerMap targetViewerToListMap = new ViewerMap();

		/**
		 * Records one new entry in every index, then repaints the target component so the new
		 * reference shows.
		 */
		void addPainter(IReference reference, IReferencePainter painter,
				ViewerPair viewerPair) {
			Entry entry = new Entry(painter, viewerPair);

			allPainterEntries.add(entry);

			List painterList = getPainterList(reference);
			painterList.add(entry);

			ISourceViewer sourceViewer = viewerPair.getSourceViewer();
			List painterListForSV = sourceViewerToListMap.getViewerList(sourceViewer, true);
			painterListForSV.add(entry);

			ITargetViewer targetViewer = viewerPair.getTargetViewer();
			if (targetViewer != null) {
				List painterListForTV = targetViewerToListMap.getViewerList(targetViewer, true);
				painterListForTV.add(entry);
				((Component) targetViewer).repaint();
			}

		}

		/**
		 * Iterates backwards because removeEntry removes the entry from this same list; a forward
		 * loop would skip entries.
		 */
		void removeAllPainters(ISourceViewer sourceViewer) {
			List painterList = sourceViewerToListMap.getViewerList(sourceViewer, false);
			if (painterList != null) {
				for (int i = painterList.size() - 1; i >= 0; i--) {
					Entry entry = (Entry) painterList.get(i);
					removeEntry(entry);
				}
			}
		}

		/**
		 * Iterates backwards because removeEntry shrinks this same list.
		 */
		void removeAllPainters(ITargetViewer targetViewer) {
			List painterList = targetViewerToListMap.getViewerList(targetViewer, false);
			if (painterList != null) {
				for (int i = painterList.size() - 1; i >= 0; i--) {
					Entry entry = (Entry) painterList.get(i);
					removeEntry(entry);
				}
			}
		}

		/**
		 * Takes the reference's list out of the map before looping, so removeEntry's sweep over
		 * the map never modifies it and a forward loop is fine.
		 */
		void removeAllPainters(IReference reference) {
			List allEntries = (List) referenceToListMap.remove(reference);
			if (allEntries != null) {
				for (int i = 0; i < allEntries.size(); i++) {
					Entry entry = (Entry) allEntries.get(i);
					this.removeEntry(entry);
				}
			}
		}

		/**
		 * Removes the entry from the global list, from any reference list and from both viewer
		 * lists, dropping keys whose lists become empty. The reference sweep is linear in the
		 * number of references. The target component is repainted so the old drawing disappears.
		 */
		private void removeEntry(Entry entry) {
			allPainterEntries.remove(entry);

			// Removing through the iterator lets emptied lists be dropped during the loop without
			// a ConcurrentModificationException.
			for (Iterator listIterator = referenceToListMap.values().iterator(); listIterator.hasNext();) {
				List painterList = (List) listIterator.next();
				if (painterList.remove(entry) && painterList.isEmpty()) {
					listIterator.remove();
				}
			}

			ISourceViewer sourceViewer = entry.viewerPair.getSourceViewer();
			List painterListForSV = sourceViewerToListMap.getViewerList(sourceViewer, false);
			painterListForSV.remove(entry);
			if (painterListForSV.isEmpty()) {
				sourceViewerToListMap.delegate.remove(sourceViewer);
			}

			ITargetViewer targetViewer = entry.viewerPair.getTargetViewer();
			if (targetViewer != null) {
				List painterListForTV = targetViewerToListMap.getViewerList(targetViewer, false);
				painterListForTV.remove(entry);
				if (painterListForTV.isEmpty()) {
					targetViewerToListMap.delegate.remove(targetViewer);
				}
				((Component) targetViewer).repaint();
			}

		}

		/**
		 * Notifies each painter attached to this source viewer; a viewer without painters is
		 * ignored.
		 */
		void sourceViewerResized(ISourceViewer sourceViewer) {
			List painterList = sourceViewerToListMap.getViewerList(sourceViewer, false);
			if (painterList != null) {
				for (int i = 0; i < painterList.size(); i++) {
					Entry entry = (Entry) painterList.get(i);
					entry.painter.sourceViewerResized();
				}
			}
		}

		void sourceViewerRemoved(ISourceViewer sourceViewer) {
			List painterList = sourceViewerToListMap.getViewerList(sourceViewer, false);
			if (painterList != null) {
				for (int i = 0; i < painterList.size(); i++) {
					Entry entry = (Entry) painterList.get(i);
					entry.painter.sourceViewerResized();
				}
			}
		}

		/**
		 * Notifies each painter attached to this target viewer; a viewer without painters is
		 * ignored.
		 */
		void targetViewerResized(ITargetViewer targetViewer) {
			List painterList = targetViewerToListMap.getViewerList(targetViewer, false);
			if (painterList != null) {
				for (int i = 0; i < painterList.size(); i++) {
					Entry entry = (Entry) painterList.get(i);
					entry.painter.targetViewerResized();
				}
			}
		}

		public ReferencePainterMap() {
			allPainterEntries = new SingletonList();
		}

		/**
		 * Creates and stores the list on first use, so the result is never null.
		 */
		List getPainterList(IReference reference) {
			List painterList = (List) referenceToListMap.get(reference);
			if (painterList == null) {
				painterList = new ArrayList(2);
				referenceToListMap.put(reference, painterList);
			}
			return painterList;
		}

		/**
		 * Links a painter to the viewer pair it was made for; equals is not overridden, so
		 * duplicate checks compare identity.
		 */
		static class Entry {
			private IReferencePainter painter;

			private ViewerPair viewerPair;

			public Entry(IReferencePainter painter, ViewerPair viewerPair) {
				this.painter = painter;
				this.viewerPair = viewerPair;
			}
		}

		static class ViewerMap {
			private HashMap delegate = new HashMap();

			/**
			 * With create false, returns null for an unknown viewer; with create true, stores a
			 * new SingletonList of capacity 4 for it.
			 */
			List getViewerList(IDocViewer viewer, boolean create) {
				List viewerList = (List) delegate.get(viewer);
				if (create && viewerList == null) {
					viewerList = new SingletonList(4);
					delegate.put(viewer, viewerList);
				}
				return viewerList;
			}
		}
	}

}
