package de.fendedor.ipsi.utils;

import javax.swing.DefaultListSelectionModel;

/**
 * Keeps DefaultListSelectionModel's behavior except for setSelectionInterval.
 */
public class EmptyListSelectionModel extends DefaultListSelectionModel {
	
	// selection requests are ignored
	public void setSelectionInterval(int index0, int index1) {
		return;
	}

}
