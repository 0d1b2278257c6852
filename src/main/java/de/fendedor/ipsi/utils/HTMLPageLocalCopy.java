/*
 * Makes an offline copy of the HTML page at the given URL, including its images. copyToLocal
 * parses the page into a Swing HTMLDocument and visits every character offset looking for img
 * elements. Each non-empty src is resolved against the page URL, downloaded into the image folder
 * and replaced by a path relative to the local page file, and the rewritten document is then
 * written to that file. The imageOriginalToLocalURL map is shared by getLocalImageURL and
 * getLocalFile: it maps each image URL to a single local file and keeps two different URLs from
 * being given the same file name.
 */
package de.fendedor.ipsi.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * As soon as a WWW page (of type <tt>text/html</tt>) is added to LEA one wants to make a local
 * copy of this page in case the WWW page is becomming unavailable.
 * This class is able to create a local copy of a WWW page. Due to the fact that WWW pages often
 * contain <tt>img</tt> tags which aren't available if one stores the WWW page on it's local harddisk
 * the images contained by the WWW page are also copied to the local harddisk and integrated
 * into the stored page.
 *
 */
public class HTMLPageLocalCopy {

    /**
     * The written page goes here, and image paths are made relative to this file's URL.
     */
    private File localFile = null;
    private File imgFolder = null;
    /**
     * This URL is where the page is read from and the base against which relative img sources are
     * resolved.
     */
    private URL originalURL = null;

    public HTMLPageLocalCopy(URL originalURL,
                             File localFile,
                             File imgFolder) {
        if (originalURL == null ||
            localFile == null ||
            imgFolder == null) {
            throw new IllegalArgumentException("all parameters should be non null");
        }
        this.originalURL = originalURL;
        this.localFile = localFile;
        this.imgFolder = imgFolder;
        // mkdir creates only the last path level, so if the folder's parent is missing it is not
        // created and later image writes fail, which is only logged.
        if (!this.imgFolder.exists()) {
            this.imgFolder.mkdir();
        }
    }

    public HTMLPageLocalCopy(URL originalURL,
                             File localFile) {
        // The image folder defaults to the page file's own directory; a null localFile throws
        // NullPointerException here, before the null check in the other constructor runs.
        this(originalURL, localFile, localFile.getParentFile());
    }

    /*
     * If an image of the same name was already copied from another URL, a numbered prefix is
     * added so that the already downloaded picture is not overwritten.
     */
    private File getLocalFile(URL originalURL) {
        String fileName = getFileName(originalURL);
        File localFile = new File(imgFolder, fileName);
        // A numbered prefix is tried until the file is not yet assigned to any URL: if logo.gif is
        // taken, 1_logo.gif is tried next, then 2_logo.gif.
        for (int n = 1; imageOriginalToLocalURL.containsValue(localFile); n++) {
            localFile = new File(imgFolder, n + "_" + fileName);
        }
        return localFile;
    }

    private String getFileName(URL originalURL) {
        // getPath excludes the query, and the file name is whatever follows the last slash or
        // backslash: "/img/logo.gif?v=2" gives "logo.gif".
        String path = originalURL.getPath();
        int lastSlashIndex = Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"));
        return path.substring(lastSlashIndex + 1);
    }

    /**
     * Keys are resolved absolute image URLs and values are the Files assigned to them.
     */
    private Hashtable imageOriginalToLocalURL = new Hashtable();

    public void copyToLocal() {
        HTMLDocument html = getHTMLDocument();
        // An img is stored as a one-character element, so checking each offset finds every image.
        for (int i = 0; i < html.getLength(); i++) {
            Element element = html.getCharacterElement(i);
            if (element != null && element.getName().equals("img")) {
                AttributeSet imgAttributes = element.getAttributes();
                Enumeration attribsEnum = imgAttributes.getAttributeNames();
                // Attribute keys in an HTMLDocument are attribute objects, not strings, so the src
                // key has to be found by its name before its value can be read.
                Object sourceNameObject = getImgSrc(attribsEnum);

                if (sourceNameObject != null) {
                    Object sourceValueObject = imgAttributes.getAttribute(sourceNameObject);
                    String imageURLString = sourceValueObject.toString();
                    if (!imageURLString.equals("")) {
                        URL imageURL = null;
                        File localImageFile = null;
                        try {
                            imageURL = new URL(originalURL, imageURLString);
                            localImageFile = getLocalImageURL(imageURL);

                            // The image is downloaded every time it is referenced, even if its URL
                            // is already mapped, and copy errors are only logged, so the src below
                            // is rewritten either way.
                            copyImageToLocal(imageURL, localImageFile);

                            String relativePath = createImagePath(localImageFile);

                            //remove the old img source & set the new (local) source
                            MutableAttributeSet mutableAttributeSet =
                                new SimpleAttributeSet();
                            // The old attributes are copied into a new set first because
                            // replace=true in setCharacterAttributes discards everything not in
                            // the new set, such as width or alt.
                            mutableAttributeSet.addAttributes(imgAttributes);

                            mutableAttributeSet.removeAttribute(sourceNameObject);
                            mutableAttributeSet.addAttribute( //
                                sourceNameObject, relativePath);

                            html.setCharacterAttributes( //
                                element.getStartOffset(), 1, mutableAttributeSet, true);

                        } catch (MalformedURLException e1) {
                            // The element keeps its original src if its URL cannot be resolved or
                            // made relative.
                            Log.debug("Some bug in URL computation: ", e1);
                        }
                    }
                }
            }
        }
        // The document is written only once, after all sources have been rewritten.
        writeConvertedDocument(html);
    }

