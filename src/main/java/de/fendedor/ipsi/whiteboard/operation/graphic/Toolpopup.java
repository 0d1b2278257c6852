package de.fendedor.ipsi.whiteboard.operation.graphic;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.system.Constants;
import de.fendedor.ipsi.whiteboard.tools.IActivatable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.CellRendererPane;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The ToolPopup is a JToolBar with
 * <ul>
 *    <li>a draw button showing a current value from a model, e.g. a current selected tool.</li>
 *  <li>a popup button showing a list of values to choose from.</li>
 * </ul>
 */

public class Toolpopup extends JToolBar implements IActivatable {

		public interface ValueRenderer {
				/**
				 * Renders a model value.
				 *
				 *@param  button  The button to be painted.
				 *@param  value   The value to be rendered.
				 *@return         The component which should be rendered or null.
				 *                If null is returned, the value is not painted in the button.
				 */
				JComponent renderValue(JButton button, Object value);
				
		}

		private ToolButton currentToolButton;
		private JToggleButton popupButton;
		private JPopupMenu popupMenu;
		private SingleValueModel model;
		private ValueChangeListener buttonUpdater;
		private ValueRenderer renderer;

		/**
		 * Both buttons are always enabled or disabled together.
		 */
		public void setActive(boolean active) {
				currentToolButton.setEnabled(active);
				popupButton.setEnabled(active);
		}

		/**
		 * The currentToolButton sized to a button with draw button dimensions= 24x24,
		 * popup button 10x24.
		 */
		public static final Dimension TOOL_BUTTON_SIZE=new Dimension(24,24);
		public static final Dimension POPUP_BUTTON_SIZE=new Dimension(10,24);
		/**
		 * Loaded once, when the class is loaded, and shared by all instances.
		 */
		private static ImageIcon DOWN_ICON=ImageUtilities.getImageIcon(Whiteboard.loadResString("image.button.down"),Toolpopup.class);
		private boolean downPopup = true;

