/*
 * Shows Swing file dialogs for opening or naming files of fixed types: images, JPEG, MP3, MOV, or
 * an extension the caller gives. Every variant goes through chooseFile, which starts in the folder
 * of the last selection, attaches an image thumbnail preview and applies a FileExtensionFilter.
 * Afterwards the open variants return null for a selected path that lacks an accepted suffix,
 * while the save and record variants append the suffix instead. The start folder is one static
 * field shared by all dialogs, and each call blocks until its modal dialog closes.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Static class with methods to folder file choosing for different
 * media types.
 */
public class MediaFileChooser
{

	/** Stores the folder where the user found the last file. */
	private static File _lastFolder = new File("c:/");

	/** Open a JFileChooser which title is set to <i>approveButtonText</i> and
	 * filters files accoring to <i>fileFilter</i>.
	 * If the user selects a file <i>_lastFolder</i> is set to the
	 * parent directory of the selected file.
	 *
	 * @param parent			dialog's parent component
	 * @param approveButtonText	title of the folder choosign dialog
	 * @param fileFilter		filter to apply to the folder choosing dialog			
	 * @return					the selected file or <b>null</b> if the user has cancelled.
	 */
	public static File chooseFile(
		Component parent, String approveButtonText, FileFilter fileFilter)
	{
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(_lastFolder);
		// A new preview is attached to every dialog, including the non-image ones; it listens to
		// this chooser only.
		fc.setAccessory(new ImagePreview(fc));

		if (fileFilter != null)
		{
			fc.setFileFilter(fileFilter);
		}

		File file = null;

		int status = fc.showDialog(parent, approveButtonText);
		if (status == JFileChooser.APPROVE_OPTION)
		{
			file = fc.getSelectedFile();
			if (file != null)
			{
				// The folder is remembered only on approval, so a cancelled dialog leaves the next
				// start folder unchanged.
				_lastFolder = file.getParentFile();
			}
		}

		return file;
	} // chooseFile()


	/** Display a file choose dialog configured for our formats. */
	public static File showOpenDialog(Component parent, String extension)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension(extension);

