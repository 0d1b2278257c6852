/*
 * Serves a formula as a JPEG: doGet reads the expression and font size, getImageFor returns a
 * cached image or builds one, and constructImage parses the formula and draws its tree. Built
 * images are kept in temporary files listed in cacheMap. A daemon timer, scheduled in init and
 * cancelled in destroy, purges files unused for a day. Every access to cacheMap and to entry times
 * holds the cacheMap lock.
 */
package de.fendedor.ipsi.mathexpression.mathExpr.servlets;

import de.fendedor.ipsi.mathexpression.mathExpr.InvalidFormulaException;
import de.fendedor.ipsi.mathexpression.mathExpr.MathExpr;
import de.fendedor.ipsi.mathexpression.mathExpr.TreeNode;
import de.fendedor.ipsi.mathexpression.mathExpr.view.RelativeNodeSize;
import de.fendedor.ipsi.mathexpression.mathExpr.view.View;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a very simple servlet, which writes at every http GET access
 * a JPG image to the http response.
 */

public class MathImageServlet extends HttpServlet {
  /**
   * One day in milliseconds, 86,400,000, which fits int arithmetic. It is both the purge period
   * and the idle age at which a file is dropped.
   */
  public static final long PURGE_TIMER_INTERVAL = 1 * 24 * 60 * 60 * 1000;
  public static final int MAX_FONT_SIZE = 200;
  
  /**
   * Maps the key "!"+fontSize+"!"+expression to the entry for the file holding that image. It is
   * also the lock for all cache reads and writes.
   */
  protected final Map cacheMap = new HashMap();
  protected Timer timer;

  public MathImageServlet() {
    // Passing true makes the timer thread a daemon, so it does not keep the JVM alive if destroy
    // is never called.
    timer = new Timer(true);
  }
  
  public void init() throws ServletException {
    super.init();    
    timer.schedule(new TimerTask() {
      public void run() {
        synchronized(cacheMap) {
          long now = System.currentTimeMillis();
          for (Iterator it = cacheMap.values().iterator();it.hasNext();) {
            CacheFileEntry fe = (CacheFileEntry) it.next();
            // An entry idle for more than one interval leaves the map only after its file is
            // actually deleted. A failed delete keeps it for the next run.
            if (fe.lastUsed + PURGE_TIMER_INTERVAL < now) {
              if (fe.file.delete()) {
                it.remove();
              }
            }
          }
        }
      }
    },
    PURGE_TIMER_INTERVAL,
    PURGE_TIMER_INTERVAL);
  }

  public void destroy() {
    super.destroy();
    timer.cancel();
  }

  /**
   * Used to write a JPG image to the http response object for every access via GET of Servlet.
   * @param request Request object.
   * @param response Response object, in which the JPG will be written.
   * @exception javax.servlet.ServletException
   * @exception IOException
   */
  protected void doGet(HttpServletRequest request,
                       HttpServletResponse response) throws ServletException,
      IOException {
    String mathExpr = request.getParameter("mathExpr");    
    int fontSize    = 12;
    String strFontSize;
    // A missing or unparsable value keeps 12, and a parsed value outside 1..MAX_FONT_SIZE is reset
    // to 12, so 0 and 500 both render at size 12.
    if ( (strFontSize = request.getParameter("fontSize")) != null) {
      try {
       fontSize = Integer.parseInt(strFontSize.trim());
       if (fontSize <= 0 || fontSize > MAX_FONT_SIZE) {
         Log.warn("Invalid fontSize parameter : "+strFontSize,null);
         fontSize = 12;
       }
      }      
      catch (NumberFormatException e) {
        Log.warn("Invalid fontSize parameter : "+strFontSize,e);
      }
    }
    byte[] jpegBytes=this.getImageFor(mathExpr, fontSize);
    
    response.setContentType("image/jpeg");
    ServletOutputStream stream = response.getOutputStream();
    stream.write(jpegBytes);
    stream.close();
  }

  
  /**
   * Method that constructs the image of the mathExpr with 
   * the given size (fontSize). The image will be cached on disk 
   * with an re-usage timeout of {@link #PURGE_TIMER_INTERVAL} milliseconds.
   * @param mathExpr
   * @param fontSize
   * @return the data of an image as byte[]
   */
  private byte[] getImageFor(final String mathExpr, final int fontSize) {
    String spec = null;
    File jpegFile = null;
    byte[] jpegBytes = new byte[0];
    if (mathExpr != null) {
      // The key joins size and expression, so "x+1" at size 14 becomes "!14!x+1". A null
      // expression has no key and is never cached.
      spec = "!"+fontSize+"!"+mathExpr;
    }
    synchronized (cacheMap) {
      CacheFileEntry fe = null;
      if (spec != null) {
        fe = (CacheFileEntry) cacheMap.get(spec);
      }
      if (fe != null) {
        jpegFile = fe.file;
      }
      // A key whose file has vanished from disk falls through and is rebuilt, and the new put
      // replaces the stale entry.
      if (jpegFile != null && jpegFile.exists()) {
        Log.trace("# Loading image for spec "+spec+" from File "+jpegFile.getAbsolutePath());
        jpegBytes = ImageUtilities.fileToByteArray(jpegFile,this);
        // update used time stamp
        fe.lastUsed = System.currentTimeMillis();
        // found and read, so skip construction
      }
      else {
        // not found in cache, lets try to write to disk
        jpegFile = null;
      }
    }
    // Building runs outside the lock, so two requests for the same new key may both build; the
    // later put wins.
    if (jpegFile == null) {
      if (spec != null) {    
        try {
            jpegFile = File.createTempFile("mathExpr", "jpg");
            // Files the purge never deletes are removed at JVM exit. If creation fails, the image
            // is still built and returned, only uncached.
            jpegFile.deleteOnExit();
        } catch (IOException e) {
          Log.error("Could not create temp file, caching disabled",e);
        }
      }
      jpegBytes = constructImage(mathExpr, fontSize);

      if (jpegFile != null) {
        try {
          FileOutputStream writer = new FileOutputStream(jpegFile);
          writer.write(jpegBytes);
          writer.close();
          
          synchronized (cacheMap) {
            // write ok, so register the file in the cache
            cacheMap.put(spec, new CacheFileEntry(jpegFile));
          }
        }
        catch(Exception e) {
          Log.error(e.getMessage(),e);
        }
      }
    }
    return jpegBytes;
  }

