/*
 * Supplies the creation dialog for screenshot tabs using only the base panel's name field.
 * getDescriptor pairs that name with the given id and clears the field so the next dialog starts
 * empty.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.screenshot;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AbstractAppInitializer;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;

public class TabbedScreenshotInitializer extends AbstractAppInitializer {

  public static final String APPLICATION_NAME = "Screenshot";

  public TabbedScreenshotInitializer() {
    super(APPLICATION_NAME);
  }

  public AppDescriptor getDescriptor(String id) {
    TabbedScreenshotDescriptor desc = new TabbedScreenshotDescriptor(getNameField().getText(), id);
    getNameField().setText("");
    return desc;
  }
}