		File selectedFile = chooseFile(parent, "Load", fileFilter);
		if (selectedFile != null)
		{
			String selectedFileName = selectedFile.getPath();
			// The suffix check is case-sensitive, so with extension "txt" a file named "a.TXT"
			// returns null, the same result as a cancel.
			if (!selectedFileName.endsWith("." + extension))
			{
				return null;
			}
		}
		return selectedFile;
	} // showOpenDialog()


	public static File showSaveAsDialog(Component parent, String extension)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension(extension);

		File selectedFile = chooseFile(parent, "Save", fileFilter);
		if (selectedFile != null)
		{
			String selectedFileName = selectedFile.getPath();
			if (!selectedFileName.endsWith("." + extension))
			{
				// With extension "txt", a chosen "notes" becomes "notes.txt", while "notes.txt" is
				// kept as it is.
				selectedFile = new File(selectedFileName + "." + extension);
			}
		}
		return selectedFile;
	} // showSaveAsDialog()


	public static File showOpenImageDialog(Component parent)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension("gif");
		fileFilter.addExtension("jpg");
		fileFilter.addExtension("jpeg");
		fileFilter.addExtension("png");

		File selectedFile = chooseFile(parent, "Open Image", fileFilter);
		if (selectedFile != null)
		{
			String selectedFileName = selectedFile.getPath();
			// Only all-lowercase or all-uppercase suffixes pass, so "photo.Png" returns null even
			// though the filter listed it.
			if (	!selectedFileName.endsWith(".gif") &&
					!selectedFileName.endsWith(".GIF") &&
					!selectedFileName.endsWith(".jpg") &&
					!selectedFileName.endsWith(".JPG") &&
					!selectedFileName.endsWith(".jpeg") &&
					!selectedFileName.endsWith(".JPEG") &&
					!selectedFileName.endsWith(".png")	&&
					!selectedFileName.endsWith(".PNG"))
			{
				return null;
			}
			// Loads the image synchronously to check that it can be read.
			ImageIcon icon =  new ImageIcon(selectedFileName);
			if (icon == null)
			{
				return null;
			}
			// ImageIcon reports a height of -1 when the image could not be loaded, so an
			// unreadable file returns null.
			if (icon.getIconHeight() == -1)
			{
				return null;
			}
		}
		return selectedFile;
	} // showOpenImageDialog()


	public static String showSavedAsJPEGDialog(Component parent)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension("jpg");
		fileFilter.addExtension("jpeg");

		String givenFileName = null;
		// Returns a path string rather than a File; ".jpg" is appended only when the path ends
		// with neither ".jpg" nor ".jpeg".
		File givenFile = chooseFile(parent, "Save As JPEG", fileFilter);
		if (givenFile != null)
		{
			givenFileName = givenFile.getPath();
			if (	!givenFileName.endsWith(".jpg")	&&
					!givenFileName.endsWith(".jpeg"))
			{
				givenFileName += ".jpg";
			}
		}
		return givenFileName;
	} // showSavedAsJPEGDialog()


	public static File showOpenMP3Dialog(Component parent)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension("mp3");

		File selectedFile = chooseFile(parent, "Open Audio", fileFilter);
		if (selectedFile != null)
		{
			String selectedFileName = selectedFile.getPath();
			if (!selectedFileName.endsWith(".mp3"))
			{
				return null;
			}
		}
		return selectedFile;
	} // showOpenMP3Dialog()


	public static String showRecordedAudioFileNameDialog(Component parent)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension("mp3");

		String givenFileName = null;
		File givenFile = chooseFile(parent, "Record As MP3", fileFilter);
		if (givenFile != null)
		{
			givenFileName = givenFile.getPath();
			if (!givenFileName.endsWith(".mp3"))
			{
				givenFileName += ".mp3";
			}
		}
		return givenFileName;
	} // showRecordedAudioFileNameDialog()

	/**
	 * Wraps the name-returning variant and gives null when the user cancelled.
	 */
	public static File showRecordedAudioFileDialog(Component parent)
	{
		String fileName = showRecordedAudioFileNameDialog(parent);
		if (fileName != null)
		{
			return new File(fileName);
		}
		return null;
	} // showRecordedAudioFileDialog()

	public static String showRecordedVideoFileNameDialog(Component parent)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension("mov");

		String givenFileName = null;
		File givenFile = chooseFile(parent, "Record As MOV", fileFilter);
		if (givenFile != null)
		{
			givenFileName = givenFile.getPath();
			if (!givenFileName.endsWith(".mov"))
			{
				givenFileName += ".mov";
			}
		}
		return givenFileName;
	} // showRecordedVideoFileNameDialog()

	public static File showRecordedVideoFileDialog(Component parent)
	{
		String fileName = showRecordedVideoFileNameDialog(parent);
		if (fileName != null)
		{
			return new File(fileName);
		}
		return null;
	} // showRecordedVideoFileDialog()

	public static File showOpenQTDialog(Component parent)
	{
		FileExtensionFilter fileFilter = new FileExtensionFilter();
		fileFilter.addExtension("mov");

		File selectedFile = chooseFile(parent, "Open Video", fileFilter);
		if (selectedFile != null)
		{
			String selectedFileName = selectedFile.getPath();
			if (!selectedFileName.endsWith(".mov"))
			{
				return null;
			}
		}
		return selectedFile;
	} // showOpenQTDialog()

	/**
	 * Accepts every directory so the user can navigate, plus files whose lowercased extension
	 * equals one added entry; entries are compared exactly as added, so only lowercase entries can
	 * ever match.
	 */
	static class FileExtensionFilter extends FileFilter
	{
		Vector _extensionList = new Vector();
		String _description = "";

		public FileExtensionFilter()
		{
		}

		/**
		 * Duplicates are kept; their only effect is to repeat in the built description.
		 */
		public void addExtension(String extension)
		{
			_extensionList.add(extension);
		}

		public void setDescription(String description)
		{
			_description = description;
		}

		public boolean accept (File f)
		{
			if (f.isDirectory()) return true;

			String extension = getExtension(f);
			if (extension != null)
			{
				Iterator i = _extensionList.iterator();
				while (i.hasNext())
				{
					if (extension.equals((String) i.next())) return true;
				}
			}
			return false;
		}


		public String getDescription()
		{
			// Built once from the extensions, for example "*.gif, *.jpg, *.jpeg, *.png", and then
			// cached, so extensions added later leave it unchanged; when no description was set,
			// at least one extension is needed, since the trailing ", " is cut off.
			if (_description.equals(""))
			{
				Iterator i = _extensionList.iterator();
				while (i.hasNext())
				{
					_description +=  "*." + (String) i.next() + ", ";
				}
				_description = _description.substring(0, _description.length()-2);
			}
			return _description;
		}

		private String getExtension(File f)
		{
			String ext = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');
			// i > 0 rejects names whose only dot comes first, such as ".mp3", and the upper bound
			// rejects a trailing dot; "Song.MP3" yields "mp3".
			if (i > 0 &&  i < s.length() - 1)
			{
				ext = s.substring(i + 1).toLowerCase();
			}
			return ext;
		}

	} // class FileExtensionFilter


   /**
    * Accessory for the chooser that shows the selected file as a thumbnail, loaded when the
    * selection changes while it is showing, or lazily on paint.
    */
   static class ImagePreview extends JComponent
		implements PropertyChangeListener {

	  private final static int WIDTH = 160;
	  private ImageIcon thumbnail = null;
	  private File file = null;

	  public ImagePreview(JFileChooser fc) {
		// Preferred size is 160 by 80 pixels.
		setPreferredSize(new Dimension(WIDTH, WIDTH/2));
		fc.addPropertyChangeListener(this);
	  }

	  public void loadImage() {
		if (file == null) return;
		ImageIcon tmpIcon = new ImageIcon(file.getPath());
		// Wider images are scaled to 144 pixels wide, and the -1 height keeps the aspect ratio.
		if (tmpIcon.getIconWidth() > (WIDTH-16)) {

		  // Der Rand des Previews beträgt 16 Pixel
		  thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(WIDTH-16, -1, Image.SCALE_DEFAULT));
		} else {
		  thumbnail = tmpIcon;
		}
	  }

	  public void propertyChange(PropertyChangeEvent e) {

		String prop = e.getPropertyName();
		// This string is the value of JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.
		if (prop.equals("SelectedFileChangedProperty")) {
		  file = (File) e.getNewValue();
		  // While hidden, only the file is stored; paintComponent loads it later if no thumbnail
		  // exists yet.
		  if (isShowing()) {
			loadImage();
			repaint();
		  }
		}
	  }

	  public void paintComponent(Graphics g) {
		if (thumbnail == null) {
		  loadImage();
		}
		if (thumbnail != null) {

		  // Horizontal und vertikal zentrieren
		  int x = getWidth()/2 - thumbnail.getIconWidth()/2;
		  int y = getHeight()/2 - thumbnail.getIconHeight()/2;

		  // For a 144 by 100 thumbnail in the 160 by 80 area, y = 40 - 50 = -10 is clamped to 0
		  // and x = 80 - 72 = 8; the clamps keep the top edge visible and leave at least a 5 pixel
		  // gap on the left.
		  if (y < 0) y = 0;
		  if (x < 5) x = 5;

		  thumbnail.paintIcon(this, g, x, y);
		}
	  }
   } // class ImagePreview
} // class MediaFileChooser
