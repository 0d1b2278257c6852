package de.fendedor.ipsi.utils;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A drop target that hands the drop location on: a TransferImportHandler imports the data at the
 * point where it was dropped, other transfer handlers get the plain import. It is no UIResource,
 * so setTransferHandler keeps it.
 */
public class LocationSensitiveDropTarget extends DropTarget
{
	private JComponent component;

	public LocationSensitiveDropTarget(JComponent component)
	{
		super(component, DnDConstants.ACTION_COPY_OR_MOVE, null);
		this.component = component;
	}

	public synchronized void drop(DropTargetDropEvent dtde)
	{
		TransferHandler handler = component.getTransferHandler();
		if (handler == null)
		{
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable t = dtde.getTransferable();
		boolean success;
		if (handler instanceof TransferImportHandler)
			success = ((TransferImportHandler) handler).importData(component, dtde.getLocation(), t);
		else
			success = handler.importData(component, t);
		dtde.dropComplete(success);
	}
}
