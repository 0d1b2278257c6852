/*
 * Fits a Swing component onto a single printed page, as the body of a Printable's print method.
 */
package de.fendedor.ipsi.whiteboard.system.export;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints a component on one page.
 */
public class PrinterUtilities {

	/**
	 * Prints the component into the imageable area of the first page, scaled down to fit.
	 */
	public static int printComponent(Graphics graphics, PageFormat pageFormat, int pageIndex,
			Component component) {
		// Only page 0 exists, so the print job stops after one page.
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) graphics;
		// Translates before scaling, so the margins stay unscaled and the shrunken drawing still
		// starts at the imageable corner.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// Never enlarges. For example, a 1000x700 component on a 500x700 area gives min(1.0,
		// min(0.5, 1.0)) = 0.5.
		double scale = Math.min(1.0, Math.min(
				pageFormat.getImageableWidth() / component.getWidth(),
				pageFormat.getImageableHeight() / component.getHeight()));
		g2.scale(scale, scale);
		component.printAll(g2);
		return Printable.PAGE_EXISTS;
	}
}
