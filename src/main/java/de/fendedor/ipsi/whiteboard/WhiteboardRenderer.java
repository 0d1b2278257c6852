/*
 * Paints a whiteboard's shown world into a Graphics2D and computes the area its content covers.
 * draw fills the given bounds with the background colour, then scales the context and paints, in
 * order, the optional background image at a fixed offset, the world's stuff, any moving selection
 * and the stuff being created, so later items cover earlier ones, and finally scales back. Each
 * stuff is painted through the View registered for its exact class, and the component that view
 * returns is painted in a child graphics. The static bounding-box helpers union stuff bounds,
 * grown by half their stroke width, with the background image area.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class renders a shown world in a given graphics context.
 * 
 */
public class WhiteboardRenderer {

	// Offset of background image to draw.
	public static final int BACKGROUND_IMAGE_X = 10;

	public static final int BACKGROUND_IMAGE_Y = 10;

	/**
	 * Set by setCurrentlyCreating and painted by draw after all other stuff, unselected and
	 * without awareness infos; null means nothing is being created.
	 */
	private Stuff currentlyCreatedStuff;

	private static class RendererManager {

		/**
		 * Keyed by the exact Class of a stuff; getRenderer looks up stuff.getClass(), so a
		 * subclass does not inherit its superclass's view.
		 */
		private HashMap renderers = new HashMap();

		public RendererManager() {
		}

		public void addRenderer(Class stuffClass, View view) {
			renderers.put(stuffClass, view);
		}

		public View getRenderer(Stuff stuff) {
			return (View) renderers.get(stuff.getClass());
		}
	}

	private RendererManager rendererManager = new RendererManager();

	public WhiteboardRenderer() {
	}

	public void addRenderer(Class stuffClass, View view) {
		rendererManager.addRenderer(stuffClass, view);
	}

	public Stuff getCurrentlyCreatedStuff() {
		return currentlyCreatedStuff;
	}

	public void setCurrentlyCreating(Stuff currentlyCreatedStuff) {
		this.currentlyCreatedStuff = currentlyCreatedStuff;
	}

	public void draw(ShownWorld shownWorld, Graphics2D g2d, double scale, Image backgroundImage, Selection movingStuff, final Color background, Rectangle bounds) {
		// The fill happens before scaling, so bounds is in unscaled device coordinates; the
		// previous colour is restored afterwards.
		Color bkColor = g2d.getColor();
		g2d.setColor(background);
		g2d.fill(bounds);
		g2d.setColor(bkColor);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (shownWorld != null) {
			Selection userSelection = shownWorld.getSelected();

			IAwarenessModel awarenessModel = shownWorld.getAwarenessModel();
			// Everything below, including the image offset, is in world coordinates; with a scale
			// of 2.0 the image lands at device (20, 20).
			g2d.scale(scale, scale);
			if (backgroundImage != null) {
				g2d.drawImage(backgroundImage, BACKGROUND_IMAGE_X, BACKGROUND_IMAGE_Y, null);
			}
			renderStuffs(shownWorld.getStuffList().iterator(), userSelection, awarenessModel, g2d);
			if (movingStuff != null) {
				Iterator iterator = movingStuff.stuffIterator();
				renderStuffs(iterator, userSelection, awarenessModel, g2d);
			}
			if (currentlyCreatedStuff != null) {
				render(currentlyCreatedStuff, g2d, false, true, Collections.EMPTY_LIST);
			}
			// Undoes the earlier scale so the caller gets the context back at its original scale.
			g2d.scale(1.0d / scale, 1.0d / scale);
		}
	}

	public void renderStuffs(final Iterator stuffIterator, final Selection userSelection, final IAwarenessModel awarenessModel, final Graphics2D g2) {
		try {
			while (stuffIterator.hasNext()) {
				Stuff stuff = (Stuff) stuffIterator.next();

				// userSelection must not be null; it decides whether each stuff is drawn selected.
				boolean selected = userSelection.contains(stuff);
				Collection awarenessInfos = awarenessModel == null ? Collections.EMPTY_LIST : awarenessModel.getInfosForObject(stuff.getID());

				render(stuff, g2, selected, true, awarenessInfos);
			}
		}
		catch (ConcurrentModificationException e) {
			// skip rendering for this frame
		}
	}

