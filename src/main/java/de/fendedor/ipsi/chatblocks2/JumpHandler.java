package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controller for managing the scroll behaviour of a ListPanel's JScrollPane. If
 * enabled, the scroll pane follows the tail of the message list.
 * 
 */
public class JumpHandler {

	/**
	 * Cached Class objects that classForName fills on first use.
	 */
	static Class jumpHandlerClass;

	static Class scrollPaneClass;

	/**
	 * The icon resource is resolved relative to the JumpHandler class.
	 */
	private static ImageIcon JUMP_ICON = ImageUtilities.getImageIcon(ResLoader.get("scrolling.enabled.icon"), jumpHandlerClass == null ? (jumpHandlerClass = classForName("de.fendedor.ipsi.chatblocks2.JumpHandler")) : jumpHandlerClass);

	private static String JUMP_TOOLTIP = ResLoader.get("scrolling.enabled.tooltip");

	private static ImageIcon DONT_JUMP_ICON = ImageUtilities.getImageIcon(ResLoader.get("scrolling.disabled.icon"), jumpHandlerClass == null ? (jumpHandlerClass = classForName("de.fendedor.ipsi.chatblocks2.JumpHandler")) : jumpHandlerClass);

	private static String DONT_JUMP_TOOLTIP = ResLoader.get("scrolling.disabled.tooltip");

	private JToggleButton button;

	private boolean jumping;

	/**
	 * Creates a new JumpHandler.
	 */
	public JumpHandler(Component view) {
		this.button = new JToggleButton();
		this.button.setIcon(JUMP_ICON);
		this.button.setDisabledIcon(JUMP_ICON);
		this.button.setRolloverIcon(JUMP_ICON);
		ButtonModel buttonModel = this.button.getModel();
		buttonModel.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// The toggle is inverted: a selected button means jumping is off.
				JumpHandler.this.setJumping(e.getStateChange() != ItemEvent.SELECTED);
			}

		});
		setJumping(true);
		observe(view);
	}

	/**
	 * Gets the JToggleButton that controls jumping.
	 */
	public JToggleButton getJumpButton() {
		return this.button;
	}

	/**
	 * Gets the jumping status.
	 */
	public boolean isJumping() {
		return this.jumping;
	}

	/**
	 * Sets the jumping status.
	 */
	public void setJumping(boolean jumping) {
		// If the button's selection equals jumping, the button is out of step. Setting it fires
		// the ItemListener, which calls back with the same value and then takes the icon branch.
		// Example: jumping true with the button selected leads to setSelected(false), a DESELECTED
		// event, setJumping(true), and then the jump icon.
		this.jumping = jumping;
		// change button state
		if (this.button.isSelected() == jumping)
			this.button.getModel().setSelected(!jumping); // trigger ItemListener
		else
			// just change button's look
			if (jumping) {
				this.button.setIcon(JUMP_ICON);
				this.button.setToolTipText(JUMP_TOOLTIP);
			} else {
				this.button.setIcon(DONT_JUMP_ICON);
				this.button.setToolTipText(DONT_JUMP_TOOLTIP);
			}
	}

	/**
	 * Start observation of BoundedRangeModel of the list scroll panel. The first
	 * detected JScrollPane ancestor is used.
	 */
	private void observe(Component chatView) {
		// Only the nearest JScrollPane ancestor is watched. With none, or with a null view,
		// scrolling is never followed.
		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(((scrollPaneClass == null) ? (scrollPaneClass = JumpHandler.classForName("javax.swing.JScrollPane")) : scrollPaneClass), chatView);
		if (scrollPane != null) {
			BoundedRangeModel model = scrollPane.getVerticalScrollBar().getModel();
			model.addChangeListener(new ScrollObserver(model, this));
		}
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error that carries the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Observes scrolling and disables jumping if the user scrolls up. Enables
	 * jumping if the user hits the scrollbar's bottom.
	 */
	static class ScrollObserver implements ChangeListener {

		/**
		 * Starts at -1 so the first event counts as a change of maximum.
		 */
		private int oldMaximum = -1;

		private final BoundedRangeModel model;

		private final JumpHandler handler;

		public ScrollObserver(BoundedRangeModel model, JumpHandler handler) {
			this.model = model;
			this.handler = handler;
		}

		/**
		 * A new maximum means the content grew. Scrolling to the bottom is deferred with
		 * invokeLater until layout finishes, and only while jumping is on. Dragging turns jumping
		 * off. Otherwise, reaching the bottom turns it back on. Example: maximum 500 and extent
		 * 100 make 400 the bottom value.
		 */
		public void stateChanged(ChangeEvent e) {
			boolean adjusting = this.model.getValueIsAdjusting();
			int maximum = this.model.getMaximum();
			boolean maximumChanged = maximum != this.oldMaximum;
			this.oldMaximum = maximum;
			int value = this.model.getValue();
			if (maximumChanged) {
				// wait until everything is rendered and scroll to bottom
				if (this.handler.isJumping())
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							int value = ScrollObserver.this.model.getMaximum() - ScrollObserver.this.model.getExtent();
							ScrollObserver.this.model.setValue(value);
						}

					});
			} else
				if (adjusting)
					// user has scrolled
					this.handler.setJumping(false);
				else {
					// enable jumping in case the user has scrolled to bottom
					int up = this.model.getMaximum() - this.model.getExtent();
					boolean jumping = value == up;
					this.handler.setJumping(jumping);
				}
		}

	}

}
