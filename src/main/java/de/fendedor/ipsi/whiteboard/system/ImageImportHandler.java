/*
 * Imports dropped or pasted images as image stuff. canImport accepts flavors whose representation
 * class is exactly java.awt.Image. handleImport compresses the image to bytes and asks the user to
 * confirm if it is large. It then places a graphic of the image's size at the insert location,
 * encodes the bytes against the world's image cache and issues a CreateCommand.
 */
package de.fendedor.ipsi.whiteboard.system;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.piece.image.ImageStuff;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ImageImportHandler implements TransferImportHandler.ImportHandler {

	public boolean canImport(DataFlavor flavor) {

		// The Image class is looked up once and cached in imageClass; Class.equals is identity, so
		// a flavor whose class is a subclass of Image does not match.
		return flavor.getRepresentationClass().equals(
				imageClass == null ? (imageClass = classForName("java.awt.Image"))
						: imageClass);
	}

	public void handleImport(JComponent receiver, Point location, Object data) {

		Whiteboard whiteboard = (Whiteboard) receiver;

		// Image data that is not a BufferedImage is ignored without feedback.
		if (!(data instanceof BufferedImage)) {
			return;
		}

		BufferedImage image = (BufferedImage) data;

		int h = image.getHeight();
		int w = image.getWidth();

		// These bytes are used both for the size check and as the stored image data.
		byte [] imageData = ImageUtilities.bufferedImageToByteArray(image,.75f);
		
		int imagesize = imageData.length;
		
		// Integer division truncates: up to 31743 bytes still counts as 30 KB and passes the size
		// test.
		imagesize = imagesize / 1024;// Size in KB
		if (imagesize > 30 || h > 400 || w > 400) {
			// Ask user whether to continue because transferring big images can
			// paralyze a whole conference!
			JPanel panel = new JPanel(new BorderLayout());
			String s = Whiteboard.loadResString("whiteboard.big.image.transfer");
			// Placeholders 1, 2 and 3 in the resource text receive width, height and size in KB.
			s = StringUtilities.replacePlaceholder(s, '1', new Integer(w)
					.toString());
			s = StringUtilities.replacePlaceholder(s, '2', new Integer(h)
					.toString());
			s = StringUtilities.replacePlaceholder(s, '3', new Integer(
					imagesize).toString());
			panel.add(new JLabel(s), BorderLayout.NORTH);
			final int MAX_DISPLAY_WIDTH = 400;
			final int MAX_DISPLAY_HEIGHT = 200;
			double factorX = w / (double) MAX_DISPLAY_WIDTH;
			double factorY = h / (double) MAX_DISPLAY_HEIGHT;
			// The larger factor fits the preview inside 400x200 with its aspect kept: 800x300
			// gives factors 2 and 1.5, so the preview is 400x150. A 200x100 image shown only
			// because of its byte size gets factor 0.5 and is enlarged to 400x200.
			double factor = Math.max(factorX, factorY);
			ImageIcon icon = new ImageIcon(image.getScaledInstance(
					(int) (w / factor), (int) (h / factor),
					Image.SCALE_DEFAULT));
			panel.add(new JLabel(icon));
			int answer = JOptionPane.showConfirmDialog(whiteboard, panel,
					"Confirm image import", JOptionPane.OK_CANCEL_OPTION);
			// Cancel and closing the dialog both abort the import.
			if (answer != JOptionPane.OK_OPTION) {
				return;
			}
		}

		TextProperties current_properties = whiteboard.getViewer()
				.getCurrentProperties();

		Graphic g = new Graphic();
		g.setProperties(new OutlineProperties(current_properties));

		// getInsertLocation may move the requested point based on the image size; the graphic
		// always takes the image's full pixel size.
		location = WhiteboardTransferHandler.getInsertLocation(whiteboard,
				location, w, h);
		g.setPoint1(location.x, location.y);
		g.setSize(w, h);

		ImageStuff stuff = new ImageStuff(g, "", imageData);
		stuff.encodeData(whiteboard.getViewer().getWhiteboardModel().getCommandsHistory().getStuffWorld().getImageCache());
		
		whiteboard.handleCommand(new CreateCommand(stuff));
		
	}

	static Class classForName(String name) {

		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// A missing class is rethrown as NoClassDefFoundError, with the lookup exception kept
			// as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(ex);
		}
	}

	static Class imageClass;
}
