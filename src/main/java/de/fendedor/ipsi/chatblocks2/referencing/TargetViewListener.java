package de.fendedor.ipsi.chatblocks2.referencing;

/**
 * Receives marker changes from a target view model.
 */
public interface TargetViewListener {

	/**
	 * Called when a new marker is added or an existing is changed or removed.
	 * 
	 * @param e TargetViewEvent containing all the informations needed to identify the marker which has been added,
	 *        changed or removed.
	 */
	public void targetViewChanged(TargetViewEvent e);
}
