/*
 * Binds the screenshot chat client class to ScreenshotChatExport and takes all other behavior from
 * DefaultApplication.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.concertchat.servlets.applications.export.ScreenshotChatExport;

public class ScreenshotApplication extends DefaultApplication {

  public ScreenshotApplication() {
    super("de.fendedor.ipsi.concertchat.applications.screenshot.ScreenshotChat", ScreenshotChatExport.class);
  }

}
