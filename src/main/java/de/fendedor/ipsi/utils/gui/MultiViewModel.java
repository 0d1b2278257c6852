/*
 * Holds every component given to a multi-view, along with the subset that is currently shown and
 * the chosen layout code, and tells MultiViewListeners about changes. add and remove update the
 * full list and register a listener for show and hide events. Every change rebuilds the visible
 * list from scratch and then sends an event through the private multicaster. A view reads
 * getComponents, which returns the visible subset, and redraws from it.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

public class MultiViewModel {
	
	/**
	 * Event type codes stored in MultiViewEvent.getType.
	 */
	public final static int
		LAYOUT_CHANGED = 0,
		COMPONENT_ADDED = 1,
		COMPONENT_REMOVED = 2;
		
	/**
	 * Layout codes. A view decides how to draw each one.
	 */
	public final static int
		TABBEDPANE_LAYOUT = 0,
		VERTICAL_SPLITPANE_LAYOUT = 1,
		HORIZONTAL_SPLITPANE_LAYOUT = 2,
		VERTICAL_BOX_LAYOUT = 3,
		HORIZONTAL_BOX_LAYOUT = 4;
		
	private Vector children = new Vector();
	private int layout = HORIZONTAL_SPLITPANE_LAYOUT;
	/**
	 * Rebuilt in full on every change. It keeps the order of children.
	 */
	private Vector visibleChildren = new Vector();
	/**
	 * Read-only live view of visibleChildren. It is handed out by getComponents and reflects every
	 * rebuild without being copied.
	 */
	private List childrenAccess = Collections.unmodifiableList(visibleChildren);
	
	MultiViewEventMulticaster eventMulticaster = new MultiViewEventMulticaster();
	
	/**
	 * In tabbed layout, visibility changes are ignored, because a JTabbedPane hides every tab
	 * except the selected one and those changes must not count as removals.
	 */
	private ComponentListener visibleListener = new ComponentAdapter() {
		public void componentShown(ComponentEvent e) {
			if (layout != TABBEDPANE_LAYOUT) {
				componentNowVisibleOrAdded(e.getComponent());
			}
		}
	
		public void componentHidden(ComponentEvent e) {
			if (layout != TABBEDPANE_LAYOUT) {
				componentNowInvisibleOrRemoved(e.getComponent());
			}
		}
	};
	
	private void componentNowVisibleOrAdded(Component component) {
		// The early return stops a component that is already visible from being announced twice.
		if (visibleChildren.contains(component)) return;
		
		buildUpVisibleChildren();
		eventMulticaster.notifyComponentAdded(new MultiViewEvent(this, COMPONENT_ADDED, component));
	}
	
	private void buildUpVisibleChildren() {
		visibleChildren.clear();
		
		// Tabbed layout lists every child, including hidden ones, because each child gets a tab
		// anyway.
		if (layout == TABBEDPANE_LAYOUT) {
			visibleChildren.addAll(children);
		} else {
			for (int i = 0; i < children.size(); i++) {
				Component c = (Component)children.elementAt(i);
				if (c.isVisible())
					visibleChildren.add(c);
			}
		}
	}


	private void componentNowInvisibleOrRemoved(Component component) {
		if (!visibleChildren.contains(component)) return;
		
		buildUpVisibleChildren();
		eventMulticaster.notifyComponentRemoved(new MultiViewEvent(this, COMPONENT_REMOVED, component));
	}
	
	/**
	 * The component is appended before the notification, so the rebuilt visible list already holds
	 * it when listeners run.
	 */
	public void add(Component component) {
		children.add(component);
		component.addComponentListener(visibleListener);
		componentNowVisibleOrAdded(component);
	}
	
	public void remove(Component component) {
		// The listener is detached so that later show or hide events of the removed component no
		// longer reach this model.
		children.remove(component);
		component.removeComponentListener(visibleListener);
		componentNowInvisibleOrRemoved(component);
	}
	
	public List getComponents() {
		return childrenAccess;
	}
	
	public int getLayout() {
		return layout;
	}
	
	/**
	 * Only the tabbed layout rebuilds the visible list here. Every layout change notifies
	 * listeners with a null component.
	 */
	public void setLayout(int layout) {
		this.layout = layout;
		if (layout == TABBEDPANE_LAYOUT)
			buildUpVisibleChildren();
		eventMulticaster.notifyLayoutChanged(new MultiViewEvent(this, LAYOUT_CHANGED, null));
	}
	
	public void addMultiViewListener(MultiViewListener listener) {
		eventMulticaster.addListener(listener);
	}
	
	public void removeMultiViewListener(MultiViewListener listener) {
		eventMulticaster.removeListener(listener);
	} 
	
	/**
	 * Listeners are kept by AbstractEventMulticaster. Each notify method loops over its
	 * getListeners list and calls one MultiViewListener method.
	 */
	private static class MultiViewEventMulticaster extends AbstractEventMulticaster {
		
		protected void notifyLayoutChanged(MultiViewEvent event) {
			List myListeners = getListeners();
			for (int i = 0; i < myListeners.size(); i++) {
				MultiViewListener listener = (MultiViewListener)myListeners.get(i);
				listener.layoutChanged(event);
			}
		}
		
		protected void notifyComponentAdded(MultiViewEvent event) {
			List myListeners = getListeners();
			for (int i = 0; i < myListeners.size(); i++) {
				MultiViewListener listener = (MultiViewListener)myListeners.get(i);
				listener.componentAdded(event);
			}
		}
		
		protected void notifyComponentRemoved(MultiViewEvent event) {
			List myListeners = getListeners();
			for (int i = 0; i < myListeners.size(); i++) {
				MultiViewListener listener = (MultiViewListener)myListeners.get(i);
				listener.componentRemoved(event);
			}
		}
		
		/**
		 * The generic hook refuses to work so that callers must use the typed methods above.
		 */
		protected void notifyListener(Object listener, EventObject event) {
	                throw new NoSuchMethodError(
	                        "Use the specific notification methods implemented in this class"
	                );
	        }
	}
	
	/**
	 * Demo that adds two labels to a vertical split panel and then hides the second label and
	 * shows it again.
	 */
	public static void main(String[] args) {
		MultiViewPanel panel = new MultiViewPanel(VERTICAL_SPLITPANE_LAYOUT);
		JLabel comp = new JLabel("Oben");
		comp.setPreferredSize(new Dimension(200,1000));
		panel.add(comp);
		JLabel label2 = new JLabel("2");
		panel.add(label2);
		TestFrame.showTestFrame(panel);
		label2.setVisible(false);
		label2.setVisible(true);
		
	}
}
