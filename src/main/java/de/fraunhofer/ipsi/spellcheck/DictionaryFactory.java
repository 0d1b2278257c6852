/*
 * Finds, downloads and caches spell-check dictionaries per locale. getDictionaryLocally first
 * looks in an in-memory cache, then in a fixed list of local directories for a folder named after
 * the locale. downloadDictionaryAsync instead starts a background thread that fetches <locale>.zip
 * from the base URL, unpacks it into the first writable local directory, caches the result and
 * tells registered listeners. getRemoteDictionaryInfo reads <locale>.properties from the same base
 * URL. Cache keys are locale strings with any variant stripped, so the local and download paths
 * share entries.
 */
package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryDisk;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DictionaryFactory {

    /**
     * Maps a variant-free locale string such as de_DE to its SpellDictionary; it is written both
     * by getDictionaryLocally and by the download thread.
     */
    private Hashtable dictionaryCache = new Hashtable();
    private String url;
    /**
     * Search order for local dictionaries and for candidate download targets: the .fraunhofer-ipsi
     * folder in the user home, then the temp directory, then the current directory.
     */
    private String[] localDirs;
    private HashSet listeners = new HashSet();

    /**
     * Local directories are set up before the URL is checked, so an empty URL still creates the
     * home folder before IllegalArgumentException is thrown.
     */
    public DictionaryFactory(String url) {
        setupLocalDirs();
        setURL(url);
    }

    private void setupLocalDirs() {
        String userHome = System.getProperty("user.home");
        File userDictDir = new File(userHome, ".fraunhofer-ipsi/");
        userDictDir.mkdirs();

        String tmpDir = System.getProperty("java.io.tmpdir");
        File tmpDictDir = new File(tmpDir);
        tmpDictDir.mkdirs();

        this.localDirs = new String[] {
            userDictDir.getAbsolutePath(), tmpDictDir.getAbsolutePath(), "."};
    }

    private void setURL(String url) {
        if (url == null || "".equals(url)) {
            throw new IllegalArgumentException("URL must not be null or empty");
        }

        this.url = url;

        if (!this.url.endsWith("/")) {
            this.url += "/";
        }
        if (this.url.indexOf("://") < 0) {
            this.url = "http://" + this.url;
        }
    }

    /**
     * Drops the variant, so a locale with language de, country DE and any variant maps to the same
     * de_DE dictionary; locales without a variant are returned unchanged.
     */
    private Locale getLocaleWithoutVariant(Locale locale) {
        if (locale.getVariant() == null || "".equals(locale.getVariant())) {
            return locale;
        }
        return new Locale(locale.getLanguage(), locale.getCountry());
    }
    
    public void addDownloadListener(IDownloadListener listener) {
        this.listeners.add(listener);
    }

    public void removeDownloadListener(IDownloadListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Called for every chunk read during a download, with the connection's content length as the
     * total; that length is -1 when the server sends none.
     */
    private void notifyProgress(long bytesTotal, long bytesRead) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            IDownloadListener listener = (IDownloadListener) iterator.next();
            listener.progressChanged(bytesTotal, bytesRead);
        }
    }

    /**
     * Returns null when neither the cache nor any local directory has the dictionary; it never
     * contacts the network. A hit on disk is cached, so later calls skip the directory scan.
     */
    public SpellDictionary getDictionaryLocally(Locale locale) {
        Locale loc = getLocaleWithoutVariant(locale);
        SpellDictionary dict = (SpellDictionary) dictionaryCache.get(loc
                .toString());
        if (dict != null) {
            System.out.println("Dictionary found in cache: " + loc);
            return dict;
        }

        dict = getLocalDictionary(loc);
        if (dict != null) {
            System.out.println("Dictionary found locally: " + loc);
            dictionaryCache.put(loc.toString(), dict);
            return dict;
        }

        return null;
    }

    /**
     * An IOException while opening the found directory is logged and turned into null, the same
     * result as not finding it.
     */
    private SpellDictionary getLocalDictionary(Locale locale) {
        File base = isLocallyAvailable(locale);
        if (base != null) {
            try {
                return createDictionaryFromLocalBaseDir(base);
            } catch (IOException e) {
                System.out.println("--- Failed to access local directory: " + locale);
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first entry, in localDirs order, whose name equals the locale string ignoring
     * case, so a folder DE_de matches locale de_DE. Returns null when nothing matches; directories
     * that do not exist are skipped.
     */
    private File isLocallyAvailable(Locale locale) {
        final String dirName = locale.toString();

        FileFilter ff = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().equalsIgnoreCase(dirName);
            }
        };

        for (int i = 0; i < localDirs.length; i++) {
            File file = new File(localDirs[i]);
            if (file.exists()) {
                File[] files = file.listFiles(ff);
                if (files.length > 0) {
                    System.out.println("Dictionary available locally (locale "
                            + locale + ")");
                    return files[0];
                }
            }
        }
        return null;
    }

    /**
     * Returns at once. The result arrives only through the cache and the listeners'
     * downloadFinished, and listeners hear nothing if the server lacks the file or an IOException
     * occurs.
     */
    public void downloadDictionaryAsync(Locale locale) {
        Locale loc = getLocaleWithoutVariant(locale);
        (new DownloadThread(loc)).start();
    }

    /**
     * Returns null both on any IOException and on a non-OK HTTP response, so the two cases look
     * the same to callers.
     */
    public DictionaryInfo getRemoteDictionaryInfo(Locale locale) {
        try {
            return doGetRemoteDictionaryInfo(locale);
        } catch (IOException e) {
            System.out.println("Failed to get remote DictionaryInfo: "
                    + e.getMessage());
            return null;
        }
    }

    private DictionaryInfo doGetRemoteDictionaryInfo(Locale locale)
            throws IOException {

        String dictInfoURL = url + locale.toString() + ".properties";
        System.out.println("Downloading dictionary info: " + dictInfoURL);
        URLConnection connection = new URL(dictInfoURL).openConnection();
        // Only HTTP connections are status-checked; for other schemes the stream is read directly.
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            int responseCode = httpConn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                System.out.println("Dictionary Info not available [Code: "
                        + responseCode + "]: " + locale);
                return null;
            }
        }

        Properties props = new Properties();
        props.load(connection.getInputStream());

        String licenseName = props.getProperty("license.name", "N/A");
        String licenseURL = props.getProperty("license.url");
        String fileSizeS = props.getProperty("file.size");
        // A missing file.size yields -1. license.name defaults to N/A, while license.url stays
        // null when absent.
        long fileSize = fileSizeS == null ? -1 : Long.parseLong(fileSizeS);

        System.out.println("DictionaryInfo found for locale: " + locale);
        return new DictionaryInfo(locale, licenseName, licenseURL, fileSize);
    }

    /**
     * Saves the archive as <locale>.zip in localDirectory and returns that file, or returns null
     * when the HTTP status is not OK.
     */
    private File downloadDictionary(Locale locale, String localDirectory)
            throws IOException {

        String dictURL = url + locale.toString() + ".zip";
        System.out.println("Downloading dictionary: " + dictURL);
        URLConnection connection = new URL(dictURL).openConnection();
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            int responseCode = httpConn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                System.out
                        .println("Dictionary not available remotely (HTTP response: "
                                + responseCode
                                + " - "
                                + httpConn.getResponseMessage() + ")");
                return null;
            }
        }

        InputStream is = connection.getInputStream();

        String fileName = localDirectory + File.separator + locale.toString()
                + ".zip";

        copyStreamContents(is, connection.getContentLength(), fileName, true);

        File localFile = new File(fileName);
        assert localFile.exists();
        assert localFile.length() > 0;
        return localFile;
    }

    /**
     * Unpacks every entry, deletes the archive and opens the folder named by the archive name up
     * to its first dot, so de_DE.zip yields localDirectory/de_DE as the dictionary base.
     */
    private SpellDictionary extractDictionary(String localDirectory,
            File zipFile) throws IOException {

        System.out.println("Extracting dictionary files from Zip file: "
                + zipFile);

        String baseName = zipFile.getName().substring(0,
                zipFile.getName().indexOf("."));

        ZipFile zip = new ZipFile(zipFile);
        assert zip.size() >= 7;

        Enumeration entryEnum = zip.entries();

        while (entryEnum.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entryEnum.nextElement();

            // Directory entries are created relative to the archive's parent, which is
            // localDirectory for archives written by downloadDictionary.
            if (entry.isDirectory()) {
                File parent = zipFile.getParentFile();
                File dir = new File(parent, entry.getName());
                if (isInside(parent, dir)) {
                    dir.mkdirs();
                }
                continue;
            }

            File target = new File(localDirectory, entry.getName());
            // skip entries that would be written outside the target directory
            if (!isInside(new File(localDirectory), target)) {
                System.out.println("Skipping zip entry outside target directory: " + entry);
                continue;
            }

            InputStream is = zip.getInputStream(entry);
            String filePath = target.getAbsolutePath();
            copyStreamContents(is, (int) entry.getSize(), filePath, false);

            System.out.println("File extracted: " + entry);
        }

        zip.close();
        zipFile.delete();
        File base = new File(localDirectory, baseName);
        return createDictionaryFromLocalBaseDir(base);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. Appending the separator keeps a sibling such as dictsX from passing as inside dicts.
     */
    private boolean isInside(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return target.getCanonicalPath().startsWith(dirPath);
    }

    private void copyStreamContents(InputStream is, int length, String filePath, boolean notify)
            throws IOException {

        FileOutputStream fos = new FileOutputStream(filePath);

        byte[] buff = new byte[65535];
        int read;
        int total = 0;

        while ((read = is.read(buff)) >= 0) {
            fos.write(buff, 0, read);
            total += read;
            if (notify) {
                notifyProgress(length, total);
            }
        }
        fos.close();
        is.close();
    }

    /**
     * A phonetics.dat file inside the base folder is optional; when it is absent, null is passed
     * to SpellDictionaryDisk instead.
     */
    private SpellDictionary createDictionaryFromLocalBaseDir(File base)
            throws IOException {

        File phonetics = new File(base, "phonetics.dat");
        if (!phonetics.exists()) {
            phonetics = null;
        }
        return new SpellDictionaryDisk(base, phonetics, true);
    }

    /**
     * This class downloads and extracts a dictionary in a separate thread.
     * After the download, the dictionary will be stored locally.
     */
    private class DownloadThread extends Thread {
        private final Locale locale;

        public DownloadThread(Locale locale) {
            super("Downloader");
            this.locale = locale;
        }

        /**
         * Steps run in order: pick the first writable local directory, download, extract, cache,
         * then notify. A null download result ends the thread quietly, and an IOException at any
         * step is only logged.
         */
        public void run() {
            try {
                System.out
                        .println("Downloading dictionary for locale (it exists!): "
                                + locale);
                String localDirectory = findLocalWritableDirectory();
                File zipFile = downloadDictionary(locale, localDirectory);

                if (zipFile != null) {
                    SpellDictionary dictionary = extractDictionary(
                            localDirectory, zipFile);
                    // Caching before notifying lets a listener that calls getDictionaryLocally
                    // from downloadFinished get the new dictionary from the cache.
                    dictionaryCache.put(locale.toString(), dictionary);
                    notifyDownloadFinished(locale, dictionary);
                }
            } catch (IOException e) {
                System.out.println("--- Failed to download dictionary for locale: "
                                + locale);
                e.printStackTrace();
            }
        }

        /**
         * Tries localDirs in search order, so a later getDictionaryLocally finds the extracted
         * folder in the same list. Throws IOException when no directory is writable.
         */
        private String findLocalWritableDirectory() throws IOException {
            for (int i = 0; i < localDirs.length; i++) {
                if (isWritable(localDirs[i])) {
                    return localDirs[i];
                }
            }
            throw new IOException("No writable directory found");
        }

        private boolean isWritable(String dir) {
            File file = new File(dir);
            return file.exists() && file.isDirectory() && file.canRead()
                    && file.canWrite();
        }

        /**
         * Listeners are called on this download thread, not on the thread that started the
         * download.
         */
        private void notifyDownloadFinished(Locale locale, SpellDictionary dictionary) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                IDownloadListener listener = (IDownloadListener) iterator.next();
                listener.downloadFinished(locale, dictionary);
            }
        }
    }
}
