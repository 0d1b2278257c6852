/*
 * Offers a popup menu of message types for the message being edited and writes the chosen type
 * back into the message model. getPopupMenu creates the menu once, with a selection hook that
 * calls setType, and then refills its items from the current TypeModel on every call. A chosen
 * item passes its full logical name through itemSelected to setType. setType looks up the
 * MessageType, stores it as the "type" property and fires a "type selected" flow action on the
 * flow model.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.messageflow.FlowAction;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.utils.gui.EasyPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TypePopupHandler
{
	private EasyPopupMenu popupMenu;
	private MessageModel messageModel;
	private TypeModel typeModel;
	private ActionListener popupListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			popupMenu.itemSelected(e.getActionCommand());
		}
	};

	public TypePopupHandler(MessageModel messageModel, TypeModel typeModel)
	{
		this.typeModel = typeModel;
		this.messageModel = messageModel;
	}

	/**
	 * Returns null when no type model is set or the model is empty, so callers must check the
	 * result. Otherwise the items match the type model as it stands at the time of the call.
	 */
	public EasyPopupMenu getPopupMenu()
	{
		if (typeModel == null || typeModel.getSize() == 0)
			return null;
		if (popupMenu == null)
		{
			popupMenu = new EasyPopupMenu()
			{
				public void itemSelected(String itemTitle)
				{
					setType(itemTitle);
				}
			};
		}
		configurePopupMenu();
		return popupMenu;
	}

	public void showPopup(Component parent, int x, int y)
	{
		// The popup is shown only while the "type" property is editable. Each getPopupMenu call
		// rebuilds the items from scratch.
		if (messageModel.isEditable("type") && getPopupMenu() != null)
			getPopupMenu().show(parent, x, y);
	}

	public void setTypeModel(TypeModel typeModel)
	{
		this.typeModel = typeModel;
	}

	public TypeModel getTypeModel()
	{
		return typeModel;
	}

	private void configurePopupMenu()
	{
		popupMenu.removeAll();

		// "/"-separated logical names become nested submenus
		Hashtable subMenus = new Hashtable();
		for (int i = 0; i < typeModel.getSize(); i++)
		{
			MessageType messageType = (MessageType) typeModel.getElementAt(i);
			String logicalName = messageType.getLogicalName();
			// For example, "Chat/Question" gives a submenu "Chat" that holds an item "Question";
			// the last segment is always the selectable item.
			String[] menuStructure = logicalName.split("/");
			String completeName = "";
			JMenu currentSubMenu = null;
			for (int st = 0; st < menuStructure.length; st++)
			{
				String typeName = menuStructure[st];
				completeName += typeName;
				JMenu subMenu;
				if (st == menuStructure.length - 1)
				{
					AbstractAction action =
						new AbstractAction(typeName)
						{
							public void actionPerformed(ActionEvent e)
							{
								popupMenu.itemSelected(logicalName);
							}
						};

					JMenuItem newItem = new JMenuItem(action);

					if (currentSubMenu != null)
						currentSubMenu.add(newItem);
					else
						popupMenu.add(newItem);
				} else
				{
					// Submenus are cached by the segments joined so far, so several types that
					// share a category reuse one submenu within this build.
					subMenu = (JMenu) subMenus.get(completeName);
					if (subMenu == null)
					{
						JMenu typeCatMenu = new JMenu(typeName);
						subMenus.put(completeName, typeCatMenu);
						if (currentSubMenu != null)
							currentSubMenu.add(typeCatMenu);
						else
							popupMenu.add(typeCatMenu);
						currentSubMenu = typeCatMenu;
					} else
						currentSubMenu = subMenu;
				}
			}
		}
	}

	protected void setType(String itemTitle)
	{
		if (!messageModel.isEditable("type"))
			return;
		MessageType type = MessageType.getMessageType(itemTitle);
		messageModel.setProperty("type", type);
		messageModel.getFlowModel().actionPerformed(new FlowAction("type selected"));
	}
}
