/*
 * An image piece that holds raw bytes and a description, and shares identical bytes with an
 * earlier root piece through an ImageCache. encodeData either points this piece at an existing
 * root, dropping its own bytes and keeping rootID, or registers it as a root. resolveData, run
 * from created, reverses this by fetching the bytes by rootID or registering the piece again. The
 * icon is rebuilt from the bytes on demand.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.piece.icon.AbstractImageStuff;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * ImageStuff
 */

public class ImageStuff extends AbstractImageStuff {
	static final long serialVersionUID= -6522986130685113238L;
	private String _imageDescription;
	private byte[] _imageData; // is set to null if there is a root image
	private String rootID; // contains the root ID if there is a root image
	
	public ImageStuff(Graphic g, String imgDescription, byte[] imgData) {
		super(g, (imgData != null)?(new ImageIcon(imgData)):(null));
		_imageData=imgData;
		rootID=null;
		_imageDescription=imgDescription;
	}// constructor
	
	/**
	 * rootID is not carried over, so if encodeData dropped the original's bytes, the copy gets
	 * null data and no icon; the size is applied again to the copied graphic.
	 */
	public ImageStuff(ImageStuff originalStuff) {
		this(originalStuff.getGraphic().copy(), originalStuff.getImageDescription(), originalStuff._imageData);
		Dimension size= originalStuff.getGraphic().getSize();
		getGraphic().setSize(size.width, size.height);
	}// constructor
	
	public void created(StuffWorld world) {
		resolveData(world.getImageCache());
	}

	protected void resolveData(ImageCache imageCache) {
		if (rootID != null)
			_imageData=imageCache.getRootData(rootID);
		else
			imageCache.storeRoot(_imageData, this);
	}
	
	/**
	 * Returns the root's ID when a piece with equal bytes is already known, and null otherwise, in
	 * which case this piece becomes the root.
	 */
	public String encodeData(ImageCache imageCache) {
		ImageStuff root = imageCache.getRoot(_imageData);
		if (root != null) {
			Log.debug("Found original " + root.getID());
			rootID = root.getID();
			_imageData = null;
		} else {
			rootID = null;
			imageCache.storeRoot(_imageData, this);
		}
		return rootID;
	}

	public void setImageData(byte[] imgData) {
		_imageData=imgData;
	}

	public byte[] getImageData() {
		return _imageData;
	}

	protected ImageIcon reconstructIcon() {
		return new ImageIcon(_imageData);
	}

	public String getTypeIdentifier() {
		return "IMAGE";
	}

	public String getEssentialInfo() {
		return getImageDescription();
	}

	public String getImageDescription() {
		return _imageDescription;
	}

	public void setImageDescription(String description) {
		_imageDescription=description;
	}

	public Stuff copy() {
		return new ImageStuff(this);
	} // copy
 	
} // ImageStuff
