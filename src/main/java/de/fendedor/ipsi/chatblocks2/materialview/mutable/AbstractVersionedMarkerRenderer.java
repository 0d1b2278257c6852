/*
 * Base for marker renderers that pair each drawn marker with a toggle button and a small time
 * scale, both tied to the viewer's version BoundedRangeModel. Subclasses call handleJumpButton
 * from drawMarker to create or move the marker's button, then drawTimeScale to paint the scale;
 * hideMarker takes the button away again. Buttons are keyed by the marker's identity hash code, so
 * two equal but distinct marker objects each get their own button. Selecting a button moves the
 * version model to the marker's version, and deselecting restores the version shown before, or the
 * maximum.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.DockedTitlePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public abstract class AbstractVersionedMarkerRenderer implements IMarkerRenderer { 
	private static Dimension VERSION_BUTTON_SIZE = new Dimension(16, 16); 
	/**
	 * Height of a version mark: its tip lies this many pixels below the scale line, its base on
	 * the line.
	 */
	public static final int MARK_HEIGHT = 10; 
	/**
	 * Half the base width of a version mark.
	 */
	public static final int MARK_WIDTH = 5; 
	/**
	 * Subclasses start the scale this many pixels right of the button location.
	 */
	public static final int START_OFFSET = 5; 
	public static final int DELTA = 2; 
	private static final Color MARKER_VERSION_COLOR = Color.blue; 
	private static final Color CURRENT_VERSION_COLOR = Color.green; 

	/**
	 * Loaded once for all buttons, with the class resolved by name through loadClass and cached in
	 * abstractVersionedMarkerRendererClass.
	 */
	private static final ImageIcon icon = 
		ImageUtilities.getImageIcon("de/fendedor/ipsi/whiteboard/res/Pointer.gif", AbstractVersionedMarkerRenderer.abstractVersionedMarkerRendererClass == null ? (AbstractVersionedMarkerRenderer.abstractVersionedMarkerRendererClass = loadClass("de.fendedor.ipsi.chatblocks2.materialview.mutable.AbstractVersionedMarkerRenderer")) : AbstractVersionedMarkerRenderer.abstractVersionedMarkerRendererClass); 
	
	/**
	 * Maps a marker's identity hash code, boxed as Integer, to its JToggleButton.
	 */
	private HashMap markerToButtonMap = new HashMap(); 
	private IMutableDocViewer docViewer; 

	public AbstractVersionedMarkerRenderer(IMutableDocViewer docViewer) { 
		super(); 
		this.docViewer = docViewer; 
	} 

	public IMutableDocViewer getDocViewer() { 
		return docViewer; 
	} 

	public void hideMarker(IMarker marker, IMarkerProperties properties, Component component) { 
		JToggleButton versionButton = 
			(JToggleButton) markerToButtonMap.remove(new Integer(System.identityHashCode(marker))); 
		if(versionButton != null) { 
			((Container) docViewer).remove(versionButton); 
		} 
	} 

	protected void handleJumpButton(IMarker marker, int version, Point location, Component component) { 
		JToggleButton versionButton = 
			(JToggleButton) markerToButtonMap.get(new Integer(System.identityHashCode(marker))); 
		if(versionButton == null) { 
			// A button is created once per marker, so the version captured here stays fixed in its
			// listener even if later calls pass a different version.
			versionButton = createVersionButton(version, docViewer.getVersionModel()); 
			((Container) component).add(versionButton); 
			markerToButtonMap.put(new Integer(System.identityHashCode(marker)), versionButton); 
		} 
		Point loc = new Point(location); 
		// Moves the button up by its own height so its bottom edge sits on the given location; the
		// height is already known because createVersionButton sets the size.
		loc.translate(0, -versionButton.getHeight()); 
		versionButton.setLocation(loc); 
	} 

	protected void drawTimeScale(int scaleX, int scaleY, int scaleWidth, int markerVersion, Graphics2D g) { 
		BoundedRangeModel versionModel = docViewer.getVersionModel(); 
		Color bkpColor = g.getColor(); 
		
		int maximum = versionModel.getMaximum(); 
		int shownVersion = versionModel.getValue(); 
		// Maps versions proportionally onto the scale, multiplying before dividing to keep
		// precision: width 60, maximum 10, version 5 gives 30. A maximum of 0 pins both marks to
		// the left end.
		int versionX = maximum == 0 ? 0 : scaleWidth * markerVersion / maximum; 
		int currentX = maximum == 0 ? 0 : scaleWidth * shownVersion / maximum; 
		
		drawVersionMark(g, MARKER_VERSION_COLOR, scaleX, versionX, scaleY, false); 
		// When both marks coincide the current mark is drawn as a right half, so the left half of
		// the marker mark stays visible.
		drawVersionMark(g, CURRENT_VERSION_COLOR, scaleX, currentX, scaleY, versionX == currentX); 

		g.setColor(Color.black); 
		// Horizontal scale line with a 3 pixel tick hanging down at each end.
		g.drawLine(scaleX, scaleY, scaleX + scaleWidth, scaleY);
		g.drawLine(scaleX, scaleY, scaleX, scaleY + 3); 
		g.drawLine(scaleX + scaleWidth, scaleY, scaleX + scaleWidth, scaleY + 3); 
		
		// Restores the caller's color so later painting is unaffected.
		g.setColor(bkpColor); 
	} 
	
	private void drawVersionMark(Graphics2D g, Color color, int scaleX, int versionX, int scaleY, boolean half) {
		g.setColor(color);

		int x1 = scaleX + versionX; 
		int y1 = scaleY + MARK_HEIGHT; 
		// In half mode the left corner moves onto the tip's x, leaving only the right half of the
		// triangle.
		int x2 = half ? scaleX + versionX : scaleX + versionX - MARK_WIDTH; 
		int y2 = scaleY; 
		int x3 = scaleX + versionX + MARK_WIDTH; 
		int y3 = scaleY; 

		int x[] = {x1, x2, x3}; 
		int y[] = {y1, y2, y3}; 
		// Drawing the outline as well as the fill keeps small triangles from losing edge pixels.
		g.drawPolygon(x, y, 3); 
		g.fillPolygon(x, y, 3); 
	} 

	private static JToggleButton createVersionButton(final int version, final BoundedRangeModel versionModel) {
		JToggleButton versionButton = new JToggleButton(icon); 
		DockedTitlePanel.setupAsSmallButton(versionButton); 
		// Setting the size here is needed because the button is laid out by absolute location, not
		// by a layout manager.
		versionButton.setSize(versionButton.getPreferredSize()); 
		versionButton.setCursor(Cursor.getDefaultCursor()); 
		versionButton.addItemListener(new ItemListener() { 
				// -1 means the model stood at its maximum when the button was selected.
				private int previouslyShown = -1; 
				public void itemStateChanged(ItemEvent e) { 
					if(e.getStateChange() == ItemEvent.SELECTED) { 
						int value = versionModel.getValue(); 
						// Storing -1 for the maximum makes deselection return to whatever the
						// maximum is by then, not to the old number.
						if(value == versionModel.getMaximum()) 
							previouslyShown = -1; 
						else 
							previouslyShown = value; 
						versionModel.setValue(version); 
					} else { 
						if(previouslyShown != -1)
							versionModel.setValue(previouslyShown); 
						else 
							versionModel.setValue(versionModel.getMaximum()); 
					} 
				} 
			}); 
		return versionButton; 
	}
    /**
     * Cached Class used by the icon initializer; it is filled on first use.
     */
    static Class abstractVersionedMarkerRendererClass;

    /**
     * Resolves a class by name; a ClassNotFoundException becomes a NoClassDefFoundError with the
     * original cause, and rethrow passes any Throwable on unchecked.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } 
            catch(ClassNotFoundException e) {
            	throw new java.lang.NoClassDefFoundError().initCause(e);
            }
        } 
        catch(Throwable thrown) {
        	throw rethrow(thrown);
        }
    }

    /**
     * The cast to the type parameter is unchecked under erasure, so any Throwable leaves without a
     * throws clause; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T)thrown;
            }



}
