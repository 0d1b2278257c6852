package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.export.view.ExportFileChooser;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.utils.HTMLPageLocalCopy;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.NetworkUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Singleton holding the material URL and the local export folder. Most methods return an empty or
 * null value until both are set.
 */
public class Material {

	private static Material instance;

	private String localMaterialPath = null;

	private URL materialURL = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Material getInstance() {
		if (instance == null) {
			instance = new Material();
		}
		return instance;
	}

	private Material() {
	}

	public void setMaterialURL(URL materialUrl) {
		if (materialUrl == null)
			throw new IllegalArgumentException("materialUrl must not be null/empty");
		this.materialURL = materialUrl;
	}

	/** The local path where the material is exported. */
	public void setLocalMaterialPath(String materialPath) {
		if (materialPath == null && materialPath.length() == 0)
			throw new IllegalArgumentException("localMaterialPath must not be null/empty");
		this.localMaterialPath = materialPath;
	}

	public String getLocalMaterialPath() {
		return this.localMaterialPath;
	}

	public URL getMaterialURL() {
		return this.materialURL;
	}

	public void copyMaterialToLocal() {
		if ((this.materialURL != null) && (this.localMaterialPath != null)) {
			// The file name is everything after the last "/" of the URL, e.g. ".../dir/page.html"
			// gives "page.html". The local path is prepended as is, so it has to end with a
			// separator.
			int lastFileSeperatorPos = this.materialURL.toString().lastIndexOf("/");
			String fileName = this.materialURL.toString().substring(lastFileSeperatorPos + 1);
			String localMaterialFileName = this.localMaterialPath + fileName;
			File localMaterialFile = new File(localMaterialFileName);
			HTMLPageLocalCopy pageCopy = new HTMLPageLocalCopy(this.materialURL, localMaterialFile);
		}
	}

	/**
	 * Creates a new document which has the same content as the material
	 * document. This can be used e.g. for obtaining the material name or the
	 * material's images.
	 */
	private HTMLDocument getCopyOfMaterial() {
		// Returns null when no material URL is set. Every call parses the whole document again
		// from the URL.
		HTMLDocument html = null;
		if (this.materialURL != null) {
			HTMLEditorKit kit = new HTMLEditorKit();
			html = (HTMLDocument) kit.createDefaultDocument();
			try {
				kit.read(this.materialURL.openStream(), html, 0);
			} catch (Exception e) {
				// Any read or parse failure surfaces as an IllegalArgumentException.
				throw new IllegalArgumentException("Not able to open materialStream on " + this.materialURL);
			}
		}
		return html;
	}

	public File getFileForMarkedMaterial(IReferenceableDocument target) {
		File markedFile;

		if (target == null) {
			throw new IllegalArgumentException("parameter must be a non null value");
		}

		// special behaviour depending on localMaterial or not
		// --> for localMaterials only a filename is stored, not the path
		if (this.localMaterialPath != null) {
			// The target is cast to HTMLPage, and its URL is split at the platform file separator,
			// not at "/".
			int lastFileSeperatorPos = ((HTMLPage) target).getURL().lastIndexOf(System.getProperty("file.separator"));
			String fileName = ((HTMLPage) target).getURL().substring(lastFileSeperatorPos + 1);
			String externMaterialFileName = this.localMaterialPath + fileName;
			// Splits at the first dot of the file name, e.g. "/exp/page.html" becomes
			// "/exp/page_marked<millis>.html".
			int pos = fileName.indexOf(".");
			pos = (pos < 0) ? externMaterialFileName.length() : this.localMaterialPath.length() + pos;
			String FileName = externMaterialFileName.substring(0, pos);
			String FileExtension = externMaterialFileName.substring(pos);
			// The timestamp gives every call a distinct file name, so earlier marked copies are
			// not overwritten.
			markedFile = new File(FileName + "_marked" + System.currentTimeMillis() + FileExtension);
			// Images are copied next to the marked file so that relative image sources resolve
			// there.
			makeImageCopy();
		} else {
			markedFile = null;
		}
		return markedFile;
	}

