/*
 * Serves an image as JPEG over HTTP. The request's image and channel IDs, maximum length and
 * marker values go to the single ImageExport created at servlet start, and the byte array it
 * returns is written to the response.
 */
package de.fendedor.ipsi.concertchat.servlets;

import de.fendedor.ipsi.concertchat.applications.screenshot.ImageExport;
import de.fendedor.ipsi.utils.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Image extends HttpServlet 
{

  private ImageExport imageExport;
  
  public void init() throws ServletException 
  {
    super.init();
    imageExport = new ImageExport();
  }

  protected void doGet(HttpServletRequest request,HttpServletResponse response) 
  throws ServletException, IOException 
  {
    response.setContentType("image/jpeg");
    String imageID   = request.getParameter("imageID");
    String channelID = request.getParameter("channelID");
    
    String scaleString = request.getParameter(ImageExport.MAX_LENGTH);
    String[] markerValues  = request.getParameterValues(ImageExport.MARKER);
    
    // A missing or non-numeric length falls back to 1, because Integer.parseInt throws
    // NumberFormatException for null as well as for bad text.
    int scale = getMaxLength(scaleString);
    
    byte[] image = imageExport.getImage(channelID,
                                        imageID,
                                        scale,
                                        markerValues);
    // A failure while writing is only logged, so the response stays as far as it got.
    try 
    {
      ServletOutputStream stream = response.getOutputStream();
      stream.write(image);
    }
    catch(IOException e)
    {
      Log.debug("Cannot serve the image " + imageID,e);
    }
  }
  
  private int getMaxLength(String scaleString)
  {

    int scale = 1;
    try
    { 
      scale = Integer.parseInt(scaleString);
    }
    catch(NumberFormatException e)
    {
    }

    return scale;
  }
}