  private byte[] constructImage(final String mathExpr, final int fontSize) {
    // The starting canvas is ten by two font sizes, 120 by 24 at size 12. It is kept for the
    // missing-expression message, or whenever it already matches the measured size.
    BufferedImage bufImage = new BufferedImage(fontSize*10,
                                               fontSize*2,
                                               BufferedImage.TYPE_BYTE_GRAY);
    Graphics2D graphics = bufImage.createGraphics();
    Font font = new Font("Serif", Font.PLAIN, fontSize);
    graphics.setFont(font);
    graphics.setColor(Color.BLACK);
    graphics.setBackground(Color.WHITE);
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                              RenderingHints.VALUE_ANTIALIAS_ON);
    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    graphics.clearRect(0, 0, bufImage.getWidth(), bufImage.getHeight());
    if (mathExpr == null) {
      graphics.drawString("Missing expression!", 0, bufImage.getHeight() / 2);
    }
    else {
      try {
        TreeNode root = MathExpr.getTree(mathExpr);
        // The tree is measured against this graphics context, which already carries the chosen
        // font.
        RelativeNodeSize relativeSize = root.getRelativeSize(graphics);
        int relWidth = (int) relativeSize.getWidth();
        int relHeight = (int) relativeSize.getHeight();
        if (bufImage.getWidth() != relWidth
              || bufImage.getHeight() != relHeight) {
          // Graphics from the new image starts with the default font, colour and hints, so the
          // whole setup is repeated. The casts above truncate fractions, so a width of 85.7 gives
          // 85 pixels.
          bufImage = new BufferedImage(relWidth, relHeight,
                                       BufferedImage.TYPE_INT_RGB);
          graphics = bufImage.createGraphics();
          graphics.setFont(font);
          graphics.setColor(Color.BLACK);
          graphics.setBackground(Color.WHITE);
          graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                    RenderingHints.VALUE_ANTIALIAS_ON);
          graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

          graphics.clearRect(0, 0, relWidth, relHeight);
        }
        View.view.drawNode(graphics, root, 0.0, 0.0);
      }
      catch (InvalidFormulaException e) {
        // The message is placed a third across and half down whichever image is current when the
        // exception is thrown.
        graphics.drawString("Formula is wrong!",
                            bufImage.getWidth() / 3,
                            bufImage.getHeight() / 2);
      }
    }
    return ImageUtilities.bufferedImageToByteArray(bufImage,1.0f);
  }
  
  private static class CacheFileEntry {
    protected File file;
    protected long lastUsed;
    
    /**
     * lastUsed starts at creation time, is refreshed on every cache hit, and is compared by the
     * purge task against PURGE_TIMER_INTERVAL.
     */
    public CacheFileEntry(File file) {
      this.file = file;
      this.lastUsed = System.currentTimeMillis();
    }
  }
  
  public static void main(String args[]) {
    try {
      // Prints the URL-encoded form of a sample formula, as it would appear in the mathExpr
      // request parameter.
      System.out.println(URLEncoder.encode("prod(sqrt(x_2-x_1)/(y_2-y_1))+prod(i=1,4,sqrt(x_2-x_1)/(y_2-y_1))+{prod(n,sqrt(x_2-x_1)/(y_2-y_1))+sum(i=a|b|c,n+1+2+3,(x_2-x_1)/(y_2-y_1))} | e^sqrt(2)*5=25","UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
