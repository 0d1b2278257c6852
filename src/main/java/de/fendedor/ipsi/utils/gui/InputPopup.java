/*
 * Base for a popup input window: subclasses build the content in createGUI and read it in
 * evalInput, and callers must call installGUI once to add that content before showing. The
 * constructor binds Enter to evaluate-then-hide and Escape to plain hide. It also hides the popup
 * whenever the owner window moves or resizes or the popup loses focus. show calls preparePopup
 * once the window is visible, and hide gives focus back to inputComponent only when it actually
 * closed a visible popup.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.actions.AbstractAction;
import de.fendedor.ipsi.utils.actions.ActionUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Undecorated window owned by the window of inputComponent. It hides when the owner moves or is
 * resized, or when it loses focus. Hiding it while it shows gives focus back to inputComponent.
 */
public abstract class InputPopup extends JWindow
{

	protected JComponent inputComponent;

	public InputPopup(JComponent inputComponent)
	{
		// The popup is owned by whatever window contains inputComponent, and that owner's move and
		// resize events are what close it.
		super(GUIUtilities.getWindow(inputComponent));

		this.inputComponent = inputComponent;

		// Runs from the constructor, before any subclass fields are initialised, so an override
		// must not rely on them.
		prepareContentPane();

		getOwner().addComponentListener(new ComponentAdapter()
		{
			public void componentMoved(ComponentEvent e)
			{
				hide();
			}

			public void componentResized(ComponentEvent e)
			{
				hide();
			}
		});

		addWindowFocusListener(new WindowFocusListener()
		{

			public void windowGainedFocus(WindowEvent e)
			{
			}

			public void windowLostFocus(WindowEvent e)
			{
				hide();
			}
		});
	} // InputPopup()

	public void installGUI()
	{
		getContentPane().add(createGUI());
	} // installGUI()


	protected void prepareContentPane()
	{
		JComponent contentPane = (JComponent) getContentPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets these key bindings fire while focus is in any
		// component inside the popup's content.
		ActionUtils.bind(contentPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
						 new EvalAndHideAction());

		ActionUtils.bind(contentPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
						 new HideAction());

		contentPane.setLayout(new BorderLayout());
		contentPane.setBorder(UIManager.getBorder("PopupMenu.border"));
	} // prepareContentPane()

	protected abstract JComponent createGUI();

	protected abstract void evalInput();

	protected void preparePopup()
	{
	} // preparePopup()

	protected void evalInputAndHide()
	{
		// evalInput runs while the popup is still visible, before hide moves focus back to
		// inputComponent.
		evalInput();
		hide();
	} // evalInputAndHide()


	public void show()
	{
		super.show();
		// Called after super.show so subclass setup acts on a window that is already displayed.
		preparePopup();
	} // show()

	public void hide()
	{
		// The owner also moves while the popup is hidden; focus is then left where it is.
		boolean wasVisible = isVisible();
		super.hide();
		if (wasVisible && inputComponent != null)
		{
			inputComponent.grabFocus();
		}
	}

	private class EvalAndHideAction extends AbstractAction
	{

		public final static String ACTION_COMMAND    = "SelectAndHidePopup";

		public EvalAndHideAction()
		{
			super(ACTION_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND);
		}

		public void actionPerformed(ActionEvent e)
		{
			InputPopup.this.evalInputAndHide();
		}
	}

	private class HideAction extends AbstractAction
	{
		public final static String ACTION_COMMAND    = "HidePopup";

		public HideAction()
		{
			super(ACTION_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND);
		}

		public void actionPerformed(ActionEvent e)
		{
			InputPopup.this.hide();
		}
	}
}
