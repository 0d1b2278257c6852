package de.fendedor.ipsi.utils;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * This handler will be used for the clipboard and potentially for 
 * drag and drop. It is project independent so that its only requirement
 * is a list with a number of transfer handlers.
 */
public class TransferImportHandler extends TransferHandler {

	/**
	 * Registration order sets priority: the first handler that accepts any offered flavor wins.
	 */
	private List importHandlerList = new ArrayList();  // contains the import handler list (element: ImportHandler)
	private static Action copyAction = null;
	private static Action pasteAction = null;




	/** Converts a java class to its corresponding DataFlavor 
	 * 
	 * @param clazz The java class to convert
	 * @throws ClassNotFoundException Thown when the class is not available.
	 * @return The corresponding DataFlavor
	 */
	public static DataFlavor getDataFlavorForSerializableObjects(Class clazz) throws ClassNotFoundException {
		// The MIME type carries the class name, and the DataFlavor constructor loads that class,
		// which is where ClassNotFoundException comes from.
		return new DataFlavor(
				"application/x-java-serialized-object;class=" + clazz.getName()
		);
	}


	/** Compares the DataFlavor with the given Class
	 * 
	 * @param flavor The DataFlavor to compare.
	 * @param clazz The Class to compare.
	 * @return true if the class is associated with the given DataFlavor. Otherwise false.
	 */
	public static boolean isFlavorForClass(DataFlavor flavor, Class clazz) {
		// Requires exact class equality, so a subclass as the representation class does not match.
		return flavor.getRepresentationClass().equals(clazz);
	}

	protected void registerHandler(ImportHandler importHandler) {
		this.importHandlerList.add(importHandler);
	}

	/**
	 * Handlers are tried in registration order, and for each handler the flavors in the order the
	 * Transferable offers them; returns null if no handler accepts any flavor.
	 */
	private TransferImportHandler.ImportInfo getImportInfo(DataFlavor[] flavors) {
		for (Iterator handlerIterator = importHandlerList.iterator(); handlerIterator.hasNext();) {
			TransferImportHandler.ImportHandler handler = (TransferImportHandler.ImportHandler)handlerIterator.next();
			for (int i = 0; i < flavors.length; i++) {
				DataFlavor flavor = flavors[i];
				if (handler.canImport(flavor)) {
					return new TransferImportHandler.ImportInfo(handler, flavor);
				}
			}
		}
		return null;
	}

	/**
	 * Subclasses can override this hook to wrap the import; by default it passes straight to the
	 * handler.
	 */
	protected void handleImport(ImportHandler handler, JComponent comp, Point location, Object data) {
		handler.handleImport(comp, location, data);
	}

	// Overrides
	public int getSourceActions(JComponent c) {
		// Only copy is offered as a drag source, never move.
		return COPY;
	}

	/**
	 * Left empty because a copy-only export leaves nothing to remove at the source.
	 */
	protected void exportDone(JComponent source, Transferable data, int action) {
	}