	public void render(final Stuff stuff, final Graphics2D g2, final boolean selected, final boolean keepProperties, final Collection awarenessInfos) {
		// Stuff without a registered renderer is silently skipped.
		View renderer = rendererManager.getRenderer(stuff);
		if (renderer != null) {
			final Component rendererComponent = renderer.render(stuff, g2, keepProperties, selected, awarenessInfos);
			if (rendererComponent != null){
				paintView(g2, rendererComponent);
			}
		}
	}

	public void paintView(Graphics g, Component view) {
	
		//Just create one subgraphic for the viewport.
		final Rectangle viewBounds = view.getBounds();
		// The child graphics is translated to the view's origin and clipped to its size, so the
		// component paints in its own coordinates; dispose in finally releases it even if paint
		// throws.
		final Graphics cg = g.create(viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
		try {
			view.paint(cg);
		}
		finally {
			cg.dispose();
		}

	}

	public static Rectangle computeBoundingBox(ShownWorld world, Image backgroundImage) {
		// Stays null when there is no world and no usable image, so callers can receive null.
		Rectangle boundingBox = null;

		if (world != null) {
			List list = world.getStuffList();
			Rectangle bBox = computeStuffBoundingBox(list.iterator());
			boundingBox = bBox;
		}
		if (backgroundImage != null) {
			int height = backgroundImage.getHeight(null);
			int width = backgroundImage.getWidth(null);

			// Image.getWidth and getHeight return -1 while the size is not yet known, so such an
			// image is left out.
			if ((height != -1) && (width != -1)) {
				Rectangle imageBounds = new Rectangle(BACKGROUND_IMAGE_X, BACKGROUND_IMAGE_Y, width, height);
				// For stuff bounds (0, 0, 50, 50) and a 100 by 80 image at (10, 10) the result is
				// (0, 0, 110, 90).
				boundingBox = boundingBox == null ? imageBounds : boundingBox.union(imageBounds);
			}
		}
		return boundingBox;
	}

	public static Rectangle computeStuffBoundingBox(final Iterator iterator) {
		Rectangle bBox = null;
		while (iterator.hasNext()) {
			Stuff stuff = (Stuff) iterator.next();
			Rectangle bounds = stuff.getGraphic().getAbsoluteBounds();
			// Each box grows by half the stroke width rounded up, so a width of 3 adds ceil(1.5) =
			// 2 pixels on every side.
			int strokeWidthHalf = (int) Math.ceil(stuff.getGraphic().getProperties().getFinalWidth() / 2f);
			bounds.grow(strokeWidthHalf, strokeWidthHalf);
			// Passing bBox as dest updates it in place; on the first item bBox is null and union
			// returns a new normalized copy.
			bBox = union(bounds, bBox, bBox);
		}
		if (bBox == null) {
			// No stuff gives an empty rectangle at (0, 0), not null.
			return new Rectangle();
		}
		else {
			return bBox;
		}
	}

	public static Rectangle union(Rectangle r1, Rectangle r2, Rectangle dest) {
		int x1, x2, y1, y2;
		// Each rectangle is normalized so negative widths or heights still work: (10, 10, -4, 6)
		// spans x 6 to 10 and y 10 to 16.
		int x11 = Math.min(r1.x, r1.x + r1.width);
		int x12 = Math.max(r1.x, r1.x + r1.width);
		int y11 = Math.min(r1.y, r1.y + r1.height);
		int y12 = Math.max(r1.y, r1.y + r1.height);
		// With no second rectangle, dest is ignored and a new normalized copy of r1 is returned.
		if (r2 == null) {
			return new Rectangle(x11, y11, x12 - x11, y12 - y11);
		}
		int x21 = Math.min(r2.x, r2.x + r2.width);
		int x22 = Math.max(r2.x, r2.x + r2.width);
		int y21 = Math.min(r2.y, r2.y + r2.height);
		int y22 = Math.max(r2.y, r2.y + r2.height);
		x1 = Math.min(x11, x21);
		y1 = Math.min(y11, y21);
		x2 = Math.max(x12, x22);
		y2 = Math.max(y12, y22);
		if (dest == null) {
			dest = new Rectangle();
		}
		// Continuing the example with r2 = (0, 0, 5, 5) gives (0, 0, 10, 16); dest is overwritten
		// and returned, or a new Rectangle is used when dest is null.
		dest.x = x1;
		dest.y = y1;
		dest.width = x2 - x1;
		dest.height = y2 - y1;
		return dest;
	}
}
