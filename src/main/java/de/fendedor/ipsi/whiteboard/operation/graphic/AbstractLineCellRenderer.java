/*
 * A list cell renderer that draws a horizontal line in the stroke a subclass supplies for each
 * value. getListCellRendererComponent stores the colours, border and stroke on this one shared
 * panel, and paintComponent then draws from that state, so the two must run in that order for each
 * cell. Index -1, which Swing uses for a combo box's closed display, adds a subclass-painted
 * header and moves the line up to HEADER_HIGHT.
 */
package de.fendedor.ipsi.whiteboard.operation.graphic;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

abstract class AbstractLineCellRenderer extends JPanel implements ListCellRenderer
{
	public static final int HEADER_HIGHT = 12;
	private Border noFocusBorder = new EmptyBorder (1, 1, 1, 1);
	private BasicStroke stroke;
	/**
	 * Reused for every draw and reset each time to avoid allocating.
	 */
	private GeneralPath path = new GeneralPath ();
	private boolean selectedValuePainting;

	public AbstractLineCellRenderer ()
	{
	}

	public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (isSelected)
		{
			setBackground (list.getSelectionBackground ());
			setForeground (list.getSelectionForeground ());
		}
		else
		{
			setBackground (list.getBackground ());
			setForeground (list.getForeground ());
		}

		selectedValuePainting = index == -1;
		setEnabled (list.isEnabled ());
		setFont (list.getFont ());
		setBorder ((cellHasFocus) ? UIManager.getBorder ("List.focusCellHighlightBorder") : noFocusBorder);

		stroke = getStroke (value);

		return this;
	};

	protected abstract BasicStroke getStroke (Object value);

	protected void paintComponent (Graphics g)
	{
		super.paintComponent (g);

		Graphics2D g2d = (Graphics2D)g;
		Stroke bkpstroke = g2d.getStroke ();

		Insets insets = getInsets ();
		int x = insets.right;

		// For a 100-pixel-wide panel with left and right insets of 1, the line spans 100 - 1 - 1 -
		// 3 = 95 pixels.
		float width = getWidth () - insets.right - insets.left - 3;

		if (selectedValuePainting)
		{
			paintHeader (g2d, x + 2, insets.top + 2, width - 4);
		}

		// With a header the line sits at y = 12; otherwise it is vertically centred.
		drawLine (g2d, stroke, x, selectedValuePainting ? HEADER_HIGHT : getHeight () / 2, width);

		// Restores the stroke that drawLine replaced, so later painting with this Graphics is
		// unaffected.
		g2d.setStroke (bkpstroke);
	}

	protected void drawLine (Graphics2D g2d, BasicStroke stroke, int x, int y, float width)
	{
		g2d.setStroke (stroke);
		path.reset ();
		// Ends are pulled in by half the line width so the stroke stays within the width; with
		// width 95 and a 4-pixel stroke the line runs from x+2 to x+93.
		path.moveTo (x + stroke.getLineWidth () / 2f, y);
		path.lineTo (x + width - stroke.getLineWidth () / 2f, y);
		g2d.draw (path);
	}

	protected abstract void paintHeader (Graphics2D g2d, int x, int y, float width);
}
