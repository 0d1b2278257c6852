/*
 * During import, encodes each copied ImageStuff against a temporary cache layered over the world's
 * cache, so duplicate bytes become a root reference. When that root is itself in the copied
 * selection, the import order puts the root before the piece that refers to it.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.system.IImportAspectHandler;
import de.fendedor.ipsi.whiteboard.system.ImportOrder;
import de.fendedor.ipsi.whiteboard.system.SelectionImportException;

import java.util.Iterator;
import java.util.Map;

/**
 * ImageStuffImporter
 */

public class ImageStuffImporter implements IImportAspectHandler {

	public void handleImport(
		StuffWorld stuffWorld,
		Selection originalSelection,
		Selection copySelection,
		Map originalToCopyMap,
		Map copyToOriginalMap,
		ImportOrder order,
		Selection currentSelection)
		throws SelectionImportException {
		Iterator iter=copySelection.stuffIterator();
		ImageCache temporaryCache=new TemporaryImageCache(stuffWorld);
		while (iter.hasNext()) {
			Stuff obj=(Stuff) iter.next();
			if (obj instanceof ImageStuff) {
				ImageStuff imageCopy=(ImageStuff) obj;
				String rootID=imageCopy.encodeData(temporaryCache);
				if (rootID != null) {
					Stuff rootStuff=copySelection.get(rootID);
					if (rootStuff != null) {
						order.before(rootStuff, imageCopy);
					}
				}
			}
		}
	}
	
	/**
	 * Lookups try the world's cache first and fall back to this instance's own maps. storeRoot is
	 * not overridden, so stores go only to the own maps and leave the world's cache unchanged.
	 */
	private static class TemporaryImageCache extends ImageCache {
		private ImageCache existingCache;
		
		public TemporaryImageCache(StuffWorld stuffWorld) {
			existingCache=stuffWorld.getImageCache();
		}
		
		public ImageStuff getRoot(byte[] imageData) {
			ImageStuff exisitingRoot=existingCache.getRoot(imageData);
			if (exisitingRoot != null)
				return exisitingRoot;
			else {
				return super.getRoot(imageData);
			}
		}
		
		public byte[] getRootData(String id) {
			byte[] exisitingData=existingCache.getRootData(id);
			if (exisitingData != null) {
				return exisitingData;
			} else {
				return super.getRootData(id);
			}
		}
	}

}
