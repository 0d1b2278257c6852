/*
 * A selection that tells registered change listeners about every content change by firing one
 * reusable ChangeEvent after each add, remove and clear. setSelected replaces the content by
 * clearing first and then adding, so listeners can see an empty state between the two steps.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.utils.ChangeEventMulticaster;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserSelection extends Selection {

	private ChangeEventMulticaster eventMulticaster = new ChangeEventMulticaster();

	public UserSelection() {
		eventMulticaster.setReusableEvent(new ChangeEvent(this));
	}

	public void addImpl(int index, Stuff s) {
		super.addImpl(index, s);
		eventMulticaster.fireReusableEvent();
	}

	public void setSelected(Stuff stuff) {
		// Clearing only a non-empty selection avoids firing an event for a clear that changes
		// nothing.
		if (!isEmpty()) {
			clear();
		}
		add(stuff);
	}

	public void setSelected(Selection stuffs) {
		if (!isEmpty()) {
			clear();
		}
		addAll(stuffs);
	}

	public boolean removeImpl(Stuff s) {
		boolean result = super.removeImpl(s);
		eventMulticaster.fireReusableEvent();
		return result;
	}

	public void clear() {
		super.clear();
		eventMulticaster.fireReusableEvent();
	}

	public void addChangeListener(ChangeListener listener) {
		eventMulticaster.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		eventMulticaster.removeChangeListener(listener);
	}
}
