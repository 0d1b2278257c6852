/*
 * Thin typed wrapper over DefaultChangeableListModel: add and remove take an ITargetViewModel,
 * while contains accepts any object and answers through the inherited index lookup.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.utils.lists.DefaultChangeableListModel;

/**
 * The ordered list of the material view models that are offered as
 * reference targets. Adding fires intervalAdded, removing intervalRemoved.
 */
public class MaterialListModel extends DefaultChangeableListModel {

	public void addMaterial(ITargetViewModel material) {
		addElement(material);
	}

	public void removeMaterial(ITargetViewModel material) {
		removeElement(material);
	}

	/**
	 * A negative index from getIndexOf means the object is not in the list.
	 */
	public boolean contains(Object material) {
		return getIndexOf(material) >= 0;
	}
}
