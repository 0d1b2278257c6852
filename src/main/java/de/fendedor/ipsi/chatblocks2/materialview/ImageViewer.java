/*
 * Swing panel that paints an IImage at a scale factor, with reference markers drawn on top by a
 * DefaultReferencingHandler. setImage passes the document to the handler, fetches the image with
 * an observer and builds a description. The observer and setScale both call updatePreferredSize,
 * which recomputes the scaled size, and then repaint. paintComponent draws the image and the
 * markers under the same scale, and scale changes go to ChangeListeners through one reused event.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.messageview.DefaultReferencingHandler;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.chatblocks2.referencing.marker.SimpleImageMarkerProducer;
import de.fendedor.ipsi.chatblocks2.referencing.marker.SimpleImageMarkerRenderer;
import de.fendedor.ipsi.utils.ChangeEventMulticaster;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.IScaleableView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * A swing component to display an image with the capability to refer to other
 * objects and having a reference list to manage all references that are made in
 * this view.
 */

public class ImageViewer extends JPanel implements ITargetViewer, IScaleableView, Scrollable {

    /**
     * Image currently shown; the observer replaces it each time loading progresses.
     */
    private Image currentImage = null;

    private DefaultReferencingHandler referencingHandler;

    private double scale = 1d;

    private Dimension size;

    private ChangeEventMulticaster eventMulticaster;

