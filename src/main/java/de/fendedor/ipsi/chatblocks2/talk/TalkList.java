/*
 * Abstract panel that stacks, top to bottom, one MessageView for each user in a Swing ListModel,
 * skipping the current user. setUserListModel subscribes an adapter that rebuilds the views on any
 * list change. Existing views are reused per user, and views of users no longer listed are
 * unbound. Subclasses supply each new view's talk model through createTalkModel. When this panel's
 * showing state changes, every view shows or hides its references to match.
 */
package de.fendedor.ipsi.chatblocks2.talk;

import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.lists.IdentityList;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;

public abstract class TalkList extends JPanel {
	
	private ListModel userListModel;
	private ListDataAdapter userModelAdapter;
	private IReferencingContext referencingContext;
	private IUser currentUser;

	public TalkList() {
		BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);		
		setLayout(boxLayout);
		setOpaque(true);
		setBackground(Color.WHITE);
		viewList = new ArrayList();
		
		userModelAdapter = new ListDataAdapter() {
			
			public void intervalAdded(ListDataEvent e) {
				updateViews();
			}
			
			public void intervalRemoved(ListDataEvent e) {
				updateViews();
			}
			
			public void contentsChanged(ListDataEvent e) {
				updateViews();
			}
			
		};
		addHierarchyListener(new HierarchyListener() {
			
			public void hierarchyChanged(HierarchyEvent e) {
				// The flags are compared for exact equality, so an event carrying SHOWING_CHANGED
				// together with other flags is ignored.
				if(e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) {
					// Reacts only to changes of this panel itself, not of its descendants.
					if (e.getComponent() == TalkList.this) {
						int count = getComponentCount();
						boolean showing = isShowing();
						for (int i = 0; i < count; i++) {
							// Every child is cast to MessageView. updateViews adds nothing else.
							MessageView messageView = (MessageView)getComponent(i);
							messageView.showReferences(showing);
						}
					}
				}
				
			}
		});
		
		
	}

	/**
	 * A null model only detaches the listener and leaves the existing views in place. Otherwise
	 * the views are rebuilt before the adapter starts listening.
	 */
	public void setUserListModel(ListModel userListModel, IUser currentUser) {
		this.currentUser = currentUser;
		if (this.userListModel != null) {
			this.userListModel.removeListDataListener(userModelAdapter);
		}
		this.userListModel = userListModel;
		if (this.userListModel != null) {
			updateViews();
			this.userListModel.addListDataListener(userModelAdapter);
		}
	}
	
	/**
	 * Builds the new ordered set of views, unbinds the views that drop out, then replaces all
	 * children in list model order.
	 */
	private void updateViews() {
		IdentityList list = new IdentityList();
		int size = userListModel.getSize();
		for (int i = 0; i < size; i++) {
			IUser user = (IUser)userListModel.getElementAt(i);
			// The current user gets no view of their own.
			if (user.equals(currentUser)) {
				continue;
			}
			MessageView userView = getViewFor(user);
			// setUser must come before setTalkModel, because setTalkModel reads the user's handle
			// name for the icon.
			if (userView == null) {
				userView = new MessageView();
				ITalkModel model = createTalkModel();
				model.setUser(user);
				userView.setTalkModel(model);
				userView.setUserColorsSchema(colorsSchema);
			}
			list.add(userView);
		}
		
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			MessageView view = (MessageView)components[i];
			// Views that drop out are unbound before removal, so they stop listening to their talk
			// models.
			if (!list.contains(view)) {
				view.unbind();
			}
		}
		
		this.removeAll();
		for (int i = 0; i < list.size(); i++) {
			MessageView view = (MessageView)list.get(i);

			add(view);
		}
		
		revalidate();
		repaint();
	}
	
	/**
	 * Called once for each user who first gets a view.
	 */
	public abstract ITalkModel createTalkModel();
	
	private UserColorsSchema colorsSchema = null;
	
	/**
	 * Kept for views created later and applied at once to the existing ones.
	 */
	public void setUserColorsSchema(UserColorsSchema colorsSchema) {
		this.colorsSchema  = colorsSchema;
		int count = getComponentCount();
		for (int i = 0; i < count; i++) {
			MessageView messageView = (MessageView)getComponent(i);
			messageView.setUserColorsSchema(colorsSchema);
		}
	}
	
	private ArrayList viewList;
	
	private MessageView getViewFor(IUser user){
		int count = getComponentCount();
		for (int i = 0; i < count; i++) {
			MessageView messageView = (MessageView)getComponent(i);
			// Users are matched with equals. Every child has a talk model, since unbound views
			// were removed.
			if (messageView.getTalkModel().getUser().equals(user)) {
				return messageView;
			}
		}
		return null;
	}

	public void setReferencingContext(IReferencingContext referencingContext) {
		this.referencingContext = referencingContext;
	}
	
}
