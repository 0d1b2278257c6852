package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.export.ImageMarkerExport;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.WhiteboardRenderer;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.model.VersionReconstructor;
import de.fendedor.ipsi.whiteboard.tools.ToolConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A facade component to export stuff to images representing whiteboard
 * version.
 * 
 * @see de.fendedor.ipsi.whiteboard.WhiteboardRenderer
 */
public class VersionsExport {

    private WhiteboardRenderer renderer;
    private Image bkgImage;
    private VersionReconstructor versionReconstructor;
    private IWhiteboardModel whiteboardModel;
    private ImageMarkerExport markerExport;
    private String channelID;
    
    public VersionsExport(String channelID, String backgroundURL) {
        this(channelID, backgroundURL, null);
    }
    
    public VersionsExport(String channelID, String backgroundURL, String docID) {
        this.channelID = channelID;
        this.renderer  = new WhiteboardRenderer();
        // A tool whose renderer fails to register is logged and skipped, and the remaining tools
        // are still registered.
        ToolConfiguration.ToolDescription[] allTools = ToolConfiguration.getTools();
        for (int i = 0; i < allTools.length; i++) {
            ToolConfiguration.ToolDescription toolDescr = allTools[i];
            try {
                renderer.addRenderer(toolDescr.getStuffClass(), toolDescr.getRenderer());
            } catch (Exception ex) {
                Log.debug("Couldn't init renderer for "+ toolDescr.getStuffClass(), ex);
            }
        }
        // If no URL is given, or the image fails to load, the export has no background image.
        if (backgroundURL == null)
            bkgImage = null;
        else 
            try {
                bkgImage = ImageUtilities.getImageIcon(backgroundURL, this).getImage();
            } catch (Exception e) {
                Log.debug("Couldn't load image for " +backgroundURL, e);
            }
        versionReconstructor = new VersionReconstructor();
        versionReconstructor.getShownWorld().setOperatorID("export");
        // The complete history is read once, here, so getVersion and the exported images reflect
        // the channel as it was at construction.
        whiteboardModel = new CompleteWhiteboardModel(channelID, (docID == null)? "whiteboardDoc" : docID);
        versionReconstructor.setCommandsHistory(whiteboardModel.getCommandsHistory());
        markerExport = new ImageMarkerExport();
    }
    
    public String getChannelID() {
        return channelID;
    }

    public int getVersion() {
        return whiteboardModel.getCommandsHistory().getCommandsCount();
    }
    
    /**
     * Generates the contents of the whiteboard as an image according to the 
     * given version where the long edge of the image is at most maxSize pixels.
     * <p/>
     * 
     * Optionally, marks rectangular areas over the whiteboard.
     * 
     * @param version No version named anything higher then this will be part of
     *                the image, {@link #getVersion()} will be used if this is 
     *                <code>-1</code>.
     * @param maxSize The maximum size of the long edge of the generated image,
     *                scaling will be applied to the whole whiteboard to fit
     *                this maximum size, if it's <code>-1</code> the image will 
     *                have no scaling applied. 
     * @param encodedMarkers The encoded rectangles to mark over the image.
     * @param stuffIDs The IDs of stuff that has to be inside the image, may be null.
     */
    public byte[] getImageFor(int version, int maxSize, String[] encodedMarkers, 
            String[] stuffIDs) {
        // Only -1 means the latest version; any other value is passed on unchanged.
        if (version == -1)
            version = getVersion();
        // This must run before createImage, which measures and draws the world shown at this
        // version.
        versionReconstructor.getVersionsModel().setValue(version);
        Rectangle[] markerRectangles = ImageMarkerExport.getMarkerRectangles(encodedMarkers);
        
        BufferedImage bufImage = createImage(markerRectangles, maxSize, stuffIDs);
        return ImageUtilities.bufferedImageToByteArray(bufImage, 1.0f);
    }

