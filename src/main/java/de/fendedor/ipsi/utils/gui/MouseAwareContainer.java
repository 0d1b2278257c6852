/*
 * Panel whose mouse and mouse-motion listener registrations go to a MouseEventMulticaster instead
 * of the component's own listener lists. The constructor registers that multicaster with the
 * component through the superclass methods, and the overridden add, remove and get methods then
 * work on the multicaster's lists. The main method is a manual test that prints a line for each
 * button, enter and exit event on a container holding a button and a panel of labels.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Panel that routes its mouse listeners through a MouseEventMulticaster. */
public class MouseAwareContainer extends JPanel
{
	private MouseEventMulticaster mouseEventMulticaster;

	public MouseAwareContainer()
	{
		super();
		mouseEventMulticaster = new MouseEventMulticaster(this);
		// super is called directly here, because the overrides below would try to add the
		// multicaster to itself.
		super.addMouseListener(mouseEventMulticaster);
		super.addMouseMotionListener(mouseEventMulticaster);
		setLayout(new BorderLayout());
	}

	public synchronized void addMouseListener(MouseListener l)
	{
		// Adding the multicaster to itself is refused and only logged, which avoids a cycle.
		if (l != mouseEventMulticaster)
		{
			mouseEventMulticaster.addMouseListener(l);
		}
		else
		{
			Log.debug("Cyclic adding of mouseEventMulticaster");
		}
	}

	public synchronized void removeMouseListener(MouseListener l)
	{
		mouseEventMulticaster.removeMouseListener(l);
	}

	/**
	 * Reports the multicaster's registrations, not the component-level list that holds the
	 * multicaster.
	 */
	public synchronized MouseListener[] getMouseListeners()
	{
		return mouseEventMulticaster.getMouseListeners();
	}

	public synchronized void addMouseMotionListener(MouseMotionListener l)
	{
		mouseEventMulticaster.addMouseMotionListener(l);
	}

	public synchronized void removeMouseMotionListener(MouseMotionListener l)
	{
		mouseEventMulticaster.removeMouseMotionListener(l);
	}

	public synchronized MouseMotionListener[] getMouseMotionListeners()
	{
		return mouseEventMulticaster.getMouseMotionListener();
	}


	/**
	 * Test method.
	 */

	public static void main(String[] args)
	{
		TestFrame frame = new TestFrame();
		MouseAwareContainer container = new MouseAwareContainer();
		container.addMouseListener(new MouseListener() {
										public void mouseClicked(MouseEvent e)
										{ System.out.println("MouseAwareContainer.mouseClicked"); }
										public void mousePressed(MouseEvent e)
										{ System.out.println("MouseAwareContainer.mousePressed"); }
										public void mouseReleased(MouseEvent e)
										{ System.out.println("MouseAwareContainer.mouseReleased"); }
										public void mouseEntered(MouseEvent e)
										{ System.out.println("MouseAwareContainer.mouseEntered"); }
										public void mouseExited(MouseEvent e)
										{ System.out.println("MouseAwareContainer.mouseExited"); }});
		container.add(new JButton("Hallo, ich bin der Button"));
		JPanel panel = new JPanel();
		container.add(panel);
		panel.add(new JLabel("Label1"));
		panel.add(new JLabel("Label2"));
		frame.addTestComponent(container);
		frame.show();
	}
}
