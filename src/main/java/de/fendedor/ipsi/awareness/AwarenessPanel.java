/*
 * Titled panel that shows a user list model in an AwarenessTable, either inside a scroll pane or
 * directly with a line border. Every constructor funnels into the list-model constructor, which
 * builds the table, registers an online-state column and a name column, and listens for list
 * changes to re-lay out an enclosing scroll pane. The titleDefined flag lets setGroup adopt a
 * group's name as title only while no title has been set through setTitle.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.IGroup;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserFilterFactory;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class AwarenessPanel extends TitledPanel {
	protected AwarenessTable userTable;
	
	private boolean titleDefined = false;	//to avoid overwriting an explicitly set title

	public AwarenessPanel() {
		this(new GroupListModel(), "", false);
		// The delegated constructor set the flag through setTitle, so it is cleared here to let a
		// later setGroup use the group name as title.
		titleDefined = false;
		
		//no filtering by default
		getUserTable().setUserFilter(UserFilterFactory.getDummyFilter());

		//to avoid borders inside windows (small awareness panels)
		getTitlePanel().setWindowStyle(false);
		setBorder(null);
		//some default preferred size
		setPreferredSize(new Dimension(150,80));
		
		BorderFactory.addInnerSpaceNSE(this);
	}
	
	public AwarenessPanel(final IGroup group, String title) {
		this(group, title, true);
	}

	public AwarenessPanel(final IGroup group, String title, boolean inScrollPane) {
		this(new GroupListModel(), title, inScrollPane);
		// The title was already set by the delegated constructor, so setGroup here never replaces
		// it with the group name.
		setGroup(group);
	}
	
	public AwarenessPanel(final IUser user, String title) {
		this(user, title, true);
	}

	public AwarenessPanel(final IUser user, String title, boolean inScrollPane) {
		this(new DefaultUserListModel(user), title, inScrollPane);
	}

	public AwarenessPanel(final ListModel listModel, final String title, final boolean inScrollPane) {
		setTitle(title);
		//no windowish title bar
		getTitlePanel().setWindowStyle(false);
		
		userTable = createAwarenessTable(listModel);
		
		//revalidate etc.
		listModel.addListDataListener(new ListDataListener() {
			private void revalidate() {
				// Looks for a scroll pane around this panel, not around the table; without one the
				// change triggers nothing.
				final Container container = SwingUtilities.getAncestorOfClass(
					JScrollPane.class, AwarenessPanel.this);
				//fixme: why can't I use validate here?
				if (container != null) {
					// Deferred to the event thread, where the scroll pane's parent is marked for a
					// new layout and repainted.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Container parent = container.getParent();
							parent.invalidate();
							parent.repaint();
						}
					});
				}
			}
			
			public void intervalAdded(ListDataEvent e) {
				revalidate();
			}
			public void intervalRemoved(ListDataEvent e) {
				revalidate();
			}
			public void contentsChanged(ListDataEvent e) {
				revalidate();
			}
		});
		
		registerDefaultRenderers();
		
		setWithScrollPane(inScrollPane);
		if (inScrollPane) {
			setVisibleRowCount(1, false);
		}
	}

	protected AwarenessTable createAwarenessTable(ListModel listModel) {
		return new AwarenessTable(listModel);
	}
	
	protected void registerDefaultRenderers() {
		// Online-state column at priority 1 and name column at priority 2; the column model places
		// lower priorities further left.
		userTable.registerRenderer(new OnlineStateRenderer(), 1);
		userTable.registerRenderer(new UserNameRenderer(), 2);
	}
	
	public void setWithScrollPane(boolean inScrollPane) {
		// On the first call the table has no parent, so this never returns early and the table is
		// always placed.
		if (isWithScrollPane() == inScrollPane && userTable.getParent() != null) {
			return;
		}
		
		if (inScrollPane) {
			userTable.setBorder(null);

			// Wrapping the table in a new scroll pane also takes it out of any earlier container,
			// since an AWT component has only one parent.
			JScrollPane scrollPane = createScrollPane(userTable);
			scrollPane.setOpaque(true);
			scrollPane.setBackground(Color.white);
			scrollPane.getViewport().setOpaque(false);
			
			getContentPane().add(scrollPane, BorderLayout.CENTER);
		} else {
			if (userTable.getParent() != null) {
				// With a parent here the table sits in a viewport (the early return covers the
				// other case), so the viewport's parent is the scroll pane to remove.
				Container oldScrollPane = userTable.getParent().getParent();
				getContentPane().remove(oldScrollPane);
			}
			userTable.setBorder(new LineBorder(Color.gray, 1, true));
			
			getContentPane().add(userTable, BorderLayout.CENTER);
		}
	}
	
	protected JScrollPane createScrollPane(AwarenessTable table) {
		return new JScrollPane(table);
	}
	
	public boolean isWithScrollPane() {
		return userTable.getParent() instanceof JViewport;
	}

	/**
	 * Convenience method for usetTable.setSelectionEnabled.
	 * @param enabled
	 */
	public void setSelectionEnabled(boolean enabled) {
		getUserTable().setSelectionEnabled(enabled);
	}
	
	//this is not completely handled by RESISE_ methods of TitledPanel because when in a
	//DnDTabbedPane this panel itself is not embedded into a scrollpane -- only the userTable
	public void setVisibleRowCount(int rowCount, boolean fixed) {
		// Width -1 leaves the width open; height is rows times row height, e.g. 3 rows of 16
		// pixels give 48.
		Dimension prefSize = new Dimension(-1, rowCount * getUserTable().getRowHeight());
		
		if (isWithScrollPane()) {
			JViewport port = (JViewport) getUserTable().getParent();
			port.setPreferredSize(prefSize);
			if (fixed) {
				port.setMinimumSize(prefSize);
				port.setMaximumSize(prefSize);
			}
		} else {
			getUserTable().setPreferredSize(prefSize);
			if (fixed) {
				getUserTable().setMinimumSize(prefSize);
				getUserTable().setMaximumSize(prefSize);
			}
		}
	}
	
	public AwarenessTable getUserTable() {
		return userTable;
	}
	
	public void registerRenderer(IUserCellRenderer renderer, int priority) {
		getUserTable().registerRenderer(renderer, priority);
	}
	
	public ListModel getListModel() {
		return getUserTable().getUserListModel();
	}
	
	public void setListModel(ListModel userListModel) {
		getUserTable().setModel(userListModel);
	}

	public void setTitle(String title) {
		titleDefined = true;
		super.setTitle(title);
	}
	
	public void setGroup(IGroup group) {
		ListModel model = getUserTable().getUserListModel();
		if (model instanceof GroupListModel) {
			((GroupListModel)model).setGroup(group);
			if (!titleDefined && group != null) {
				// Calls the superclass directly so adopting the group name does not mark the title
				// as defined.
				super.setTitle(group.getName());
			}
		} else if (model instanceof DefaultUserListModel) { 
			((DefaultUserListModel)model).removeAllUsers();
			// The single-user model was just emptied; it is replaced by a group model only for a
			// non-null group, so null leaves the empty list.
			if (group != null) {
				getUserTable().setModel(new GroupListModel(group));
			}
		} else {
			// Any other model is replaced by a group model, even when group is null.
			getUserTable().setModel(new GroupListModel(group));
		}
	}	
}