    /**
     * AWT calls this while the image loads, and each call stores the image, resizes and repaints.
     * Returning true asks for more updates, and the method returns false only when the flags are
     * exactly ALLBITS.
     */
    private ImageObserver observer = new ImageObserver() {
        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            currentImage = img;
            updatePreferredSize();
            repaint();

            return infoflags != ImageObserver.ALLBITS;
        }
    };

    public ImageViewer() {
        eventMulticaster = new ChangeEventMulticaster();
        // A single event with this viewer as its source is reused for every notification.
        eventMulticaster.setReusableEvent(new ChangeEvent(this));

        size = new Dimension(100, 100);

        referencingHandler = new DefaultReferencingHandler(this);

        referencingHandler.installDefaultEmptyRenderer();
        // The SimpleImageMarker class is resolved by the first viewer constructed and cached in
        // the static field for later viewers.
        referencingHandler.installRenderer(simpleImageMarkerClass == null ? (simpleImageMarkerClass = loadClass("de.fendedor.ipsi.chatblocks2.referencing.SimpleImageMarker")) : simpleImageMarkerClass,
                new SimpleImageMarkerRenderer());
        referencingHandler.installMarkerProducer(new SimpleImageMarkerProducer());

        setOpaque(true);
    }

    public void addChangeListener(ChangeListener listener) {
        eventMulticaster.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        eventMulticaster.removeChangeListener(listener);
    }

    /*
     * Returns the ImageSlidesViewer containing this imageviewer directly or
     * indirectly by the parent containers.
     */
    /* Lazy-loaded class reference workaround */
    static Class imageSlidesViewerClass;

    private ImageSlidesViewer getSlidesViewer() {
        // Walks up the parent chain to the nearest ImageSlidesViewer and returns null when this
        // viewer is not inside one.
        return (ImageSlidesViewer) SwingUtilities.getAncestorOfClass(imageSlidesViewerClass == null ? (imageSlidesViewerClass = loadClass("de.fendedor.ipsi.chatblocks2.materialview.ImageSlidesViewer")) : imageSlidesViewerClass, this);
    }

    public ImageViewer(IImage imageDoc) {
        this();

        setImage(imageDoc);
    }

    /* Lazy-loaded class reference workaround */
    static Class simpleImageMarkerClass;

    public ViewPoint getReferenceInLocation(IReference reference, int direction) {
        return referencingHandler.getReferenceInLocation(reference, direction);
    }

    public IReferencingContext getReferencingContext() {
        return referencingHandler.getReferencingContext();
    }

    public ITargetViewModel getViewModel(Point p) {
        return referencingHandler.getViewModel(p);
    }

    public MultiSelectionModel getMultiSelectionModel() {
        return referencingHandler.getMultiSelectionModel();
    }

    public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
        referencingHandler.setMultiSelectionModel(multiSelectionModel);

        // The selection model is also passed to an enclosing slides viewer, so both use the same
        // one.
        if (getSlidesViewer() != null) {
            getSlidesViewer().setMultiSelectionModel(multiSelectionModel);
        }
    }

    public void setImage(IImage imageDocument) {
        // The handler receives the document even when it is null, but the image and description
        // are only updated for a non-null document.
        referencingHandler.setDocument(imageDocument);

        if (imageDocument != null) {
            // The image may still be loading; the observer updates it and the size as data
            // arrives.
            currentImage = imageDocument.getImage(observer);

            updatePreferredSize();

            String ownerName = imageDocument.getOwnerName();
            StringBuffer description = new StringBuffer();
            if (ownerName != null) {
                description.append(ownerName).append(": ");
            }

            String title = imageDocument.getTitle();
            // A blank or whitespace-only title falls back to the document ID, so owner X with a
            // blank title gives "X: " followed by the ID.
            if (title == null || title.trim().equals("")) {
                description.append(imageDocument.getDocumentID().toString());
            } else {
                description.append(title);
            }

            referencingHandler.setViewModelDescription(description.toString());
        }
        repaint();
    }

    private void updatePreferredSize() {
        int width, height;

        // Only a BufferedImage has its size read here; any other image type is sized 100x100
        // whatever its real dimensions.
        if (currentImage instanceof BufferedImage) {
            width = ((BufferedImage) currentImage).getWidth();
            height = ((BufferedImage) currentImage).getHeight();
        } else {
            width = 100;
            height = 100;
        }

        size = new Dimension(width, height);

        // Example: a 200x150 image at scale 1.5 gives 300x225, since scale rounds v times scale.
        int w = ScalingUtilities.scale(scale, size.width), h = ScalingUtilities.scale(scale, size.height);

        Dimension newSize = new Dimension(w, h);
        setPreferredSize(newSize);
        setSize(newSize);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (currentImage != null) {
            // registers the observer so loading progress triggers repaints
            currentImage.getHeight(observer);

            try {
                ((Graphics2D) g).scale(scale, scale);

                // The graphics transform enlarges the drawing, so the image drawn at its natural
                // size appears at scale times that size. The inverse scale afterwards restores the
                // transform.
                g.drawImage(currentImage, 0, 0, this);

                ((Graphics2D) g).scale(1 / scale, 1 / scale);
            } catch (Exception e) {
                // A drawing failure is logged at debug level and skipped, so the markers are still
                // painted.
                Log.debug(getClass().getName() + " --> Exception while drawing the image:" + e.getMessage());
            }
        }

        ((Graphics2D) g).scale(scale, scale);
        // Markers are painted under the same scale as the image, so they stay aligned with it at
        // any zoom.
        referencingHandler.paintMarkers(g);
        ((Graphics2D) g).scale(1 / scale, 1 / scale);
    }

    /*
     * Add a resize listener. The ResizedListener is informed whenever this
     * viewer changes its size.
     */
    public void addResizeListener(ResizedListener listener) {
        referencingHandler.addResizeListener(listener);
    } /*
     * Remove a resize listener. The ResizedListener is no longer informed
     * whenever this viewer changes its size.
     */

    public void removeResizeListener(ResizedListener listener) {
        referencingHandler.removeResizeListener(listener);
    }

    public double getScale() {
        return scale;
    }

    /**
     * the parameter scale has to be in the range of 0..[
     * 
     * 
     * @param scale
     */
    public void setScale(double scale) {
        // Scale must be positive, because painting divides by it to undo the transform.
        this.scale = scale;

        updatePreferredSize();

        // Listeners are notified after the size is recomputed, so they see the new preferred size.
        eventMulticaster.fireReusableEvent();

        repaint();
    }

    // Methods of the Scrollable Interface
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Fixed scroll steps in pixels, 10 per unit and 30 per block, whatever the orientation or
        // direction.
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 30;
    }

    public boolean getScrollableTracksViewportWidth() {
        if (getParent() instanceof JViewport) {
            // Tracks the viewport only when it is wider than the image; for example, a viewport of
            // 500 with a preferred width of 300 gives true and the panel stretches, otherwise it
            // scrolls.
            return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
        }

        return false;
    }

    public boolean getScrollableTracksViewportHeight() {
        if (getParent() instanceof JViewport) {
            return (((JViewport) getParent()).getHeight() > getPreferredSize().height);
        }

        return false;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