    private BufferedImage createImage(Rectangle[] markerRectangles, int maxSize, 
            String[] stuffIDs) {
        // compute required size for image, including the referenced stuff
        // and the markers
        Rectangle boundingBox = WhiteboardRenderer.computeBoundingBox(
                versionReconstructor.getShownWorld(), bkgImage);
        // Stuff is added first and markers second, so the image covers the shown world, the
        // referenced stuff and the marked areas.
        adaptBoundingBox(boundingBox, stuffIDs);
        adaptBoundingBox(boundingBox, markerRectangles);
        // The image is at least 10x10 pixels, even for an empty whiteboard.
        Dimension imageSize = new Dimension(
                Math.max(boundingBox.width, 10),
                Math.max(boundingBox.height, 10));
        // This scales imageSize in place, so imageSize holds the final pixel size afterwards.
        double scale = computeSizeAndScale(imageSize, maxSize);
        
        // create new image
        BufferedImage bufImage = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = bufImage.createGraphics();
        // set up scaling and translation, if needed
        AffineTransform scaleTransform = new AffineTransform();
        // Together these map a point p to scale*(p - origin), which moves the box's corner to the
        // image origin. For example, with x=50 and scale 0.5, p=50 maps to 0.
        scaleTransform.translate(-boundingBox.x * scale, -boundingBox.y * scale);
        scaleTransform.scale(scale, scale);
        graphics.setTransform(scaleTransform);
        // The drawing area is 10 pixels wider and taller than the bounding box.
        Rectangle boundingBox2 = new Rectangle(boundingBox.x, boundingBox.y, boundingBox.width+10, boundingBox.height+10);
        
        // draw
        renderer.draw(versionReconstructor.getShownWorld(), graphics, 1.0, bkgImage, 
                null, Color.WHITE, boundingBox2);
        // Markers are drawn after the world, so they lie on top of it, using the same transform.
        markerExport.renderMarkers(markerRectangles, graphics);
        
        return bufImage;
    }

    /**
     * A null array adds nothing. Otherwise each ID must name stuff present in the version being
     * shown.
     */
    private void adaptBoundingBox(Rectangle boundingBox, String[] stuffIDs) {
        if (stuffIDs != null) {
            for (int i = 0; i < stuffIDs.length; i++) {
                String stuffID = stuffIDs[i];
                Stuff referedStuff = versionReconstructor.getShownWorld().getStuff(stuffID);
                Rectangle bounds = referedStuff.getGraphic().getAbsoluteBounds();
                WhiteboardRenderer.union(bounds, boundingBox, boundingBox);
            }
        }
    }

    /**
     * This only shrinks, never enlarges; a maxSize of 0 or less, such as -1, keeps scale 1.
     * Example: 2000x1000 with maxSize 500 gives scaleX 0.25 and scaleY 0.5, so scale 0.25 and an
     * image of 500x250.
     */
    private double computeSizeAndScale(Dimension imageSize, int maxSize) {
        double scale = 1;
        if (maxSize > 0) {
            double scaleX = (maxSize < imageSize.getWidth())? (maxSize/imageSize.getWidth()) : 1;
            double scaleY = (maxSize < imageSize.getHeight())? (maxSize/imageSize.getHeight()) : 1;
            scale = Math.min(scaleX, scaleY);
            imageSize.width  = (int)Math.ceil(imageSize.width *scale);
            imageSize.height = (int)Math.ceil(imageSize.height*scale);
        }
        return scale;
    }

    /**
     * Makes the given bounding box large enough to have all elements of the
     * given rectangle array inside.
     * 
     * @param boundingBox The bounding rectangle to adapt and return.
     * @param markerRectangles The array of rectangles to encompass.
     */
    private void adaptBoundingBox(Rectangle boundingBox, Rectangle[] markerRectangles) {
        for (int i = 0; i < markerRectangles.length; i++) {
            Rectangle rectangle = markerRectangles[i];
            WhiteboardRenderer.union(rectangle, boundingBox, boundingBox);
        }
    }
    
}
