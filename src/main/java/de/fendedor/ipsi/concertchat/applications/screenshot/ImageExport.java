package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.chatblocks2.export.ImageMarkerExport;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Memory efficient interface to export Screenshots to jpeg images.
 *
 */
public class ImageExport
{
  /** The param is the maximum length (either width or height) in pixels to what the
   * image should be scaled. If -1 or less, no scaling is done. */
  static public String MAX_LENGTH = "scale";
  
  /** The marker parameter can be used to encode the marker rectangles specified as
   * an array of x,y,w,h. Same rules as in {@link de.fendedor.ipsi.chatblocks2.export.ImageMarkerExport}
   * apply.
   */
  static public String MARKER = "marker";
  
  /** The imageID parameter  */
  final static public String IMAGE_ID = "imageID";
  
  private ImageMarkerExport markerExport = new ImageMarkerExport(); 
  /**
   * Decoded images are held only weakly, so the collector may drop them and they are loaded again
   * from channel storage.
   */
  private WeakCache imageCache = new WeakCache();
  
  
  private BufferedImage getImage(String channelID, String imageID)
  {
    // Both ids form the key; channel "c1" with image "7" gives "ch:c1-id:7".
    String cacheKey = new StringBuffer()
      .append("ch:").append(channelID).append("-id:").append(imageID)
      .toString();
    BufferedImage img = (BufferedImage) imageCache.get(cacheKey);
    if (img != null)
    {
      return img;
    }
    // If we have not yet cached this image...
    IChannelStorage channelStorage = PersistencyManager.getPersistencyManager().getChannelStorage(channelID);
    HistoryAnswer answer = channelStorage.queryHistoryElement(imageID);
    Object messages[] = answer.getMessages();
    // Only the first message of the answer is used, and it must be the raw image bytes.
    byte[] imageByteArray = (byte[]) messages[0];
    
    BufferedImage retImage = ImageUtilities.byteArrayToBufferedImage(imageByteArray);
    imageCache.put(cacheKey, retImage);
    return retImage;
  }
  /** Renders the image to a JPG byte array. The jpg is scaled down if its
   * longer side exceeds maxSize.
   * @param channelID the channel, where the image is located
   * @param imageID the image's id
   * @param maxSize if larger than -1, this is the maximum allowed size in px
   *     of the longer length of the image
   * @param encodedMarkers the marker rectangles used to decode the marker 
   */
  synchronized public byte[] getImage(String channelID, String imageID,
    double maxSize, String encodedMarkers[]) 
  {

    // The method lock makes callers take turns, which also guards the cache map and the shared
    // marker exporter.
    BufferedImage src = getImage(channelID, imageID);
    
    // Calculate transformation/scale
    double w = src.getWidth();
    double h = src.getHeight();

    double scale = 1;
    // Example: 1600x1200 with maxSize 800 gives sw 0.5 and sh 0.667, so scale is 0.5 and the
    // result is 800x600. Each factor is capped at 1, so images are never enlarged.
    if (maxSize > -1)
    {
      double sw = (maxSize<w)? maxSize/w: 1;
      double sh = (maxSize<h)? maxSize/h: 1;
      scale = Math.min(sw, sh);
    }
    BufferedImage img;
    Graphics2D graphics;
    if (scale < 1)
    {
      // Image needs to be scaled 
      int sw = (int)(Math.ceil(w*scale));
      // Rounding up keeps a partial last row or column; 0.5 * 1201 becomes 601.
      int sh = (int)(Math.ceil(h*scale));
      img = new BufferedImage( sw, sh, BufferedImage.TYPE_INT_RGB);
      graphics = img.createGraphics();
      // Scale down
      AffineTransform at = new AffineTransform();
      at.scale(scale, scale);
      graphics.setTransform(at);
      // Draw scaled image
      graphics.drawImage(src, 0, 0, null);
    } else // draw regular 1:1 image into graphics.
    {
      // Copy so that markers are not painted into the cached image
      img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
      graphics = img.createGraphics();
      graphics.drawImage(src, 0, 0, null);
    }
    Rectangle rect[] = ImageMarkerExport.getMarkerRectangles(encodedMarkers);
    markerExport.renderMarkers(rect, graphics);
    // Now get the image 
    return ImageUtilities.bufferedImageToByteArray(img, 1.0f);
  }
  
  /**
   * HashMap storing values as WeakReferences. Only put and get unwrap them; other inherited
   * methods see the WeakReference objects. get removes entries whose referent was collected.
   */
  private static class WeakCache extends HashMap
  {
    public Object put (Object key, Object value)
    {
      return super.put(key, new WeakReference(value));
    }
      
    public Object get(Object key)
    {
      WeakReference ref= (WeakReference)super.get(key);
      if (ref != null)
      {
        Object retObj = ref.get();
        if (retObj == null) // referents was collected!
        {
          remove(key);
          return null;
        } else
        {
          return retObj;
        }
      } else  // Not found, return null
      {
        return null;
      }
    }
  }
}
