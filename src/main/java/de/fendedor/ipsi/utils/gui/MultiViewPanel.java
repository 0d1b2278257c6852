/*
 * Shows the visible components of a MultiViewModel inside one viewer, picked from the model's
 * layout code. The panel listens to the model, so all changes go through it: add and remove are
 * sent to the model, and its events come back to addComponent, removeComponent or updateLayout.
 * One component goes into a plain single viewer. Two or more go into a tabbed pane, a split pane
 * or a box. Viewers are created on first use and then reused. updateLayout empties the old viewer
 * and fills the new one from the model's list, keeping the selected tab when it leaves tabbed
 * layout.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;

public class MultiViewPanel extends JPanel {

	/**
	 * Created lazily by the getter methods. Except for singleViewer, each one stays null until its
	 * layout is first chosen.
	 */
	private Viewer 
		singleViewer = new SingleViewer(), 
	tabbedPane = null,
	multiSplitPane = null,
	horizontalBox = null,
	verticalBox = null;
	private JPanel singleComponentPane = new JPanel(new BorderLayout());

	
	/**
	 * The viewer now placed in the centre of this panel, or null before the first one.
	 */
	private Viewer currentLayoutComponent = null;
	private MultiViewModel model;
	
	private MultiViewListener listener = new MultiViewListener() {
		
		public void layoutChanged(MultiViewEvent e) {
			updateLayout();
		}

		public void componentAdded(MultiViewEvent e) {
			addComponent(e.getComponent());
		}
		
		public void componentRemoved(MultiViewEvent e) {
			removeComponent(e.getComponent());
		}
	};
	
	/**
	 * Overrides Container.add so that callers go through the model. The component reaches the
	 * screen only when the model's event comes back.
	 */
	public Component add(Component comp) {
		getModel().add(comp);
		return comp;
	}
	
	public void remove(Component comp) {
		getModel().remove(comp);
	}
	
	/**
	 * Both split layouts share one SplitViewer. Its orientation is reset on every request to match
	 * the current layout code.
	 */
	private Viewer getSplitPane() {
		int layout = model.getLayout() == MultiViewModel.VERTICAL_SPLITPANE_LAYOUT ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT;
		
		if (multiSplitPane == null) {
			multiSplitPane = new SplitViewer(layout);
		} else
			((SplitViewer) multiSplitPane).setOrientation(layout);
		return multiSplitPane;
	}
	
	private Viewer getVerticalBox() {
		if (verticalBox == null) {
			verticalBox = new BoxViewer(BoxLayout.Y_AXIS);
		}
		return verticalBox;
	}
	
	private Viewer getHorizontalBox() {
		if (horizontalBox == null) {
			horizontalBox = new BoxViewer(BoxLayout.X_AXIS);
		}
		return horizontalBox;
	}

	private Viewer getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new TabbedViewer();
		}
		return tabbedPane;
	}

	protected void addComponent(Component component) {
		
		// At one or two visible components the kind of viewer may change, from empty to single or
		// from single to multiple, so the whole layout is rebuilt. Beyond that the component is
		// appended to the current viewer.
		if (model.getComponents().size() <= 2) {
			updateLayout();
		}
		else {
			currentLayoutComponent.addComponent(component);
		}
		validate();
		repaint();
	}

	protected void removeComponent(Component component) {
		// Dropping to one or zero visible components switches back to the single viewer or to an
		// empty panel, so the layout is rebuilt.
		if (model.getComponents().size() <= 1) {
			updateLayout();
		} else {
			currentLayoutComponent.removeComponent(component);
		}
		// The saved tab selection is forgotten when that component goes, so it is not restored
		// later.
		if (component == currentSelectedComponent)
			currentSelectedComponent = null;
		validate();
		repaint();
	}

	protected void updateLayout() {
		if (currentLayoutComponent != null) {
			// The selected tab is saved before the pane is emptied, so setUpViewer can select it
			// again.
			if (currentLayoutComponent == tabbedPane) {
				currentSelectedComponent = ((TabbedViewer) tabbedPane).getSelectedComponent();
			}
			// The old viewer is emptied first. For SplitViewer this also resets its own list and
			// count, so later inserts start from index 0.
			currentLayoutComponent.removeAllComponents();
		}
		if (currentLayoutComponent != null) 
			super.remove((Component)currentLayoutComponent);

		int size = model.getComponents().size();
		// With no visible components the whole panel is hidden.
		setVisible(size > 0);
		
		if  (size == 0) {
		} else if (size == 1) {
			singleViewer.addComponent((Component) model.getComponents().get(0));
			currentLayoutComponent = singleViewer;
		} else {
			int layout = model.getLayout();
			switch (layout) {
				case MultiViewModel.TABBEDPANE_LAYOUT :
				currentLayoutComponent = getTabbedPane();
				break;
				case MultiViewModel.VERTICAL_SPLITPANE_LAYOUT :
				currentLayoutComponent = getSplitPane();
				break;
				case MultiViewModel.HORIZONTAL_SPLITPANE_LAYOUT :
				currentLayoutComponent = getSplitPane();
				break;
				case MultiViewModel.HORIZONTAL_BOX_LAYOUT :
				currentLayoutComponent = getHorizontalBox();
				break;
				case MultiViewModel.VERTICAL_BOX_LAYOUT :
				currentLayoutComponent = getVerticalBox();
				break;
			}
			// Each visible component is added in model order.
			setUpViewer(currentLayoutComponent);
			
		}
		if (currentLayoutComponent != null)
			super.add((Component) currentLayoutComponent, BorderLayout.CENTER);

		validate();
		repaint();
	}

	private Component currentSelectedComponent = null;

	private void setUpViewer(Viewer viewer) {
		List components = model.getComponents();
		for (int i = 0; i < components.size(); i++) {
			Component component = (Component) components.get(i);
			viewer.addComponent(component);
		}
		// The selection is only restored when the new viewer is the tabbed pane.
		if (viewer == tabbedPane && currentSelectedComponent != null)
			((TabbedViewer) tabbedPane).setSelectedComponent(currentSelectedComponent);
			
	}
	
	/**
	 * setLayout fires layoutChanged, which rebuilds the panel for the given layout.
	 */
	public MultiViewPanel(int layout) {
		this();
		getModel().setLayout(layout);
	}

	
	public MultiViewPanel() {
		this(null);
	}
	
	public MultiViewPanel(MultiViewModel model) {
		super(new BorderLayout());
		setModel(model != null ? model : new MultiViewModel());
	}
	
	/**
	 * The listener is detached from the previous model so that its events no longer reach this
	 * panel. Then the view is rebuilt from the new model.
	 */
	public void setModel(MultiViewModel model) {
		if (this.model != null) {
			this.model.removeMultiViewListener(listener);
		}
		
		if (currentLayoutComponent != null) {
			super.remove((Component)currentLayoutComponent);
		}
		
		this.model = model;	
		
		if (this.model != null) {
			model.addMultiViewListener(listener);
			updateLayout();
	        }

	}
	
	public MultiViewModel getModel() {
		return model;
	}
	
	/**
	 * The operations the panel needs from a viewer: incremental add and remove, and emptying
	 * before a rebuild.
	 */
	protected interface Viewer {

		void addComponent(Component component);

		void removeComponent(Component component);

		void removeAllComponents();

	}

	protected static class SingleViewer
		extends JPanel
		implements Viewer {

		public SingleViewer() {
			super(new BorderLayout());
		}

		public void addComponent(Component component) {
			add(component, BorderLayout.CENTER);
		}

		public void removeComponent(Component component) {
			remove(component);
		}

		public void removeAllComponents() {
			removeAll();
		}

	}
	
	protected static class TabbedViewer
		extends JTabbedPane
		implements Viewer {

		public TabbedViewer() {
			super();
		}

		public void addComponent(Component component) {
			add(component);
		}
		
		public void removeComponent(Component component) {
			remove(component);
		}
		
		public void removeAllComponents() {
			removeAll();
		}
		
	}
	
	/**
	 * addComponent and removeComponent come from MultiSplitPane, and addComponent appends at the
	 * end.
	 */
	protected static class SplitViewer 
		extends MultiSplitPane 
		implements Viewer {
		
		public SplitViewer(int orientation) {
			super(orientation);
		}
		
		public void removeAllComponents() {
			removeAll();
		}

	}
	
	/**
	 * Scrolls by 20 pixels per unit and per block. A vertical box follows the viewport's width and
	 * a horizontal one its height, so it only scrolls along its own axis.
	 */
	protected static class MyBox extends Box implements Scrollable {
		int axis;
		
		public MyBox(int axis) {
			super(axis);
			this.axis = axis;
		}
		
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 20;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			return 20;
		}

		public boolean getScrollableTracksViewportWidth() {
			return axis == BoxLayout.Y_AXIS;
		}
		
		public boolean getScrollableTracksViewportHeight() {
			return axis == BoxLayout.X_AXIS;
		}
		
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}
	}
	
	protected static class BoxViewer
		extends MyBox
		implements Viewer {

		public BoxViewer(int axis) {
			super(axis);
			setBorder(null);
		}

		public void addComponent(Component component) {
			add(component);
		}

		public void removeComponent(Component component) {
			remove(component);
		}

		public void removeAllComponents() {
			removeAll();
		}

		/**
		 * The maximum size is capped at the preferred size so that an enclosing layout does not
		 * stretch the box.
		 */
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}
	}
	

	/**
	 * Demo with radio buttons that switch the model's layout and buttons that add a text area or
	 * remove the first visible component.
	 */
	public static void main(String[] args) {

		TestFrame testFrame = new TestFrame();
		MultiViewPanel multiViewPanel = new MultiViewPanel();
		MultiViewModel model = multiViewPanel.getModel();
		testFrame.addTestComponent(multiViewPanel);
		
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton tabbed = new JRadioButton("TabbedPane");
		tabbed.addActionListener(new LayoutSelector(MultiViewModel.TABBEDPANE_LAYOUT, model));
		JRadioButton verticalSplit = new JRadioButton(
			"VerticalSplitPane");
		verticalSplit.addActionListener(new LayoutSelector(MultiViewModel.VERTICAL_SPLITPANE_LAYOUT, model));
		JRadioButton horizontalSplit = new JRadioButton(
			"HorizontalSplitPane");
		horizontalSplit.addActionListener(new LayoutSelector(MultiViewModel.HORIZONTAL_SPLITPANE_LAYOUT, model));
		JRadioButton verticalBox = new JRadioButton(
			"VerticalBxx");
		verticalBox.addActionListener(new LayoutSelector(MultiViewModel.VERTICAL_BOX_LAYOUT, model));
		JRadioButton horizontalBox = new JRadioButton(
			"HorizontalBox");
		horizontalBox.addActionListener(new LayoutSelector(MultiViewModel.HORIZONTAL_BOX_LAYOUT, model));
		buttonGroup.add(tabbed);
		buttonGroup.add(verticalBox);
		buttonGroup.add(verticalSplit);
		buttonGroup.add(horizontalSplit);
		buttonGroup.add(horizontalBox);
		tabbed.setSelected(true);
		
		JButton addButton = new JButton("Add componente");
		addButton.addActionListener(new ActionListener() {
			private int c = 0;
			public void actionPerformed(ActionEvent e) {
				int size = c;
				c++;
				JComponent t = new JTextArea("Component " + size);
				t.setName("Label" + size);
				t.setBorder(BorderFactory.createLineBorder(Color.black));
				model.add(t);
			}
		});
		
		JButton removeButton = new JButton("Remove component");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List components = model.getComponents();
				if (components.size() == 0) return;
				Component component = (Component)components.get(0);
				model.remove(component);
			}
		});
		
		JPanel controlPanel = new JPanel(new GridLayout(1,7));
		controlPanel.add(tabbed);
		controlPanel.add(horizontalBox);
		controlPanel.add(verticalBox);
		controlPanel.add(horizontalSplit);
		controlPanel.add(verticalSplit);
		controlPanel.add(addButton);
		controlPanel.add(removeButton);
		testFrame.getContentPane().add(controlPanel, BorderLayout.NORTH);
		testFrame.show();
	}
	
	/**
	 * Sets a fixed layout code on the model when its button fires.
	 */
	private static class LayoutSelector implements ActionListener {
		int layout;
		MultiViewModel model;
		public LayoutSelector(int layout, MultiViewModel model) {
			this.layout = layout;
			this.model = model;
		}
		
		public void actionPerformed(ActionEvent e) {
			model.setLayout(layout);
		}
	}
}
