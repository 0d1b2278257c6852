package de.fendedor.ipsi.utils;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import de.fendedor.ipsi.utils.gui.MediaFileChooser;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * General utilities for loading and manipulating images
 *
 */
public class ImageUtilities 
{
	/**
	 *  Indicates that the image should be scaled down for the display
	 *  of a user's avatar (a small (48x48) version of the image, for example)
	 * 
	 */
	public static final int USERS_IMAGE_SMALL = 48;
	
	/**
	 *  Indicates that an image should not be scaled down for use as a 
	 *  user's avatar (for example, a "large" (128x128) version of
	 *  the image, for example)
	 *  
	 */
	public static final int USERS_IMAGE_LARGE = 128;
	
	/**
	 * Maps from image names to weak references to ImageIcon instances
	 * 
	 */
	protected static Hashtable imageCache = new Hashtable();
	
	/**
	 * 640 * 480
	 * 
	 */
	private static final int IMAGE_MAX_AREA = 307200;
	
	
	protected static ImageIcon retrieveCachedImage (String imageName) {
		WeakReference ref = (WeakReference) imageCache.get(imageName);

		// No entry, or an entry whose icon was already collected, both give null so the caller
		// reloads.
		if (ref == null)
				return null;

		if (ref.get() == null)
				return null;

		return (ImageIcon) ref.get();
	}


	/**
	 * Only a weak reference is stored, so the cache never keeps an icon alive. The key stays after
	 * the icon is collected, and a later put replaces it.
	 */
	protected static void addImageToCache (ImageIcon image, String name) {
		imageCache.put(name, new WeakReference(image));
	}

	
	
