/*
 * Toggle button that locks or unlocks the lockable stuffs in the current selection of the shown
 * world. A click filters the selection to lockable stuffs and, if any remain, sends a
 * ToggleLockCommand to the whiteboard. A change listener on the selection enables the button only
 * while lockable stuffs are selected, and shows it pressed when all of them are locked. An item
 * listener swaps the tooltip between lock and unlock text to match the pressed state.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.UserSelection;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.tools.IActivatable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnchorToolButton
extends JToggleButton
implements IActivatable
{
	/**
	 * The class argument for the icon lookup is loaded by name through loadClass on first use and
	 * then cached in anchorToolButtonClass.
	 */
	private static ImageIcon ANCHOR_ICON =
		ImageUtilities.getImageIcon(Whiteboard.loadResString("anchor.icon"),
								   	(AnchorToolButton.anchorToolButtonClass == null ? (anchorToolButtonClass = loadClass("de.fendedor.ipsi.whiteboard.operation.AnchorToolButton")) : AnchorToolButton.anchorToolButtonClass));

	private static String LOCK_TOOLTIP =
		Whiteboard.loadResString("anchor.tooltip.lock");

	private static String UNLOCK_TOOLTIP =
		Whiteboard.loadResString("anchor.tooltip.unlock");

	
	private Whiteboard _whiteboard;
	
	public AnchorToolButton(Whiteboard wb)
	{
		super(ANCHOR_ICON);

		_whiteboard = wb;
		
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Selection selection = _whiteboard.getViewer().getShownWorld().getSelected();
				Selection fixable = getLockableSelection(selection);
				if (!fixable.isEmpty()) {
					_whiteboard.handleCommand(new ToggleLockCommand(fixable));
				}
			}
		});
		
		// The listener is attached to the selection object fetched at construction, and the cast
		// below assumes the event source is a UserSelection.
		wb.getViewer().getShownWorld().getSelected()
		.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					UserSelection userSelection =
						(UserSelection) e.getSource();
					Selection fixableSelection =
						getLockableSelection(userSelection);
					if (fixableSelection.isEmpty()) {
						setEnabled(false);
						setSelected(false);
					}
					else {
						setEnabled(true);
						// Pressed means every lockable stuff is locked; with one locked and one
						// unlocked stuff the button shows unpressed.
						boolean pressed = allFixed(fixableSelection);
						setSelected(pressed);
					}
				}
			});

		addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setToolTipText(e.getStateChange() == ItemEvent.SELECTED ? UNLOCK_TOOLTIP : LOCK_TOOLTIP);
			}
		});
		
		// The initial state matches an empty selection: disabled, unpressed, with the lock
		// tooltip.
		setToolTipText(LOCK_TOOLTIP);
		setEnabled(false);
		setSelected(false);
	}

	public void setActive(boolean activate)
	{
		setEnabled(activate);
	}

	private Selection getLockableSelection(Selection selection)
	{
		Selection fixable = new Selection();
		Iterator it = selection.stuffIterator();
		while (it.hasNext()) {
			Stuff stuff = (Stuff) it.next();
			if (stuff.canBeLocked()) {
				fixable.add(stuff);
			}
		}
		return fixable;
	}
	
	private boolean allFixed(Selection fixable)
	{
		Iterator it = fixable.stuffIterator();
		while (it.hasNext()) {
			Stuff stuff = (Stuff)it.next();
			if (!stuff.isLocked()) {
				return false;
			}
		}
		return true;
	}
	
	static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class becomes an error that carries the original exception as its cause,
            // so static initialization fails.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
	
	static Class anchorToolButtonClass;
}
