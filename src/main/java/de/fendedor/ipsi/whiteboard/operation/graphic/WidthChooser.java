/*
 * Offers a fixed-size combo box of line widths. Choosing one puts the width into an
 * OutlineProperties object and asks an AttributeChangeHandler for a graphics-change command, and
 * any non-null command goes to the whiteboard. The renderer turns each Float item into a solid
 * stroke of that width, and setActive enables or disables the box.
 */
package de.fendedor.ipsi.whiteboard.operation.graphic;

import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.ChangeGraphicsCommand;
import de.fendedor.ipsi.whiteboard.tools.IActivatable;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class WidthChooser extends JComboBox implements IActivatable {

		// Fields.
		
		private AttributeChangeHandler changeHandler;

		// Class variables.
		
		private static final int BOX_WIDTH= 50;
		
		// Constructor.
		
		public WidthChooser(final Whiteboard whiteboard) {
				// Widths 1, 2, 4 and 8; the action listener below unboxes the selection as a
				// Float, so every item must be one.
				super(new Float[] { new Float(1), new Float(2), new Float(4) ,new Float(8)});
				changeHandler = new AttributeChangeHandler(whiteboard);
				setRenderer(new AbstractLineCellRenderer() {
					private BasicStroke thinLineStroke= new BasicStroke(1);
					private BasicStroke biggerLineStroke= new BasicStroke(2);

					// Returns null for anything that is not a Float; e.g. 4.0f gives a 4-unit
					// solid stroke.
					protected BasicStroke getStroke(Object value) {
							BasicStroke currentStroke;
							if (value instanceof Float) {
									float width= ((Float) value).floatValue();
									currentStroke= new BasicStroke(width);
							} else
									currentStroke= null;

							return currentStroke;
					}

					protected void paintHeader(Graphics2D g2d, int x, int y, float width) {
							drawLine(g2d, thinLineStroke, x, y, width);
							drawLine(g2d, biggerLineStroke, x, y + 3, width);
					}
				});
				
				setToolTipText(Whiteboard.loadResString("tooltip.select.line.width"));
				addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
								OutlineProperties properties= new OutlineProperties();
								// get current line width from combo box
								float width= ((Float) getModel().getSelectedItem()).floatValue();
								// Only the width is set, so the handler gets properties carrying
								// just that attribute.
								properties.setWidth(width);
								ChangeGraphicsCommand changeGraphicsCommand = 
										changeHandler.handleSelection(properties);
								if (changeGraphicsCommand != null) {
									whiteboard.handleCommand(changeGraphicsCommand);	
								}
						}
				});
				setPreferredSize(new Dimension(BOX_WIDTH, 24));
				setMinimumSize(new Dimension(BOX_WIDTH, 24));
				setMaximumSize(new Dimension(BOX_WIDTH, 24));
		}
		
		// IActivatable interface.
		
		public void setActive(boolean active) {
			setEnabled(active);
		}
			
}