	/**
	 * @param  imageLocation  a String that gives the name of an image of a .jpg, .gif,
	 *                        or .png format. The file can be loacated on the web, on a web
	 *                        server, in a jar file, or on a hard disk, anywhere that 
	 *                        {@link javax.swing.ImageIcon} is able to find it.
	 * @param  target         an object or class to be used in finding this image
	 * @return                the ImageIcon built from that name, or null if, for any
	 *                        reason, the image is unable to be created.
	 *                        
	 * @see                   javax.swing.ImageIcon
	 */
	public static ImageIcon getImageIcon(String imageLocation, Object target) {
		
		// Sources are tried in order: cache, classpath resource, local file, absolute URL, then
		// the name resolved by NetworkUtilities against the web server. The first non-null result
		// wins.
		ImageIcon icon = retrieveCachedImage(imageLocation);
		
		if (icon == null)
				icon = loadIconResource(imageLocation, target);
	
		if (icon == null)
				icon = loadIconFromFile(imageLocation);
		
		if (icon == null)
				icon = loadIconFromURL(imageLocation);
		
		if (icon == null)
				icon = loadIconFromURL(NetworkUtilities.getFullURLforWebserver(imageLocation));
		
		// Only successful loads are cached, so a name that fails is retried against every source
		// on each call.
		if (icon != null)
				addImageToCache(icon, imageLocation);
		
		return icon;
	}
	
	
	/**
	 * @param  fileName  name of an image file
	 * @return           the ImageIcon build from ethat name. null is returned
	 *                   if any errors occur
	 *                   
	 * @see Icon
	 */
	private static ImageIcon loadIconFromFile (String fileName) {
		try {
			File file = new File(fileName);
			
			// A missing file does not make the ImageIcon constructor return null, so existence is
			// checked here to let the next source be tried.
			if (file.exists() == false) return null;
			
			return new ImageIcon(fileName);
		}
		
		catch (Exception e) {return null;}
	}

	   
	/**
	 * @return    the ImageIcon built from a resource path, using the class
	 *            loader of the target (or of the target's class), or null if
	 *            for whatever reason, the file can't be loaded.
	 *            
	 * @see       Icon
	 * @see       javax.swing.ImageIcon
	 */
	private static ImageIcon loadIconResource (String resourceName, Object target) {
		
		// Any exception gives null. This covers a null target, a null class loader, and a resource
		// that is not found (a null URL makes the ImageIcon constructor throw).
		try {      

				ClassLoader classloader;
				// A Class target uses its own loader. Any other object uses the loader of its
				// class, so X.class and an instance of X find the same resources.
				if (target instanceof Class) {
					
						Class sourceClass = (Class) target;
						classloader = sourceClass.getClassLoader();
						
				} else {
						
						classloader = target.getClass().getClassLoader();
				}

				URL resourceURL = classloader.getResource(resourceName);
				return new ImageIcon(resourceURL);
			}

		catch (Exception e) {return null;}
	 }
	
	
	private static ImageIcon loadIconFromURL (String url) {
		try {
			
			URL iconURL = new URL(url);
			ImageIcon imageIcon = new ImageIcon(iconURL);
			// A URL that parses but cannot be fetched gives an ERRORED icon rather than an
			// exception. That is turned into null so the next source is tried.
			if (imageIcon.getImageLoadStatus() != MediaTracker.ERRORED) return imageIcon;
			return null;
		}
		
		catch (MalformedURLException e) {return null;}
	}
	
	
	/**
	 * Scales down image to a BufferedImage with  maxDimension max dimension 
	 */
	public static BufferedImage getScaledBufferedImage(ImageIcon imageIcon, int maxDimension) {
		
		if (imageIcon == null) return null;
		// Fits the icon inside a maxDimension square, keeping the aspect ratio. Example: 640x480
		// with 48 gives 48x36.
		Dimension scaledDimension = getScaledDimension(imageIcon, maxDimension);
		BufferedImage outImage = 
			new BufferedImage(scaledDimension.width, scaledDimension.height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = outImage.createGraphics();
		// TYPE_INT_RGB has no alpha, so transparent parts of the icon show the image's initial
		// black pixels.
		g2d.drawImage(imageIcon.getImage(), 0, 0, scaledDimension.width, scaledDimension.height, null);
		return outImage;
	}

	
	public static ImageIcon getBlendedIcon( ImageIcon srcIcon, ImageIcon destIcon ) {
		// SrcOver draws destIcon on top of srcIcon.
		return getBlendedIcon(srcIcon, destIcon, AlphaComposite.SrcOver );
	}



	public static ImageIcon getBlendedIcon( ImageIcon srcIcon, ImageIcon destIcon, Composite composite ) {

		// srcIcon is copied first, so it is left unchanged. The result has srcIcon's size and
		// clips any part of destIcon beyond it.
		Image sourceImage = getBufferedImageFromImageIcon(srcIcon);     
		Image destImage = destIcon.getImage();

		Graphics2D sourceGraphics =  (Graphics2D) sourceImage.getGraphics();

		sourceGraphics.setComposite(composite);
		sourceGraphics.drawImage(destImage, 0, 0, null);

		return new ImageIcon(sourceImage);       
	}

	
	public static BufferedImage getBufferedImageFromImageIcon(ImageIcon imageIcon) {
		// ARGB keeps transparency. An icon that failed to load reports -1 for its size, and
		// BufferedImage then throws IllegalArgumentException.
		BufferedImage outImage = 
			new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = outImage.createGraphics();
		g2d.drawImage(imageIcon.getImage(), 0, 0,null);
		return outImage;
	}

	
	/**
	 * Scales down image to max maxDimension dimension 
	 */
	public static ImageIcon getScaledImageIcon(ImageIcon imageIcon, int maxDimension) {
		if (imageIcon == null) return null;
		Dimension scaledDimension = getScaledDimension(imageIcon, maxDimension);
		return new ImageIcon(
				imageIcon.getImage().getScaledInstance(
						scaledDimension.width, scaledDimension.height, Image.SCALE_DEFAULT));
	}

	public static Dimension getScaledDimension(ImageIcon imageIcon, int maxDimension) {
		// Float division, so a zero width or height gives Infinity, not an exception. Smaller
		// images are enlarged, e.g. 24x12 with 48 gives 48x24.
		float scaleWidth = ((float) maxDimension) / ((float) imageIcon.getIconWidth());
		float scaleHeight = ((float) maxDimension) /	((float) imageIcon.getIconHeight());
		float scale = Math.min(scaleWidth, scaleHeight);
		// Rounded, not truncated. Example: 100x33 with 48 has scale 0.48, giving 48 x 15.84, which
		// becomes 48x16.
		int outImageWidth = Math.round(imageIcon.getIconWidth() * scale);
		int outImageHeight = Math.round(imageIcon.getIconHeight() * scale);
		return new Dimension(outImageWidth, outImageHeight);
	}


	/**
	 * upload for images of jpeg format only
	 * @param image
	 * @param imageFileName name of the image file in the user's image directory on the server
	 */
	public static void uploadUserImageAsJPEG(BufferedImage image, String imageFileName) throws IOException {
		String fullURL = NetworkUtilities.getFullUserImageURL (imageFileName);
	
		try {
			uploadImageAsJPEG(image, new URL(fullURL));
		}
		
		catch (MalformedURLException e) {
			// A malformed URL is only logged; the caller is not told the upload did not happen.
			Log.debug(
				"Could not create URL from string " + fullURL, e);
		}
	}
	

	/**
	 * upload for images of jpeg format only
	 * @param image
	 */
	public static void uploadImageAsJPEG(BufferedImage image, URL destinationURL) throws IOException {

		try {

			URLConnection urlConnection = destinationURL.openConnection();

			// PUT is set only for HTTP connections. Other schemes keep their default request
			// behaviour.
			if (urlConnection instanceof HttpURLConnection) 
				((HttpURLConnection)urlConnection).setRequestMethod("PUT");

			// Set the URL connection's DoOutput flag to true,
			// which lets you send data
			urlConnection.setDoOutput(true);

			// Write the image data out to the destination.
			DataOutputStream outStream = 
				new DataOutputStream(urlConnection.getOutputStream());
			// JPEG specific code
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outStream);
			// Encoded straight onto the connection stream with default JPEG parameters.
			encoder.encode(image);

			// Close the output stream.
			outStream.close();

			// input stream
			DataInputStream inStream = 
				new DataInputStream(urlConnection.getInputStream());
			// Read the data in 1000-byte chunks.
			byte [] buff = new byte[1000];
			// For HTTP, asking for the input stream is what completes the request and fetches the
			// response. The body is read and thrown away.
			int bytesread = inStream.read(buff); 
			while (bytesread == 1000) {
				bytesread = inStream.read(buff);
			}
			inStream.close();
		}
		catch (IOException e) {
			// Failures are printed and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	public static byte[] bufferedImageToByteArray(BufferedImage bufImage, float quality) {
		if (bufImage == null) return null;
		// Stays empty if encoding fails, so callers get an empty array in that case but null for a
		// null image.
		byte[] data = new byte[0];

		try {
			ByteArrayOutputStream baos  = new ByteArrayOutputStream();
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
			JPEGEncodeParam params = encoder.getDefaultJPEGEncodeParam(bufImage);
			params.setQuality(quality, true);
			encoder.encode(bufImage, params);
			// Close the output stream
			baos.close();
			data = baos.toByteArray();

		}

		catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}


	public static BufferedImage byteArrayToBufferedImage(byte[] jpegByteArray)
	{
		// Returns null for null input and for data that cannot be decoded.
		if (jpegByteArray == null) return null;

		ByteArrayInputStream inputStream = new ByteArrayInputStream(jpegByteArray);
		JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(inputStream);

		try { return decoder.decodeAsBufferedImage();}



		catch (java.io.IOException ioe) {
			Log.error("Something happens when decoding the image stream", ioe);
		}


		catch (ImageFormatException ife) {
			Log.error("Something happens when decoding the image stream", ife);
		}


		return null;
	}


	public static File bufferedImageToFile(BufferedImage bufImage, String path)
	{
		// Stays null if writing fails. FileOutputStream creates or truncates the file at path
		// first.
		File file = null;

		try {
			OutputStream os = new FileOutputStream(path);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
			encoder.encode(bufImage);
			os.close();
			file = new File(path);
		}

		catch (IOException e) {e.printStackTrace();}

		return file;
	}


	public static void main(String[] args) {
		// Both names are looked up with this class's loader first; a name that is not found at all
		// prints null.
		ImageIcon icon1 = getImageIcon("vulkan.gif",ImageUtilities.class);
		System.out.println("icon1 = " + icon1);
		ImageIcon icon2 = getImageIcon("vulkan2.gif",ImageUtilities.class);
		System.out.println("icon2 = " + icon2);
	}
	
	
	/**
	 * Lädt das File als ByteArray.
	 * @param file File, das geladen werden soll
	 * @param target Objekt, über dessen ClassLoader das File als Ressource
	 *               geladen wird, falls es nicht gefunden wird
	 * @return byte[] file als Array von bytes.
	 */
	public static byte[] fileToByteArray (File file, Object target) {
			
			final String path = file.getPath();
			byte result[] = new byte[0];
			InputStream inStream = null;
			
		try {
			
			// Lade Daten
			try {
				
					// The classpath fallback is used only when the file is not found. Other
					// IOExceptions are logged and give an empty array.
					inStream = new FileInputStream(file);
			} 	catch (FileNotFoundException e) {
					
					Log.debug ("----- StreamUtil: File not found. Load from resource.");
					inStream = loadInputStream (path, target);
			}
			
			if (inStream != null) {
				
					result = inputStreamToByteArray(inStream);
					inStream.close();
			}
			
		} catch (java.io.IOException e) {
				
				Log.debug ("Couldn't load file " + file, e);
		}
		
		// Empty, never null, when neither the file nor the resource could be read.
		return result;
		
	}
	
	
	/**
	 * Prüft, ob das Resource File über die Quelle "target" gefunden und
	 * zu einem InputStream umgewandelt werden kann.
	 * 
	 * @param resourcePath Name des Files
	 * @param target Ressource
	 * @return InputStream für das File; null, wenn Nicht gefunden!
	 */
	private static InputStream loadInputStream (String resourcePath, Object target) {
		
		java.io.InputStream inputstream = null;
		// Uses the loader of target's class. Returns null when the resource is missing or cannot
		// be opened.
		final ClassLoader classloader = target.getClass().getClassLoader();
		
		final URL resourceURL = classloader.getResource(resourcePath);
		
		try {

				// Lade Daten
				if (resourceURL != null)
						inputstream = resourceURL.openStream();

				} catch (java.io.IOException e) {
					
						Log.debug ("Couldn't load from resource " + resourcePath + 
								" using classloader from " + target, e);
						inputstream = null;
				}
				
		return inputstream;
	}
	
	
	private static byte[] inputStreamToByteArray(InputStream inputStream)
	throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Holding the stream's monitor keeps other code that synchronizes on the same stream from
		// reading in between. The loop reads until -1.
		synchronized (inputStream) {

				int count;
				byte[] buffer = new byte[256];

				while (true) {

					// Read bytes from resource
					count = inputStream.read(buffer);					
					if (count == -1) break;
					
					// Write bytes to out
					out.write(buffer, 0, count);
				}
		}
		
		return out.toByteArray();
	}

