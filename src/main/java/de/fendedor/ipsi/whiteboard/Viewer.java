/*
 * Swing panel that shows the shown world through a WhiteboardRenderer at a zoom scale and supports
 * scrolling and printing. setShownWorld hooks a listener so any world change repaints the panel,
 * and setScale resizes the panel to the scaled drawing area and notifies this panel's change
 * listeners. paintComponent hands the world, scale, background image, moving selection, background
 * color and bounds to the renderer. The panel also keeps a current TextProperties that
 * updateProperties replaces with an updated copy, and forwards per-class View registrations to the
 * renderer.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.utils.ChangeEventMulticaster;
import de.fendedor.ipsi.utils.gui.IScaleableView;
import de.fendedor.ipsi.utils.gui.LineBorder;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.system.export.PrinterUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Viewer extends JPanel implements Printable, Scrollable, IScaleableView {

	private ShownWorld shownWorld;

	private IWhiteboardModel whiteboardModel;

	private WhiteboardRenderer whiteboardRenderer;

	private TextProperties currentProperties;

	private Selection movingStuff = null;

	private Image backgroundImage = null;

	public static final int BACKGROUND_IMAGE_X = 10;

	public static final int BACKGROUND_IMAGE_Y = 10;

	private double scale = 1;

	private Dimension drawingAreaSize;

	private ChangeEventMulticaster eventMulticaster = new ChangeEventMulticaster();

	public Viewer(Dimension drawingAreaSize) {
		eventMulticaster.setReusableEvent(new ChangeEvent(this));
		setBackground(Color.white);
		this.drawingAreaSize = drawingAreaSize;
		setBorder(new LineBorder(Color.black, 1, 3, 1, 3));
		setLayout(null);
		// Must run after drawingAreaSize and the border are set, because setScale reads the size
		// and the border insets.
		setScale(1.0);
		whiteboardRenderer = new WhiteboardRenderer();
		currentProperties = new TextProperties();
		currentProperties.setDashs(null);
		currentProperties.setWidth(1.0F);
	}

	public void addChangeListener(ChangeListener listener) {
		eventMulticaster.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		eventMulticaster.removeChangeListener(listener);
	}

	public void setCurrentlyCreating(Stuff currentlyCreating) {
		whiteboardRenderer.setCurrentlyCreating(currentlyCreating);
	}

	public TextProperties getCurrentProperties() {
		return currentProperties;
	}

	public void updateProperties(OutlineProperties properties) {
		// A new object is built and then updated, so anyone still holding the instance returned
		// earlier by getCurrentProperties keeps the old values.
		currentProperties = new TextProperties(currentProperties);
		currentProperties.update(properties);
	}

	public Selection getMovingStuff() {
		return movingStuff;
	}

	public void setModel(IWhiteboardModel whiteboardModel) {
		this.whiteboardModel = whiteboardModel;
	}

	public IWhiteboardModel getWhiteboardModel() {
		return whiteboardModel;
	}

	public void setMovingStuff(Selection selection) {
		movingStuff = selection;
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		return PrinterUtilities.printComponent(graphics, pageFormat, pageIndex, this);
	}

	public ShownWorld getShownWorld() {
		return shownWorld;
	}

	public void setShownWorld(ShownWorld shownWorld) {
		this.shownWorld = shownWorld;
		// The world must be non-null because the listener is attached at once; each call adds
		// another listener.
		this.shownWorld.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				Viewer.this.repaint();
			}

		});
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public double getScale() {
		return scale;
	}

	public Dimension getDrawingAreaSize() {
		return drawingAreaSize;
	}

	public void setScale(double scale) {
		this.scale = scale;
		java.awt.Insets insets = getInsets();
		// Only the drawing area is scaled; the border insets are added unscaled, so the border
		// keeps its pixel width at every zoom.
		Dimension size = new Dimension(
				ScalingUtilities.scale(scale, drawingAreaSize.width) + insets.left
						+ insets.right,
				ScalingUtilities.scale(scale, drawingAreaSize.height)
						+ insets.top
						+ insets.bottom);
		// Size and preferred size are both set so the panel and an enclosing layout or scroll pane
		// agree on the new extent.
		setSize(size);
		setPreferredSize(size);
		// Tells this panel's change listeners that the scale and size changed.
		eventMulticaster.fireReusableEvent();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		whiteboardRenderer.draw(
				shownWorld,
				(Graphics2D) g,
				scale,
				getBackgroundImage(),
				movingStuff,
				getBackground(),
				getBounds());
	}

	public void renderStuffs(
			final Iterator stuffs,
			Graphics2D g) {
		// Passes the empty selection where paintComponent passes movingStuff.
		whiteboardRenderer.renderStuffs(stuffs, Selection.EMPTY_SELECTION, null, g);
	}

	public void render(Stuff stuff, Graphics2D g, boolean draw, boolean keepProperties, Collection awarenessInformations) {
		double scale = getScale();
		// The scale must be non-zero, because the reciprocal below undoes this transform so the
		// caller's Graphics is left unscaled afterwards.
		g.scale(scale, scale);
		whiteboardRenderer.render(stuff, g, draw, keepProperties, awarenessInformations);
		g.scale(1 / scale, 1 / scale);
	}

	public Rectangle getBoundingBox() {
		return WhiteboardRenderer.computeBoundingBox(getShownWorld(), getBackgroundImage());
	}

	public void addRenderer(Class stuffClass, View view) {
		whiteboardRenderer.addRenderer(stuffClass, view);
	}

	public Dimension getPreferredScrollableViewportSize() {
		// The viewport prefers the current size, which setScale keeps equal to the scaled drawing
		// area plus insets.
		return getSize();
	}

	public int getScrollableUnitIncrement(
			Rectangle visibleRect,
			int orientation,
			int direction) {
		// 20 drawing units per unit step and 100 per block step are scaled, so each step covers
		// the same stretch of drawing at any zoom.
		return ScalingUtilities.scale(getScale(), 20.0);
	}

	public int getScrollableBlockIncrement(
			Rectangle visibleRect,
			int orientation,
			int direction) {
		return ScalingUtilities.scale(getScale(), 100.0);

	}

	/**
	 * Returning false keeps the panel at its own size, so scrollbars appear when the viewport is
	 * smaller.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
