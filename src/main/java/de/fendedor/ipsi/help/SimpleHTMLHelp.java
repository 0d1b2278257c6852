package de.fendedor.ipsi.help;

import de.fendedor.ipsi.utils.BrowserControl;

/**
 * Simple HTML help, opens a browser.
 */
public class SimpleHTMLHelp implements IOnlineHelp {
  /**
   * Always false, so HelpSystem.showSearchPage falls back to the main page.
   */
  public boolean isSearchSupported() {
    return false;
  }

  public void showSearchPage() {
    // Search is not supported
  }

  /** Open a browser */
  public void showHelpPage(String topicID) {
    BrowserControl.openURL(topicID);
  }
}
