/*
 * URL image piece built from an in-memory BufferedImage; the field is transient, so it is not
 * serialized.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import de.fendedor.ipsi.whiteboard.Graphic;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class UploadedImageStuff extends URLImageStuff {	
	private transient BufferedImage image;
	
	public UploadedImageStuff(Graphic graphic, BufferedImage image) {
		super(graphic, new ImageIcon(image));
		this.image=image;
	}
	
	public BufferedImage getImage() {
		return image;
	}
}
