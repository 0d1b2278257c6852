/*
 * Builds a panel with two combo boxes stacked by a VerticalFlowLayout, one of dash patterns and
 * one of line widths, each drawn by a renderer that shows a sample line instead of text. The main
 * method opens the panel in a test frame.
 */
package de.fendedor.ipsi.whiteboard.operation.graphic;

import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.gui.VerticalFlowLayout;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class GraphicConfigurator  extends JPanel {

		private JColorChooser foregroundChooser = new JColorChooser();
		private JColorChooser backgroundChooser = new JColorChooser();
		private float[][] dashs;
		private Float[] widths;
		private JComboBox dashChooser;
		private JComboBox widthChooser;
		
		/**
		 * Acts as its own renderer component: getListCellRendererComponent records the colours,
		 * border and stroke for a value, and paintComponent later draws with that stroke, so for
		 * each cell the first call must come before painting.
		 */
		private static class LineCellRenderer extends JPanel implements ListCellRenderer {

				private Stroke currentStroke;
				private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
				
				public LineCellRenderer() {
						super();
						setPreferredSize(new Dimension(80,15));
				}
				
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						if (isSelected) {
								setBackground(list.getSelectionBackground());
								setForeground(list.getSelectionForeground());
						} else {
								setBackground(list.getBackground());
								setForeground(list.getForeground());
						}

						setEnabled(list.isEnabled());
						setFont(list.getFont());
						// Focused cells get the look and feel's highlight border; the others get a
						// blank 1-pixel border.
						setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
					
						// A Float gives a solid line of that width, e.g. 4.0 gives a 4-unit line;
						// any other value is cast to a dash array, which throws ClassCastException
						// if it is not a float[].
						if (value instanceof Float) {
								currentStroke = new BasicStroke(((Float)value).floatValue());
						} else {
								float[] dashs = (float[])value;
								currentStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashs, 0);
						}
						
						return this;
				}
				
				protected void paintComponent(Graphics g) {
						super.paintComponent(g);
				
						Graphics2D g2d = (Graphics2D) g;
						// The previous stroke is restored so the chosen stroke does not carry over
						// into later painting with the same Graphics.
						Stroke bkpstroke = g2d.getStroke();
						g2d.setStroke(currentStroke);
						// Horizontal line across the full width at half height.
						g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
						g2d.setStroke(bkpstroke);
				}
		}
		
		public GraphicConfigurator() {
				// Both arrays must be filled before the combo boxes below are built from them.
				initDashsList();
				initWidthsList();
				
				setLayout(new VerticalFlowLayout());
				
				dashChooser = new JComboBox(dashs);
				dashChooser.setRenderer(new LineCellRenderer());
				add(dashChooser);
				widthChooser = new JComboBox(widths);
				widthChooser.setRenderer(new LineCellRenderer());
				add(widthChooser);
		}

	private void initDashsList() {
		dashs = new float[][]{{5},{10},{20}};
	}

	private void initWidthsList() {
		widths = new Float[]{new Float(1),new Float(2),new Float(4),new Float(8)};
	}
					
	public static void main(String[] args) {
			TestFrame.initLookAndFeel();
			GraphicConfigurator configurator = new GraphicConfigurator();
			TestFrame.showTestFrame(configurator);
	}
}
