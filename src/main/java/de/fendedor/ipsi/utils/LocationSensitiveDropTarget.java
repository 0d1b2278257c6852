/*
 * Installs a DropTarget on a Swing component whose listener asks the component's current
 * TransferHandler about each drag and drop. During the drag it only checks the flavours and offers
 * a copy. On drop it passes the drop point to TransferImportHandler handlers and uses the plain
 * importData for all other handlers.
 */
package de.fendedor.ipsi.utils;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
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
	public LocationSensitiveDropTarget(JComponent component)
	{
		super(component, DnDConstants.ACTION_COPY_OR_MOVE, new DropHandler(component));
	}

	private static class DropHandler extends DropTargetAdapter
	{
		private JComponent component;

		DropHandler(JComponent component)
		{
			this.component = component;
		}

		private void check(DropTargetDragEvent dtde)
		{
			// The handler is looked up on every event, so a handler set later is used as well.
			TransferHandler handler = component.getTransferHandler();
			if (handler != null && handler.canImport(component, dtde.getCurrentDataFlavors()))
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
			else
				dtde.rejectDrag();
		}

		public void dragEnter(DropTargetDragEvent dtde)
		{
			check(dtde);
		}

		public void dragOver(DropTargetDragEvent dtde)
		{
			check(dtde);
		}

		public void dropActionChanged(DropTargetDragEvent dtde)
		{
			check(dtde);
		}

		public void drop(DropTargetDropEvent dtde)
		{
			TransferHandler handler = component.getTransferHandler();
			if (handler == null)
			{
				dtde.rejectDrop();
				return;
			}
			// Accepts the drop as a copy before reading the data, matching the copy-only offer
			// made in check.
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			Transferable t = dtde.getTransferable();
			boolean success;
			if (handler instanceof TransferImportHandler)
				success = ((TransferImportHandler) handler).importData(component, dtde.getLocation(), t);
			else
				success = handler.importData(component, t);
			// Reports the import result, so the drag source learns whether the copy succeeded.
			dtde.dropComplete(success);
		}
	}
}
