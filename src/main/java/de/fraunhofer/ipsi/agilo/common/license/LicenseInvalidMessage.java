package de.fraunhofer.ipsi.agilo.common.license;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

/**
 * A <code>LicenseInvalidMessage</code> is send if the license for this application is invalid.
 * <p>
 * <code>LicenseInvalidMessage</code>s have the priority 100.
 */
public class LicenseInvalidMessage extends AbstractMessage {

    private static final long serialVersionUID = 1287911829680500507L;

    private String errorMessage;

    /**
     * Stored as given, so getErrorMessage may return null.
     */
    public LicenseInvalidMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Get a description of why the license is invalid.
     * 
     * @return error message describing the problem with the license
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    
    /**
     * Fixed priority of 100, as the class comment states.
     */
    public int getPriority() {
        return 100;
    }
}
