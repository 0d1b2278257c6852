/*
 * Lays out a form of text fields in rows: one label per row sits in a single-column grid on the
 * left, and `columns` fields per row sit in a grid in the centre. addRow appends a label and a
 * full row of fields. setHeader lazily inserts a header row above everything, which shifts every
 * field index by `columns`, so getField and the Enter listener make up for that whenever headers
 * exist. Pressing Enter in a field moves focus to the next field in row-major order, and the panel
 * reports its own summed row height instead of the grid's.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class InputPanel extends JPanel
{

	protected JPanel labels; // for the labels
	protected JPanel fields; // for the input fields
	/**
	 * Sum of the measured height of each field row plus the header row's height, if any;
	 * getPreferredSize and getMaximumSize add the insets to it.
	 */
	protected int height  = 0;
	protected int columns = 1;

	private EnterListener enterListener;
	private JLabel[]      headers = null;

	public InputPanel(int columns)
	{
		this(null, columns);
	}

	public InputPanel(String title, int columns)
	{
		super(new BorderLayout(3, 0));
		this.columns = columns;
		enterListener = new EnterListener();
		if (title != null)
		{
			setBorder(BorderFactory.createTitledBorder(title));
		}
		else
		{
			BorderFactory.addInnerSpaceNWSE(this);
		}
		labels = new JPanel(new GridLayout(0, 1));
		fields = new JPanel(new GridLayout(0, this.columns));
		add(labels, BorderLayout.WEST);
		add(fields, BorderLayout.CENTER);
	}

	public InputPanel(String title)
	{
		this(title, 1);
	}

	public void setHeader(String title, int column)
	{
		if (headers == null)
		{
			// Matches the header row in the label column so each label stays level with its field
			// row.
			JLabel emptyHeader = new JLabel(" ");
			labels.add(emptyHeader, 0);
			headers = new JLabel[columns];
			// Given a space so the label has a nonzero preferred height to add to `height`.
			JLabel header = new JLabel(" ");
			height += header.getPreferredSize().height;
			headers[0] = header;
			// Inserted at index 0 so the header row sits above any rows added earlier.
			fields.add(header, 0);
			for (int i = 1; i < columns; i++)
			{
				header = new JLabel();
				headers[i] = header;
				fields.add(header, i);
			}
		}
		// column must lie in 0..columns-1, or the array access throws.
		headers[column].setText(title);
	}

	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		Insets    insets = getInsets();
		// Replaces the grid's computed height with the accumulated row heights.
		size.height = height + insets.top + insets.bottom;
		return size;
	}

	public Dimension getMaximumSize()
	{
		Dimension size = super.getMaximumSize();
		Insets    insets = getInsets();
		size.height = height + insets.top + insets.bottom;
		return size;
	}

	public void addRow(String labelText)
	{
		JLabel nameLabel = new JLabel(labelText, SwingConstants.LEFT);
		labels.add(nameLabel);
		addFields();
	}

	private void addFields()
	{
		JTextField field = createField();
		field.addActionListener(enterListener);
		// Only the first field of the row is measured, on the assumption that every field in the
		// row has that height.
		height += field.getPreferredSize().height;
		fields.add(field);
		for (int i = 1; i < columns; i++)
		{
			field = createField();
			field.addActionListener(enterListener);
			fields.add(field);
		}
	}

	/**
	 * Hook for subclasses to supply a different field; every field still gets the Enter listener.
	 */
	protected JTextField createField()
	{
		return new JTextField(10);
	}

	public JTextField getField(int row, int column)
	{
		// Row-major: with 3 columns, row 2 column 1 is index 7, and with headers set it becomes
		// component 10.
		int index = row * columns + column;
		return getField(index);
	}

	public JTextField getField(int index)
	{
		if (headers != null)
		{
			index = index + columns;
		}
		return (JTextField) fields.getComponent(index);
	}

	private class EnterListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JTextField textField = (JTextField) e.getSource();
			// Index of the last field, not counting header components; the loop stops before it,
			// so Enter in the last field moves focus nowhere.
			int        lastIndex = fields.getComponentCount() - 1;
			if (headers != null)
			{
				lastIndex = lastIndex - columns;
			}
			for (int i = 0; i < lastIndex; ++i)
			{
				if (getField(i) == textField)
				{
					getField(i + 1).requestFocus();
					return;
				}
			}
		}
	}

}
