/*
 * Serves whiteboard images as JPEG and caches rendered versions as files under a folder named by a
 * context init parameter. A request names a channel, document, version, scale and markers, and the
 * room description supplies an image URL when it is a whiteboard room. getImageFor either renders
 * through a VersionsExport or reads a cached file. Rendering reuses the last VersionsExport while
 * it is still reachable. doGet locks the servlet instance, so requests run one at a time, which
 * also guards that shared reference.
 */
package de.fendedor.ipsi.concertchat.servlets;

import de.fendedor.ipsi.concertchat.applications.whiteboard.VersionsExport;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.concertchat.servlets.applications.WhiteboardDescription;
import de.fendedor.ipsi.concertchat.servlets.applications.export.WhiteboardExport;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class WhiteboardImage extends HttpServlet
{
  /**
   * Weakly holds the last VersionsExport used, so later requests on the same channel can reuse it.
   * The garbage collector may clear it at any time.
   */
  private WeakReference exportReference = null;
  private File cacheFolder;
  
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    String folderName = config.getServletContext().getInitParameter("whiteboard.whiteboardImageCache");

    // The cache folder is resolved against the web application's real path and created with its
    // parents if absent. A failure is only logged.
    String realPath = config.getServletContext().getRealPath(folderName);
    cacheFolder = new File(realPath);

    if(!cacheFolder.exists())
    {
      boolean created = cacheFolder.mkdirs();
      if(!created)
      {
        Log.debug("Couldn't create cache folder for whiteboard images: " + realPath);
      }
    }

  }
  
  protected void doGet(HttpServletRequest request, HttpServletResponse response) 
               throws ServletException, IOException 
  {
    // Serializes doGet calls on this servlet, so two of them never use the export reference or the
    // cache files at once.
    synchronized(this)
    {
      String versionString = request.getParameter(WhiteboardExport.VERSION);
      String scaleString = request.getParameter(WhiteboardExport.SCALE);
  
      String channelID = request.getParameter("channelID");
      String docID     = request.getParameter("documentID");

      String[] markerValues = request.getParameterValues(WhiteboardExport.MARKER);
      String[] stuffMarkers = request.getParameterValues("stuff");
      
      PersistencyManager persistencyManager = PersistencyManager.getPersistencyManager();
      IChannelStorage channelStorage        = persistencyManager.getChannelStorage(channelID);
      
      // An unknown channel ends the request with no content type and no body.
      if(channelStorage == null) return;
      
      IRoomDescription roomDesc = channelStorage.getDescription();
      String imageURL = null;
      if(roomDesc instanceof WhiteboardDescription)
      {
        WhiteboardDescription whiteboardDesc = (WhiteboardDescription)roomDesc;
        imageURL = whiteboardDesc.getImageURL();
      }
      
      
      // A missing or non-numeric version becomes -1, which bypasses the file cache. Scale defaults
      // to 1.
      int version  = stringToInt(versionString,-1); 
      int scale    = stringToInt(scaleString,1);
  
      byte[] jpegBytes = getImageFor(version,
                                     channelID,
                                     docID, 
                                     imageURL,
                                     scale,
                                     markerValues,
                                     stuffMarkers);

      response.setContentType("image/jpeg");
    
      ServletOutputStream stream = response.getOutputStream();
      stream.write(jpegBytes);
      stream.close();
    }
  }
  
  public byte[] getImageFor(int    version,
                            String channelID,
                            String docID, 
                            String imageURL,
                            int    maxSize,
                            String[] markerValues,
                            String[] stuffValues)
  {
    // Version -1 is never cached. Other versions are cached per channel in a file named from the
    // request. A name that resolves outside the room folder is rendered but not stored.
    if(version == -1)
    {
      return constructImageFromDB(channelID, docID, imageURL, version,maxSize,markerValues, stuffValues);
    }
    else
    {
      String fileName = createFileName(version,maxSize,markerValues,stuffValues);


      File roomFolder = getRoomFolder(channelID);
      File jpegFile = new File(roomFolder,fileName);

      if(!isInsideFolder(roomFolder, jpegFile))
      {
        return constructImageFromDB(channelID,docID,imageURL,version,maxSize,markerValues, stuffValues);
      }

      // A write failure is logged and the rendered bytes are still returned.
      if(!jpegFile.exists())
      {
        byte[] jpegBytes = constructImageFromDB(channelID,docID,imageURL,version,maxSize,markerValues, stuffValues);
        try
        {            
          FileOutputStream writer = new FileOutputStream(jpegFile);
          writer.write(jpegBytes);
          writer.close();
        }
        catch(Exception e)
        {
          Log.error(e.getMessage(),e);
        }
        return jpegBytes;
      }
      else
      {
        Log.trace("# Loading Image From File: " + fileName);

        return ImageUtilities.fileToByteArray(jpegFile, this);
      }
    }
  }
  
  /**
   * Joins the version, size, markers and stuff IDs with commas, then turns every comma into an
   * underscore. For example, version 3, size 300, markers a and b and stuff x give
   * 3_300_a_b_x.jpg. Commas inside values become underscores too, so different requests can map to
   * one name.
   */
  private String createFileName(int version, int maxSize, String[] markerValues, String[] stuffValues)
  {
    String fileName = String.valueOf(version) + "," + String.valueOf(maxSize);
    int markersCount = markerValues != null ? markerValues.length : 0;
    for ( int i = 0; i < markersCount; i ++ )
    {
      String markerValue = markerValues[i];
      fileName = fileName + ","+ markerValue;
    }
    int stuffCount = stuffValues != null ? stuffValues.length : 0;
    for( int i = 0; i < stuffCount; i ++ )
    {
      String stuffID = stuffValues[i];
      fileName = fileName + ","+ stuffID;
    }
    fileName = fileName.replace(',', '_');
    fileName = fileName + ".jpg";
    return fileName;
  }

  private static boolean isInsideFolder(File folder, File file)
  {
    try
    {
      // Compares canonical paths, so ".." segments and links are resolved first. The trailing
      // separator stops a sibling folder with the same prefix from matching. An IOException counts
      // as outside.
      String folderPath = folder.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(folderPath);
    }
    catch(IOException e)
    {
      return false;
    }
  }

  private File getRoomFolder(String channelID)
  {
    // The folder name is the hex form of the channel ID's bytes in the platform charset. mkdir
    // creates only this level, so the cache folder must already exist.
    String channelFolderName = StringUtilities.encodeHex(channelID.getBytes());
    File channelFolder = new File(cacheFolder,channelFolderName);

    if(!channelFolder.exists())
    {
      boolean created = channelFolder.mkdir();
      if(!created)
      {
        Log.debug("Couldn't create folder " + channelFolderName + "\n"
                        + "for channel " + channelID);
      }
    }
    return channelFolder;
  }

  private byte[] constructImageFromDB(String   channelID,
                                      String   docID,
                                      String   imageURL,
                                      int      version,
                                      int      maxSize,
                                      String[] markerValues,
                                      String[] stuffValues)
  {
    VersionsExport versionsExport;
    
    VersionsExport lastUsedVersionExport = null;
    
    if(exportReference != null)
    {
      lastUsedVersionExport = (VersionsExport)exportReference.get();
    }
    
    // Reuse needs a version above -1, an export that is still reachable, the same channel, and an
    // export version at least the requested one. With a held export at version 7, a request for 5
    // reuses it and a request for 9 builds a new one, which replaces the weak reference.
    if(version >-1 && lastUsedVersionExport != null && 
       lastUsedVersionExport.getChannelID().equals(channelID) && 
       lastUsedVersionExport.getVersion() >= version)
    {
      versionsExport = lastUsedVersionExport;
      Log.debug("Reusing versionexport");
    }
    else
    {
      lastUsedVersionExport = null;
      versionsExport = new VersionsExport(channelID,imageURL,docID);
      exportReference = new WeakReference(versionsExport);
    }
    
    return versionsExport.getImageFor(version,maxSize,markerValues, stuffValues);
  }

  /**
   * Null or non-numeric text yields the default.
   */
  protected static int stringToInt(String string, int defaultValue)
  {
    try
    {
      return Integer.parseInt(string);
    }
    catch(NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public static void main(String[] args)
  {
    WhiteboardImage  image = new WhiteboardImage();
    // Renders channel "wb" with version -1 at size 300 and shows the result in a test frame. This
    // path never uses the cache folder, which init alone sets.
    byte[] imageFor = image.getImageFor(-1,"wb",null,null,30 * 10,null,null);
    
    BufferedImage bufferedImage = ImageUtilities.byteArrayToBufferedImage(imageFor);
    
    ImageIcon icon = new ImageIcon(bufferedImage);
    
    JLabel label = new JLabel(icon);
    TestFrame.showTestFrame(label);
  }

}