	/**
	 * Zeigt einen FileDialog an, der die Auswahl einer Bildtyp spezifischen Datei anbietet
	 * 
	 * @return File der gesuchten Bilddatei; null, wenn keines ausgesucht wurde
	 */
	public static File chooseImageFile() {
		// The panel is never shown, so the dialogs have no owning window.
		JPanel parent = new JPanel();
		File myImageFile = MediaFileChooser.showOpenImageDialog(parent);
		if(myImageFile!=null) {
			int imageWidth = (int)getSize(myImageFile.getPath()).getWidth();
			int imageHeight = (int)getSize(myImageFile.getPath()).getHeight();
			
			// IMAGE_MAX_AREA is 640*480. An unreadable image reports -1 x -1, gives a product of
			// 1, and is accepted without asking.
			if((imageWidth*imageHeight)>IMAGE_MAX_AREA) {
				Object[] options = { "Yes", "No"};
				int n = JOptionPane.showOptionDialog(parent,
						"This is a large image of size "
						+ imageWidth + " x " + imageHeight 
						+ ".  Do you really want to open it?", "Image",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				// Index 1 is "No". Closing the dialog returns -1, which keeps the file.
				if(n==1) return null;
			}
			return myImageFile;
		}
		return null;
	}

	public static Dimension getSize(String imageFileName) {
		// Width and height are -1 when the file cannot be loaded as an image.
		ImageIcon icon = new ImageIcon(imageFileName);
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}


	
	public static void showComponentImage(Component component) {
		// Paints at the preferred size, so the component need not be on screen. A zero preferred
		// size makes BufferedImage throw.
		int w = (int)component.getPreferredSize().getWidth();
		int h = (int)component.getPreferredSize().getHeight();
		BufferedImage bufImage = new BufferedImage(w, h,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufImage.createGraphics();
		component.paint(g2d);
		JFrame showFrame = new JFrame("Image Viewer");
		showFrame.getContentPane().add(new JLabel(new ImageIcon(bufImage)));
		showFrame.pack();
		showFrame.setVisible(true);	
	}

	public static Image saveAsImage(Component component, String filename) {
		int w = (int)component.getPreferredSize().getWidth();
		int h = (int)component.getPreferredSize().getHeight();
		BufferedImage bufImage = new BufferedImage(w, h,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufImage.createGraphics();
		component.paint(g2d);
		try {
			OutputStream os = new FileOutputStream(filename);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
			encoder.encode(bufImage);
			os.close();
		}
		catch (IOException e) {e.printStackTrace();}
		// The painted image is returned even if writing the file failed.
		return bufImage;
	}


}
