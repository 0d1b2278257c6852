/*
 * Holds the latest talk message of one user, taken from a persistent channel. setUser derives the
 * message type as the handle name plus "_talk". The listener from setChannel keeps only messages
 * of that type, stores each as current and fires one reusable ChangeEvent whose source is this
 * model. Listeners such as MessageView read the message back through getMessage.
 */
package de.fendedor.ipsi.chatblocks2.talk;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ChangeEventMulticaster;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TalkModel implements ITalkModel {

	public static final String TALK_TYPE = "talk";
	
	private IPersistentChannel channel;
	private ChangeEventMulticaster eventMulticaster;
	private IChatMessage currentMessage;
	private IUser user;
	private String type;
	
	public TalkModel() {
		eventMulticaster = new ChangeEventMulticaster();
		// The event's source is this model, which is why listeners can cast getSource() to
		// ITalkModel.
		eventMulticaster.setReusableEvent(new ChangeEvent(this));
	}
	
	public void setUser(IUser user) {
		this.user = user;
		// For example, the handle name "x1" gives "x1_talk".
		type = user.getHandleName() + "_" + TALK_TYPE;
	}
	
	public IUser getUser() {
		return user;
	}
	
	public IChatMessage getMessage() {
		return currentMessage;
	}
	
	public void addChangeListener(ChangeListener changeListener) {
		eventMulticaster.addChangeListener(changeListener);
	}
	 
	public void removeChangeListener(ChangeListener changeListener) {
		eventMulticaster.removeChangeListener(changeListener);		
	}
	
	public void setChannel(IPersistentChannel channel) {
		this.channel = channel;
		// Each call registers a further listener on the given channel. A message whose type
		// differs from this model's type is ignored.
		this.channel.addChannelListener(new ChannelListener() {
			public void messageReceived(MessageEvent event) {
				if (event.getType().equals(type)) {
					currentMessage = (IChatMessage)event.getMessage();
					eventMulticaster.fireReusableEvent();
				}
			}
		});
	}
 
}
