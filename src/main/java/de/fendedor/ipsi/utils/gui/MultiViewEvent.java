/*
 * Event object telling listeners which kind of change happened, using the MultiViewModel codes,
 * and which component it concerns.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.util.EventObject;

public class MultiViewEvent extends EventObject {
	private int type;
	private Component component;

	public int getType() {
		return type;
	}
	
	public Component getComponent() {
		return component;
	}
	
	public MultiViewEvent(Object source, int type, Component c) {
		super(source);
		this.type = type;
		this.component = c;
	}
	
}