	/**
	 * @param comp
	 * @param t
	 * @return true if the import has been successful. false otherwise.
	 */
	public boolean importData(JComponent comp, Transferable t) {
		// Clipboard paste has no drop location, so handlers receive a null location.
		return importData(comp, null, t);
	}
	
	
	public boolean importData(JComponent comp, Point location, Transferable t) {
		ImportInfo importInfo = getImportInfo(t.getTransferDataFlavors());
		if (importInfo != null) {
			try {
				// Any failure here, whether from getTransferData or from the handler, is reported
				// as false.
				Object data = t.getTransferData(importInfo.getFlavor());
				handleImport(importInfo.getHandler(), comp, location, data);
				
				return true; 
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean canImport(JComponent comp, DataFlavor[] flavors) {
		// Uses the same lookup as importData, so this is true exactly when importData would find a
		// handler for these flavors.
		return getImportInfo(flavors) != null;
	}

	/**
	 * Returns a standard copy Action with our special icon e.g.
	 * If you want a copy action with a given text than put a new
	 * action value named Name with the given string to the returned action
	 * 
	 * @return ac TransferWrapperAction with a real copy action delegate
	 */
	public static Action getCopyAction()
	{
		// Creates one shared instance on first use, so every caller gets the same Action and sees
		// changes made by any other caller.
		if (copyAction == null) {
			copyAction = new TransferWrapperAction(TransferHandler.getCopyAction());
			ResBundle.setNameAndMnemonic(copyAction, "de.fendedor.ipsi.utils.actions.res.gui" , "action.copy");
			copyAction.putValue(Action.SMALL_ICON, ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/copy16.gif", imageUtilitiesClass == null ? (imageUtilitiesClass = classForName("de.fendedor.ipsi.utils.ImageUtilities")) :  imageUtilitiesClass));
			// The tooltip reuses the localized name.
			copyAction.putValue(Action.SHORT_DESCRIPTION, copyAction.getValue(Action.NAME));
			copyAction.putValue(Action.ACCELERATOR_KEY, SystemUtilities.getCopyKey());
			// Clears any mnemonic, so the platform accelerator set above is the only shortcut.
			copyAction.putValue(Action.MNEMONIC_KEY, null);
		}
		return copyAction;
	}

	/**
	 * Returns a standard paste Action with our special icon e.g.
	 * If you want a paste action with a given text than put a new
	 * action value named Name with the given string to the returned action
	 * 
	 * @return ac TransferWrapperAction with a real paste action delegate
	 */
	public static Action getPasteAction()
	{
		if (pasteAction == null) {
			pasteAction = new TransferWrapperAction(TransferHandler.getPasteAction());
			ResBundle.setNameAndMnemonic(pasteAction, "de.fendedor.ipsi.utils.actions.res.gui" , "action.paste");
			pasteAction.putValue(Action.SMALL_ICON, ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/Paste16.gif", imageUtilitiesClass == null ? (imageUtilitiesClass = classForName("de.fendedor.ipsi.utils.ImageUtilities")) :  imageUtilitiesClass));
			pasteAction.putValue(Action.SHORT_DESCRIPTION, pasteAction.getValue(Action.NAME));
			pasteAction.putValue(Action.ACCELERATOR_KEY, SystemUtilities.getPasteKey());
			pasteAction.putValue(Action.MNEMONIC_KEY, null);
		}
		return pasteAction;
	}

	static Class imageUtilitiesClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, with the
	 * original exception attached as its cause.
	 */
	static Class classForName(String name) {
		try  {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
	}


	/** Represents an interface for importing
	 * 
	 */
	public interface ImportHandler {
		/** Checks if this handler can handle the specified DataFlavor.
		 * 
		 * @param flavor
		 * @return true if this handler can handle the specified DataFlavor.
		 */
		boolean canImport(DataFlavor flavor);

		/** Handles the import of the data.
		 * 
		 * @param comp The component the data should be imported to
		 * @param location The coordinates of the target
		 * @param data The data to be imported
		 */
		void handleImport(JComponent comp, Point location, Object data);
	}

	/**
	 * Catches all exceptions fired by the delegate Action
	 * 
	 */
	public static class TransferWrapperAction extends AbstractAction
	{
		private Action delegate;

		public TransferWrapperAction(Action delegate)
		{
			// The name is copied once here, so later changes to the delegate's name are not
			// reflected.
			super( (String) delegate.getValue(Action.NAME) );
			this.delegate = delegate;

		}

		public void actionPerformed(ActionEvent e) {
			// Any Throwable, including Errors, is logged at debug level and swallowed, so a failed
			// clipboard action never reaches the event thread.
			try {
				delegate.actionPerformed(e);
			} catch (Throwable t)
			{
				Log.debug("Caught an exception while doing Clipboard Action",t );
			}
		}
	}

	/**
	 * Pairs the chosen handler with the flavor it accepted, so the data is fetched in exactly that
	 * flavor.
	 */
	private static class ImportInfo {
		private ImportHandler handler;
		private DataFlavor flavor;
		public ImportInfo(ImportHandler handler, DataFlavor flavor) {
			this.handler = handler;
			this.flavor = flavor;
		}

		public ImportHandler getHandler() {
			return this.handler;
		}


		public DataFlavor getFlavor() {
			return this.flavor;
		}
	}

}
