/*
 * Listens to every JViewport enclosing a component and forwards their change events, such as
 * scrolling, to the abstract viewChanged. startObservation walks the parent chain once and
 * registers one shared ChangeListener on each viewport it finds, so nested scroll panes are all
 * covered; stopObservation removes that listener again. The chain is captured when observation
 * starts, so after the component moves to another container startObservation must be called again.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ScrollingObserverManager {

	private JComponent observedComponent;

	private List observedViewports;

	private JViewportObserver viewportObserver;

	public ScrollingObserverManager(JComponent observedComponent) {
		if (observedComponent == null) {
			throw new IllegalArgumentException("Argument must be not null.");
		}
		this.observedComponent = observedComponent;
		viewportObserver = new JViewportObserver();
	}

	/**
	 * Call this method to start observation process
	 */
	public void startObservation() {
		connectToViewports();
	}

	/**
	 * Disconnecting first keeps repeated calls from registering the listener twice.
	 */
	private void connectToViewports() {
		disconnectFromViewports();
		observedViewports = new ArrayList();
		Component viewPortContainer = this.observedComponent.getParent();
		while (viewPortContainer != null) {
			if (viewPortContainer instanceof JViewport) {
				JViewport viewport = (JViewport) viewPortContainer;
				viewport.addChangeListener(viewportObserver);
				observedViewports.add(viewport);
			}
			viewPortContainer = viewPortContainer.getParent();
		}
	}

	/**
	 * Call this method to stop observation process.
	 */
	public void stopObservation() {
		disconnectFromViewports();
	}

	/**
	 * Nulls the list afterwards, so a second call does nothing.
	 */
	private void disconnectFromViewports() {
		if (observedViewports != null) {
			int size = observedViewports.size();
			for (int i = 0; i < size; i++) {
				((JViewport) observedViewports.get(i))
						.removeChangeListener(viewportObserver);
			}
			observedViewports = null;
		}
	}

	/**
	 * abstract change event corresponding to the change event
	 * javax.swing.event.ChangeEvent
	 * 
	 * @param e
	 */
	public abstract void viewChanged(ChangeEvent e);

	class JViewportObserver implements ChangeListener {
		public JViewportObserver() {
		}

		public void stateChanged(ChangeEvent e) {
			viewChanged(e);
		}
	}
}