	// //////////////////////////////////////
	// methods for creating a local copy of the images
	// used within a material
	// //////////////////////////////////////

	/**
	 * Copies all images that are used within the material to the local
	 * material path.
	 */
	private void makeImageCopy() {
		if (this.localMaterialPath != null) {
			URL materialFolderURL = null;

			try {
				// getMaterialPath ends with "/". Resolving relative names against it therefore
				// keeps the last folder; without the slash, URL resolution would replace that
				// segment.
				materialFolderURL = new URL(getMaterialPath());
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("Cannot create materialFolder URL");
			}
			Vector srcVector = collectImageNames();
			Enumeration srcEnum = srcVector.elements();
			while (srcEnum.hasMoreElements()) {
				String imgName = srcEnum.nextElement().toString();
				copyImageToLocal(materialFolderURL, imgName);
			}
		}
	}

	/**
	 * Copies the file which is denoted by the filname which is the concatenation
	 * of materialFolderURL and imageName to the directory where images are
	 * exported
	 */
	private void copyImageToLocal(URL materialFolderURL, String imgName) {

		URL url = null;
		try {
			// A relative src is resolved against the material folder. An absolute src URL is used
			// unchanged.
			url = new URL(materialFolderURL, imgName);
		} catch (Exception e) {
			throw new IllegalArgumentException("ErrorCode Material:imageCopy_1");
		}

		// The src is used verbatim, so "img/a.png" lands in a subfolder of the local material
		// path.
		String local_image_path_and_name = this.localMaterialPath + imgName;
		try {
			// Rejects sources such as "../a.png" whose canonical path leaves the export folder.
			// They are only logged, not copied.
			if (!isInsideLocalMaterialPath(new File(local_image_path_and_name))) {
				Log.info("image not copied, outside of material path: " + imgName);
				return;
			}

			InputStream fi = url.openStream();
			new File(local_image_path_and_name).getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream fo = new FileOutputStream(local_image_path_and_name);
			try {
				byte[] buffer = new byte[65535];
				int nbytes;

				while ((nbytes = fi.read(buffer)) != -1) {
					fo.write(buffer, 0, nbytes);
				}
			} catch (java.io.IOException e) {
				System.err.println(e);
			} finally {
				try {
					if (fi != null)
						fi.close();
				} catch (IOException e2) {
				}
				try {
					if (fo != null)
						fo.close();
				} catch (IOException e3) {
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Checks whether the passed file lies within the folder denoted by the local
	 * material path.
	 */
	private boolean isInsideLocalMaterialPath(File file) throws IOException {
		// Appending "x" and taking the parent yields the folder whether or not the path ends with
		// a separator. Both "/exp/" and "/exp/pre_" give "/exp".
		File base = new File(this.localMaterialPath + "x").getAbsoluteFile().getParentFile();
		String basePath = base.getCanonicalPath();
		// With the trailing separator, "/exp" does not match a sibling such as "/export/a.png".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Collects the distinct, non-empty src values of img elements in document order. Each element
	 * spans several offsets, so the contains check removes repeats.
	 */
	private Vector collectImageNames() {
		Vector srcVector = new Vector();

		HTMLDocument html = getCopyOfMaterial();
		for (int i = 0; i < html.getLength(); i++) {
			Element e = html.getCharacterElement(i);
			if ((e != null) && (e.getName().equals("img"))) {
				AttributeSet imgAttr = e.getAttributes();
				Enumeration imgEnum = imgAttr.getAttributeNames();
				while (imgEnum.hasMoreElements()) {
					Object sourceNameObject = imgEnum.nextElement();
					String objectName = sourceNameObject.toString();
					String imgName = "";

					if (objectName.equals("src")) {
						Object sourceValueObject = imgAttr.getAttribute(sourceNameObject);
						imgName = sourceValueObject.toString();
						if (!imgName.equals("") && !srcVector.contains(imgName)) {
							srcVector.add(imgName);
						}
						imgName = "";
					}
				}
			}
		}

		return srcVector;
	}

	/**
	 * retrieves the image name for the passed marker and returns the filename of
	 * the image path
	 */
	public String getImagePathAndNameString(IMarker marker) {
		String imageName;
		imageName = getImageName(marker);

		String url = getMaterialPathAndName();
		// Format "<material path>(<image>)", e.g. "/exp/page.html(a.png)".
		return url + "(" + imageName + ")";
	}

	public String getImageAndMaterialName(IMarker marker) {
		String imageName;
		imageName = getImageName(marker);

		String materialName = getMaterialName();
		return materialName + "(" + imageName + ")";
	}

	/**
	 * retrieves the image name for the passed marker
	 */
	public String getImageName(IMarker marker) {
		String imageName = "";
		// Returns "" when no URL is set, the marker is not an ImageMarker, or the element has no
		// src.
		if ((this.materialURL != null) && (marker instanceof ImageMarker)) {
			int imageOffset = ((ImageMarker) marker).getOffset();
			HTMLDocument html = getCopyOfMaterial();
			// The marker offset must match the element layout of this freshly parsed copy.
			Element elem = html.getCharacterElement(imageOffset);
			AttributeSet originalAttr = elem.getAttributes();
			Enumeration attrNames = originalAttr.getAttributeNames();
			while (attrNames.hasMoreElements()) {
				Object nameObject = attrNames.nextElement();
				String name = nameObject.toString();

				if (name.equals("src")) {
					Object sourceNameObject = nameObject;
					Object sourceValueObject = originalAttr.getAttribute(sourceNameObject);
					imageName = sourceValueObject.toString();
					break;
				}
			}
		}

		return imageName;
	}

	// //////////////////////////////////////
	// end of methods for creating a local copy of the images
	// used within a material
	// //////////////////////////////////////

	public String getMaterialPathAndName() {
		String materialPath;

		if ((this.materialURL != null) && (this.localMaterialPath != null)) {
			// Outside export mode the original URL is used. In export mode the local path plus the
			// file name is used.
			if (!ExportFileChooser.getMaterialExportModus()) {
				materialPath = this.materialURL.toString();
			} else {
				// create the name
				int pos = this.materialURL.toString().lastIndexOf("/");
				String relativeFileName = this.materialURL.toString().substring(pos + 1);
				materialPath = this.localMaterialPath + relativeFileName;
			}
			Log.info("materialPath = " + materialPath);
		} else {
			materialPath = "";
		}

		return materialPath;
	}

	public String getMaterialName() {
		String relativeFileName;
		// Returns "" unless both the URL and the local path are set, although only the URL is
		// read.
		if ((this.materialURL != null) && (this.localMaterialPath != null)) {
			// create the name
			int pos = this.materialURL.toString().lastIndexOf("/");
			relativeFileName = this.materialURL.toString().substring(pos + 1);
		} else {
			relativeFileName = "";
		}
		return relativeFileName;
	}

	// returns the material path exclusive the material name, but with the
	// seperator "/"
	public String getMaterialPath() {
		if (this.materialURL != null) {
			String pathAndName = this.materialURL.toString();
			// E.g. ".../dir/page.html" gives ".../dir/".
			int pos = pathAndName.lastIndexOf("/");
			String pathWithoutName = pathAndName.substring(0, pos);
			return pathWithoutName + "/";
		}
		return "";

	}

	/**
	 * Retrieves the String representation of the material, if the material is not
	 * available, an empty String "" is returned.
	 */
	public String getStringRepresentationOfMaterial() {
		URL url = getMaterialURL();
		if (url == null)
			return "";

		return NetworkUtilities.download(url.toString());
	}

}