    protected String createImagePath(File localImageFile) throws MalformedURLException {
        return NetworkUtilities.getRelativeURL( //
            localFile.toURL(), localImageFile.toURL());
    }

    /**
     * Returns the first attribute key whose name is exactly src, or null; an uppercase SRC key
     * would not match.
     */
    private Object getImgSrc(Enumeration attribsEnum) {
        while (attribsEnum.hasMoreElements()) {
            Object sourceNameObject = attribsEnum.nextElement();
            String objectName = sourceNameObject.toString();

            //@todo consider case sensitive comparision
            if (objectName.equals("src")) {
                return sourceNameObject;
            }
        }
        return null;
    }

    /**
     * Serializes the whole document to the local file; open or write errors are logged and end the
     * method without throwing.
     */
    private void writeConvertedDocument(HTMLDocument html) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(localFile);
        } catch (FileNotFoundException e) {
            Log.debug("Cannot write to " + localFile, e);
            return;
        }

        HTMLEditorKit editorKit = new HTMLEditorKit();
        try {
            editorKit.write(outputStream, html, 0, html.getLength());
        } catch (IOException e) {
            Log.debug("Cannot write to " + localFile, e);
            return;
        } catch (BadLocationException e) {
            Log.debug("Cannot write to " + localFile, e);
            return;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Gives a URL the same File on every call; the name is chosen only the first time, so that
     * getLocalFile's uniqueness check sees every earlier assignment.
     */
    protected File getLocalImageURL(URL imageURL) {
        File localImageFile = (File) imageOriginalToLocalURL.get(imageURL);
        if (localImageFile == null) { //  a new image
            localImageFile = getLocalFile(imageURL);
            imageOriginalToLocalURL.put(imageURL, localImageFile);
        }

        return localImageFile;
    }

    private HTMLDocument getHTMLDocument() {
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument html = (HTMLDocument) kit.createDefaultDocument();
        // Setting IgnoreCharsetDirective stops a charset meta tag in the page from interrupting
        // the read with a charset-change exception.
        html.putProperty("IgnoreCharsetDirective", Boolean.TRUE);

        try {
            InputStream inputStream = originalURL.openStream();
            kit.read(inputStream, html, 0);
            return html;
        } catch (Exception e) {
            Log.debug("Not able to open materialStream on " + originalURL, e);
            throw new IllegalArgumentException("Not able to open materialStream on " + originalURL);
        }
    }

    /**
     * Streams the image into the file with a 64 KB buffer; if a read fails midway, a partial file
     * can remain.
     */
    private void copyImageToLocal(URL imageURL, File localImageFile) {
        //open streams for the copy operation
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = imageURL.openStream();
        } catch (IOException e) {
            Log.debug("Cannot open input stream for " + imageURL);
            return;
        }

        try {
            outputStream = new FileOutputStream(localImageFile);
        } catch (FileNotFoundException e) {
            Log.debug("Cannot open output stream for " + localImageFile);
            try {
                inputStream.close();
            } catch (IOException e1) {}
            return;
        }

        //copy the image from remote to local source
        byte[] buffer = new byte[65535];
        int nbytes = 0;

        try {
            while ((nbytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, nbytes);
            }
        } catch (IOException e) {
            Log.debug("Something went wrong during copying image", e);
            return;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {}
            try {
                outputStream.close();
            } catch (IOException e) {}
        }
    }

    public static void main(String[] args) {
        try {
            URL original = new URL("http://www.google.de/index.html");
            File local = new File("C:/vulkan.html");
            File imgFolder = new File("C:/imgs/");
            HTMLPageLocalCopy htmlPageLocalCopy = new HTMLPageLocalCopy(original, local, imgFolder);
            htmlPageLocalCopy.copyToLocal();
        } catch (MalformedURLException e) {
        }
    }
}
