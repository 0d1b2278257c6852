/*
 * A license module that logs the invalid reason and then terminates the JVM with status 1.
 */
package de.fraunhofer.ipsi.agilo.client.license;

public class SystemExitLicenseModule extends LicenseModule {
	protected void licenseInvalid(String reason) {
		super.licenseInvalid(reason);
		System.exit(1);
	}
}
