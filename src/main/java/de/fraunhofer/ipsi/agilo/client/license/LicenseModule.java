/*
 * A client module whose type filter passes only LicenseInvalidMessage instances. The first such
 * message sets a flag that turns isLicenseValid false, and licenseInvalid then logs the reason as
 * fatal. Subclasses change the reaction by overriding licenseInvalid.
 */
package de.fraunhofer.ipsi.agilo.client.license;

import de.fraunhofer.ipsi.agilo.client.module.AbstractClientModule;
import de.fraunhofer.ipsi.agilo.common.license.LicenseInvalidMessage;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;

public class LicenseModule extends AbstractClientModule {
    private static final ILogger log =
        LogFactory.getLogger(LicenseModule.class);

    public static final String MODULE_NAME = "LicenseModule";

    /**
     * Only ever set to true, so one invalid message marks the license invalid for the rest of the
     * module's life.
     */
    private boolean fired;

    protected IMessageFilter createMessageFilter() {
        return new MessageTypeFilter(LicenseInvalidMessage.class);
    }

    public void messageReceived(IMessage message) {
        // The cast relies on createMessageFilter letting only LicenseInvalidMessage through.
        LicenseInvalidMessage msg = (LicenseInvalidMessage) message;
        // Set before calling the hook, so isLicenseValid is already false while licenseInvalid
        // runs.
        fired = true;
        String errorMessage = msg.getErrorMessage();
        this.licenseInvalid(errorMessage);
    }

    protected void licenseInvalid(String reason) {
        log.fatal("License is invalid: " + reason);
    }

    public boolean isLicenseValid() {
        return !fired;
    }
}
