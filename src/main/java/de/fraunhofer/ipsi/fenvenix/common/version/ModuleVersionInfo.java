package de.fraunhofer.ipsi.fenvenix.common.version;

import de.fraunhofer.ipsi.agilo.common.debug.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is a container for version informations of a concrete server module.
 * A server module is a bundle of several modules. One module can be the webdav module,
 * a second module the http file sharing module, etc.
 * <p>
 * Server module version information contains:<br/>
 * <ul><li>Version information.</li>
 *  <li>Build information: build date, build number.</li>
 *  <li>info about the server module.</li>
 *  <li>info about server module author.</li>
 *  <li>the class names of all modules this version information object belongs to.
 *      This information is needed by the version software to find the version
 *      informations belonging to a client-side module whose version compatibility 
 *      has to be checked with the client-local version informations.</li>
 * </ul>
 * 
 */
public class ModuleVersionInfo implements Serializable {

    /**
     * An instance without any information.
     */
    public static final ModuleVersionInfo EMPTY_INSTANCE = new ModuleVersionInfo();
    
    /**
     * The serial version uid.
     */
    private static final long serialVersionUID = -3834652868962161208L;

    /**
     * Vendor information: company name.
     */
    private String vendorName;
    
    /**
     * Vendor information: company address.
     */
    private String vendorCompany;
    
    /**
     * Vendor information: vendor email.
     */
    private String vendorEmail;
    
    /**
     * Vendor information: company homepage.
     */
    private String vendorURL;
    
    /**
     * Description of the server module.
     */
    private String moduleDescription;

    /**
     * The module version-label.
     */
    private String moduleVersion;
    
    /**
     * The module homepage.
     */
    private String moduleHomepage;

    /**
     * The build date.
     */
    private Date buildDate;
    
    /**
     * The build number.
     */
    private int buildNumber;
    
    /**
     * The class-names of the server modules.
     */
    private Set serverModuleClassNames = new HashSet();

    /**
     * @return Returns an unmodifiable set of server module class names.
     */
    public Set getServerModuleClassNames() {
        // A read-only live view, so later calls to setServerModuleClassNames show through it.
        return Collections.unmodifiableSet(this.serverModuleClassNames);
    }
    
    /**
     * @param serverModuleClassNames The list of server module classes to set.
     */
    public void setServerModuleClassNames(Collection serverModuleClassNames) {
        // The names are copied into this object's own set. Duplicates collapse, and later changes
        // to the caller's collection are not seen.
        Assert.isTrue(serverModuleClassNames != null);
        // Passing this object's own getServerModuleClassNames() leaves the set empty, because that
        // view is cleared before it is read.
        this.serverModuleClassNames.clear();
        this.serverModuleClassNames.addAll(serverModuleClassNames);
    }

    /**
     * Checks if the given className is included in the set of known server module classes.
     * @param serverModuleClassName to check.
     * @return <code>true</code> if the given serverModuleClassName is a member of the list.
     * @see #getServerModuleClassNames()
     */
    public boolean isVersionInfoForServerModule(String serverModuleClassName) {
        // Matching is exact and case-sensitive. Null or empty never matches.
        if (serverModuleClassName == null || serverModuleClassName.length() == 0) {
            return false;
        } 
        // The set is created with the object and only cleared or refilled, never replaced.
        Assert.isTrue(this.serverModuleClassNames != null);
        return this.serverModuleClassNames.contains(serverModuleClassName);
    }

    /**
     * @return Returns the module description.
     */
    public String getModuleDescription() {
        return this.moduleDescription;
    }
    
    /**
     * @param description the description to set.
     */
    public void setModuleDescription(String description) {
        this.moduleDescription = description;
    }

    /**
     * @return the versionLabel of the server modules.
     */
    public String getModuleVersion() {
        return this.moduleVersion;
    }

    /**
     * @param versionLabel The version label for the server modules.
     */
    public void setModuleVersion(String versionLabel) {
        this.moduleVersion = versionLabel;
    }
    
    /**
     * @return the homepage of the product.
     */
    public String getModuleHomepage() {
        return this.moduleHomepage;
    }
    
    /**
     * Sets the homepage of the product.
     * @param url the homepage to set. 
     */
    public void setModuleHomepage(String url) {
        this.moduleHomepage = url;
    }

    /**
     * @return the build date of the module.
     */
    public Date getBuildDate() {
        return this.buildDate;
    }
    
    /**
     * @param buildDate the date to set.
     */
    public void setBuildDate(Date buildDate) {
        // The Date is stored as given, not copied. Changing it afterwards changes this object's
        // equals and hashCode.
        this.buildDate = buildDate;
    }
    
    /**
     * @return the build number of the module.
     */
    public int getBuildNumber() {
        return this.buildNumber;
    }
    
    /**
     * Set the buildnumber of the product to identify it.
     * @param buildNumber the buildnumber to set (a buildnumber of 0 is not
     *      shown by {@link #toString()}).
     */
    public void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }
    
    /**
     * @return the vendorName
     */
    public String getVendorName() {
        return this.vendorName;
    }

    /**
     * @param vendorName the vendorName to set
     */
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * @return The address of the vendor (company, department, etc). May be <code>null</code>.
     */
    public String getVendorCompany() {
        return this.vendorCompany;
    }
    
    /**
     * @param vendorCompany the company to set.
     */
    public void setVendorCompany(String vendorCompany) {
        this.vendorCompany = vendorCompany;
    }
    
    /**
     * @return The email to the vendor. May be <code>null</code>.
     */
    public String getVendorEmail() {
        return this.vendorEmail;
    }
    
    /**
     * @param vendorEmail the email to set.
     */
    public void setVendorEmail(String vendorEmail) {
        this.vendorEmail = vendorEmail;
    }
    
    /**
     * @return The url to the vendor. May be <code>null</code>.
     */
    public String getVendorURL() {
        return this.vendorURL;
    }
    
    /**
     * @param vendorURL the url to set
     */
    public void setVendorURL(String vendorURL) {
        this.vendorURL = vendorURL;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ModuleVersionInfo.
        if (o == null || getClass() != o.getClass()) return false;

        ModuleVersionInfo that = (ModuleVersionInfo) o;

        // Only build number, build date, version and class names take part. Vendor data,
        // description and homepage are ignored, so objects that differ only there are equal.
        if (buildNumber != that.buildNumber) return false;
        if (buildDate != null ? !buildDate.equals(that.buildDate) : that.buildDate != null) return false;
        if (moduleVersion != null ? !moduleVersion.equals(that.moduleVersion) : that.moduleVersion != null) return false;
        // Set equality ignores order.
        if (serverModuleClassNames != null ? !serverModuleClassNames.equals(that.serverModuleClassNames) : that.serverModuleClassNames != null) return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        int result;
        // Uses the same four fields as equals, so equal objects get equal hash codes. Keep both
        // methods in step when fields are added.
        result = (moduleVersion != null ? moduleVersion.hashCode() : 0);
        result = 29 * result + (buildDate != null ? buildDate.hashCode() : 0);
        result = 29 * result + buildNumber;
        result = 29 * result + (serverModuleClassNames != null ? serverModuleClassNames.hashCode() : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Class names [a.B], version "1.2" and build 7 give "ModuleInfo: [a.B] (Version 1.2 Build
        // 7)". Build 0 drops the " Build" part, and a missing version prints as "null".
        return "ModuleInfo: " + getServerModuleClassNames() 
            + " (Version " + getModuleVersion() + (getBuildNumber() != 0 
                    ? " Build " + getBuildNumber() : "") + ")";
    }
}
