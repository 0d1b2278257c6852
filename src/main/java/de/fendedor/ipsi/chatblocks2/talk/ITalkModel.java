/*
 * Contract for one user's talk source. It holds a single current message and tells change
 * listeners, which read that message back through getMessage.
 */
package de.fendedor.ipsi.chatblocks2.talk;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.user.IUser;

import javax.swing.event.ChangeListener;

public interface ITalkModel {
	
	public IChatMessage getMessage();

	public void addChangeListener(ChangeListener changeListener);

	public void removeChangeListener(ChangeListener changeListener);
	
	public void setUser(IUser user);
	
	public IUser getUser();
}
