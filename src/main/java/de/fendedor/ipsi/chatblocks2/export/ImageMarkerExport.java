/*
 * Turns marker strings of the form "x,y,w,h" into rectangles and paints each one onto a Graphics2D
 * as a rounded rectangle. Each is filled with the transparent marker color and outlined with the
 * line color and stroke. A string that fails to parse leaves a null slot, which renderMarkers
 * skips.
 */
package de.fendedor.ipsi.chatblocks2.export;

import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.ImageMarkerProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ImageMarkerExport
{
	private MarkerRenderer markerRenderer = new MarkerRenderer();

	public void renderMarkers(Rectangle[] markerRectangles,
		Graphics2D graphics)
	{
		for (int i = 0; i < markerRectangles.length; i++)
		{
			Rectangle marker = markerRectangles[i];
			if (marker != null)
			{
				markerRenderer.renderMarker(marker, graphics);
			}
		}
	}

	protected static class MarkerRenderer
	{
		/**
		 * One shared style for all markers, built once from the default reference properties.
		 */
		private static ImageMarkerProperties markerProperties =
			new ImageMarkerProperties(
				ReferenceProperties.getDefaultProperties(1));

		public void renderMarker(Rectangle marker,
			Graphics2D graphics2D)
		{
			drawRectangle(marker, markerProperties, graphics2D);
		}

		protected void drawRectangle(Rectangle r,
			ImageMarkerProperties properties, Graphics2D g2)
		{
			// The fill is drawn before the outline so the border stays visible on top of it.
			g2.setColor(properties.getProperties().getTransparentMarkerColor());
			g2.fillRoundRect(r.x, r.y, r.width, r.height,
				properties.getRadius(), properties.getRadius());
			g2.setColor(properties.getProperties().getLineColor());
			g2.setStroke(properties.getProperties().getStroke());
			g2.drawRoundRect(r.x, r.y, r.width, r.height, properties.getRadius(),
				properties.getRadius());
		}
	}

	public static Rectangle[] getMarkerRectangles(String[] markerValues)
	{
		// A null input yields an empty array rather than null.
		int length = markerValues != null ? markerValues.length : 0;
		Rectangle[] markers = new Rectangle[length];
		for (int i = 0; i < length; i++)
		{
			String markerValue = markerValues[i];
			markers[i] = getMarkerRectangle(markerValue);
		}

		return markers;
	}

	// parses "x,y,w,h"
	private static Rectangle getMarkerRectangle(String markerString)
	{
		// Each step reads up to the next comma and drops it: "10,20,30,40" gives x 10, y 20 and
		// width 30, and the remaining "40" becomes the height. A non-numeric part prints the stack
		// trace and returns null.
		try
		{
			int x;
			int y;
			int w;
			int h;

			int cPos = markerString.indexOf(',');
			x = Integer.valueOf(markerString.substring(0, cPos)).intValue();
			markerString = markerString.substring(cPos + 1);

			cPos = markerString.indexOf(',');
			y = Integer.valueOf(markerString.substring(0, cPos)).intValue();
			markerString = markerString.substring(cPos + 1);

			cPos = markerString.indexOf(',');
			w = Integer.valueOf(markerString.substring(0, cPos)).intValue();
			markerString = markerString.substring(cPos + 1);

			h = Integer.valueOf(markerString).intValue();

			return new Rectangle(x, y, w, h);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
