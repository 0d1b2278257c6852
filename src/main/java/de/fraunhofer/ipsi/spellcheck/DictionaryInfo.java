/*
 * Read-only holder for what a remote dictionary description reports: its locale, license name and
 * link, and file size.
 */
package de.fraunhofer.ipsi.spellcheck;

import java.util.Locale;

public class DictionaryInfo {

    private Locale locale;
    private String licenseName;
    private String licenseURL;
    /**
     * Set to -1 by DictionaryFactory when the properties have no file.size entry.
     */
    private long fileSize;

    public DictionaryInfo(Locale locale, String licenseName, String licenseURL, long fileSize) {
        this.locale = locale;
        this.licenseName = licenseName;
        this.licenseURL = licenseURL;
        this.fileSize = fileSize;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseURL() {
        return licenseURL;
    }

    public long getFileSize() {
        return fileSize;
    }
}
