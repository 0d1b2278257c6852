package de.fendedor.ipsi.help;

/**
 * Interface for help systems
 */
public interface IOnlineHelp {
  /**
   * Opens the specified URL.
   * The caller can guarantee this method is called on the
   * Swing EventDispatchThread.
   */
  public void showHelpPage(String mainPage);

  /**
   * Returns a flag indicating if this help system supports a search popup.
   */
  public boolean isSearchSupported();

  /** Show search popup  */
  public void showSearchPage();
}
