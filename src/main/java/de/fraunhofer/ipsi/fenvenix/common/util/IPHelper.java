package de.fraunhofer.ipsi.fenvenix.common.util;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** 
 * Helper class (static methods only) for IP address requests 
 */
public class IPHelper {

    /** Per-class logger */
    private static final ILogger log = LogFactory.getLogger(IPHelper.class);

    /** Machine ip address */
    private static String myIPAddress = null;
    
    /** Hide the constructor */
    private IPHelper() {
    }
    
    /**
     * Get my ip address
     * @return My ip address
     */
    public static String getMyIPAddress() {
        // The address is cached after the first successful lookup only; a failed lookup leaves it
        // null, so the next call tries the lookup again.
        if (myIPAddress == null) {
            try {
                myIPAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                log.error("Failed to determine IP address", e);
                // Leave it at null and don't set
            }
        }
        
        return myIPAddress;
    }
    
    /**
     * Gets the name of the machine which the current Java VM is running on
     * @return The name of the machine
     */
    public static String getMyMachineName() {
        // Returned as is when the local host cannot be resolved, so this method never returns
        // null.
        String machineName = "(unknown host)";
        try {
            // InetAddress.toString gives "hostname/address", so the result holds both the name and
            // the IP.
            machineName = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException e) {
            log.error("Failed to determine machine name");
        }
        return machineName;
    }
}
