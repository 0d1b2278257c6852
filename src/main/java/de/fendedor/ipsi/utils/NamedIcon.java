/*
 * Pairs a logical name with a display name and the location of an image, which ImageUtilities
 * loads lazily on the first getIcon call. Only the location string is serialized; the loaded icon
 * is transient and is loaded again after deserialization. Equality and hash code depend on the
 * logical name alone. Two instances with different images or display names but the same logical
 * name are therefore equal and interchangeable as map keys.
 */
package de.fendedor.ipsi.utils;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * I represent an icon together with a logical name for that icon as well as a
 * display name, which might be used in a GUI, e.g. as a label in a JLabel or as
 * a tooltip. I am serializable.
 */
public class NamedIcon implements Serializable {
    static final long serialVersionUID = -4174551634579535472L;

    /**
     * Shared placeholder icon, loaded from the class path when the class is initialized.
     */
    public static Icon EMPTY_ICON = ImageUtilities.getImageIcon(
            "de/fendedor/ipsi/icons/invisible16.gif", NamedIcon.class);

    /** lazily loaded icon, not serialized */
    private transient Icon localCacheOfImage;

    /**
     * where to find the image, this allows serialization.
     */
    private String iconURLString;

    private String logicalName;

    private String displayName;

    public NamedIcon(String iconURLString, String logicalName, String displayName) {
        this.iconURLString = iconURLString;
        this.logicalName = logicalName;
        this.displayName = displayName;
    }

    /** returns the icon */
    public Icon getIcon() {
        // A failed load leaves the cache null, so the load is tried again on the next call;
        // without a location the result is always null.
        if (localCacheOfImage == null && iconURLString != null) {
            localCacheOfImage = ImageUtilities.getImageIcon(getIconURL(), this);
        }
        return localCacheOfImage;
    }

    /** returns the url of the image */
    public String getIconURL() {
        return iconURLString;
    }

    /**
     * returns the logical name of this icon.
     */
    public String getLogicalName() {
        return logicalName;
    }

    /**
     * returns whether this icon has this logical name. logicalName can be null.
     */
    public boolean hasLogicalName(String logicalName) {
        // Calls equals on this instance's logical name, so that name must be non-null; a null
        // argument just yields false.
        return getLogicalName().equals(logicalName);
    }

    /** returns the display name */
    public String getDisplayName() {
        return displayName;
    }

    /** return whether this instance and obj are equals, i.e. have the same logical name */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NamedIcon)) {
            return false;
        }
        return hasLogicalName(((NamedIcon) o).getLogicalName());
    }

    /** return the hashcode (based on the logical name) of this instance. */
    public int hashCode() {
        // A null logical name hashes to 0, so equal non-null names always give equal hash codes.
        return (getLogicalName() != null) ? getLogicalName().hashCode() : 0;
    }

    /** returns a human readable representation of this icon */
    public String toString() {
        return super.toString() + getDisplayName() + " (" + getIconURL() + ")";
    }
}
