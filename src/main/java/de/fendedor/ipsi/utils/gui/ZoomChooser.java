/*
 * Offers a fixed list of zoom percentages in a non-editable combo box of fixed size. ZoomListener,
 * added as an item listener, turns a chosen percentage into a scale factor for an IScaleableView.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ZoomChooser extends JComboBox
{
	public ZoomChooser()
	{
		Integer[] scales =
			new Integer[] {
				new Integer(50),
				new Integer(75),
				new Integer(100),
				new Integer(125),
				new Integer(150),
				new Integer(175),
				new Integer(200),
				new Integer(400)};
		setModel(new DefaultComboBoxModel(scales));
		setSelectedItem(new Integer(100));
		// Items stay Integers and the renderer only displays them with a percent sign, so 125
		// shows as 125%.
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setText(new StringBuffer().append(((Integer) value).intValue()).append("%").toString());
				return this;
			}
		});
		setEditable(false);
		setPreferredSize(new Dimension(70, 24));
		setMinimumSize(new Dimension(70, 24));
		setMaximumSize(new Dimension(70, 24));
		setToolTipText("Zoom");
	}

	public static class ZoomListener implements ItemListener
	{
		private IScaleableView scaleableView;

		public ZoomListener(IScaleableView scaleableView)
		{
			this.scaleableView = scaleableView;
		}

		public void itemStateChanged(ItemEvent e)
		{
			// Only SELECTED is handled, so the DESELECTED event fired for the old item is ignored.
			// Choosing 150 sets a scale of 1.5.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				Integer scalePercent = (Integer) e.getItem();
				double scale = 0.01 * scalePercent.doubleValue();
				scaleableView.setScale(scale);
			}
		}

	}

}