		/**
		 * Creates a rendering button, the popup button and a JToolBar containing
		 * the two buttons as components.
		 */
		public Toolpopup() {
				currentToolButton = new ToolButton(this);
				popupButton= new JToggleButton(DOWN_ICON);

				// a 2 px inset on every side of the popup button
				popupButton.setMargin(new Insets(2,2,2,2));

				popupButton.setPreferredSize(POPUP_BUTTON_SIZE);
				popupButton.setMaximumSize(POPUP_BUTTON_SIZE );
				
				currentToolButton.setPreferredSize(TOOL_BUTTON_SIZE);
				currentToolButton.setMaximumSize(TOOL_BUTTON_SIZE);

				popupButton.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							// The toggle state drives the popup. Selecting the button shows the
							// popup and deselecting it hides the popup.
							if (e.getStateChange()==ItemEvent.SELECTED)
								showPopup();
							else
								popupMenu.setVisible(false);
						}
				});

				// Choosing any item added through add(JMenuItem) deselects the popup button. The
				// item listener then hides the popup.
				popupMenu = new JPopupMenu() {
						ActionListener deselector= new ActionListener() {
								public void actionPerformed(ActionEvent e) {
										popupButton.setSelected(false);
								}
						};

						// Register popup button deselector when adding a menu item.

						/**
						 * Overrides parent and registers an action to deselect the popup button.
						 */
						public JMenuItem add(JMenuItem menuItem) {
								JMenuItem item= super.add(menuItem);
								item.addActionListener(deselector);
								return item;
						}
				};

				// Any change of the model value repaints the current-value button and closes the
				// popup by deselecting the toggle.
				buttonUpdater = new ValueChangeListener() {
						public void valueChanged(ValueChangeEvent event) {
								currentToolButton.repaint();
								popupButton.setSelected(false);
						}
				};

				currentToolButton.addActionListener(new ActionListener() {
						// re-fires the current value of the model
						public void actionPerformed(ActionEvent e) {
								// setValue fires even when the value is unchanged, so clicking the
								// button notifies listeners again with the current value.
								getModel().setValue(getModel().getValue());
						}
				});

				// This must come after buttonUpdater is created, because setModel registers it as
				// a listener.
				setModel(new SingleValueModel());

                setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

				// No border, no floating and no margin, so the toolbar holds only the two buttons.
				setBorder(null);
				setFloatable(false);
				setMargin(new Insets(0,0,0,0));

				add(currentToolButton);
				add(popupButton);
		}

		public JButton getCurrentToolButton() {
				return currentToolButton;
		}

		public JToggleButton getPopupButton() {
				return popupButton;
		}

		/**
		 * Set a renderer to render the current value in the button.
		 * If the renderer returns null from it's <code>renderValue</code>-method,
		 * no value will be rendered in the button.
		 */
		public void setRenderer(ValueRenderer renderer) {
				this.renderer= renderer;
		}

		public void setDownPopup(boolean downPopup) {
			this.downPopup = downPopup;
		}

		public boolean isDownPopup() {
			return downPopup;
		}
		public ValueRenderer getRenderer() {
				return renderer;
		}

		protected void showPopup() {
			int x,y;
			// Downward, the popup opens 2 px below the button. Upward, it is shifted by its
			// current height plus 2 px.
			if (downPopup) {
				Dimension size = popupButton.getSize();
				x = 0;
				y = size.height+2;
			} else {
				Dimension size = popupMenu.getSize();
				x = 0;
				y = -size.height-2;
			}
			// The popup is placed relative to the current-value button, so its left edge lines up
			// with that button.
			popupMenu.show(currentToolButton, x, y);
		}

		public SingleValueModel getModel() {
				return model;
		}

		/**
		 * The updater moves from the old model to the new one. Passing null detaches it and
		 * registers nothing.
		 */
		public void setModel(SingleValueModel model) {
				if (this.model!=null)
						this.model.removeValueChangeListener(buttonUpdater);
				this.model= model;
				if (this.model!=null)
						this.model.addValueChangeListener(buttonUpdater);

		}

		public JPopupMenu getPopupMenu() {
				return popupMenu;
		}

		public interface ValueChangeListener {
				void valueChanged(ValueChangeEvent event);

		}

		public static class ValueChangeEvent extends EventObject {
				Object newValue, oldValue;

				/**
				 * Constructs a ValueChangeEvent object.
				 *@param  source    Source
				 *@param  oldValue  Old value of changed object
				 *@param  newValue  New value of changed object
				 */
				public ValueChangeEvent(Object source, Object oldValue, Object newValue) {
						super(source);
						this.oldValue= oldValue;
						this.newValue= newValue;
				}

				public Object getNewValue() {
						return newValue;
				}

				public Object getOldValue() {
						return oldValue;
				}
		}

		public static class SingleValueModel {
				private Object value= null;
				AbstractEventMulticaster eventMulticaster= new AbstractEventMulticaster() {
						protected void notifyListener(Object listener, EventObject event) {
								((ValueChangeListener) listener).valueChanged((ValueChangeEvent) event);
						}
				};

				public void addValueChangeListener(ValueChangeListener listener) {
						eventMulticaster.addListener(listener);
				}

				public void removeValueChangeListener(ValueChangeListener listener) {
						eventMulticaster.removeListener(listener);
				}

				public Object getValue() {
						return value;
				}

				/**
				 * Listeners are notified on every call, with no check for equal values.
				 */
				public void setValue(Object newValue) {
					Object oldValue= value;
					value= newValue;
					eventMulticaster.fire(new ValueChangeEvent(this, oldValue, newValue));
				}
		}

		private static class ToolButton extends JButton {
				private CellRendererPane rendererPane;
				private Toolpopup toolpopup;

				public ToolButton(Toolpopup toolpopup) {
						super();
						this.toolpopup= toolpopup;
						rendererPane= new CellRendererPane() ;
						// There is no layout manager, and the renderer pane is used only to stamp
						// the renderer component during paint.
						setLayout(null);
						setMargin(new Insets(2,2,2,2));
						// Toolpopup overrides the preferred and maximum sizes afterwards with its
						// own TOOL_BUTTON_SIZE.
						setPreferredSize(Constants.TOOL_BUTTON_SIZE);
						setMaximumSize(Constants.TOOL_BUTTON_SIZE);
						setMinimumSize(Constants.TOOL_BUTTON_SIZE);
						add(rendererPane);	
				}

				// the paint method for the currentToolButton
				
				protected void paintComponent(Graphics g) {
						super.paintComponent(g);	
						ValueRenderer renderer= toolpopup.getRenderer();
						if (renderer==null)
								return;
						// If the renderer returns null, the plain button is left without a
						// rendered value.
						JComponent rendererComponent= renderer.renderValue(ToolButton.this, toolpopup.getModel().getValue());
						if (rendererComponent!=null) {
								Dimension viewBounds= getSize();
								Insets insets= getInsets();

								// The value is drawn inside the insets. A 24x24 button with insets
								// of 2 on every side gives a 20x20 area at (2,2).
								int cx= insets.left ;
								int cy= insets.top ;
								int cw= viewBounds.width - insets.left - insets.right;
								int ch= viewBounds.height - insets.top - insets.bottom;

								rendererPane.paintComponent(g, rendererComponent, null, cx, cy, cw, ch, false);
						}
				}

		}
}
