package de.fendedor.ipsi.help;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.NetworkUtilities;
import de.fendedor.ipsi.utils.SystemProperties;

import javax.swing.SwingUtilities;

/**
 * Support for online help pages. The class doing the displaying is
 * configurable.
 */
public class HelpSystem {
  /** The object that does the displaying */
  private static IOnlineHelp help;
  /** The main page, pre-calculated as URL*/
  private static String mainPage;

  static {
    // The class must implement IOnlineHelp and have a public no-argument constructor;
    // SimpleHTMLHelp is used when the property is unset.
    String className = SystemProperties.getProperty("ipsi.help.className", "de.fendedor.ipsi.help.SimpleHTMLHelp");
    try {
      help = (IOnlineHelp) Class.forName(className).newInstance();
      mainPage = getMainPageURL();
    } catch (Exception e) {
      // On failure help, or only mainPage, stays null; the error is logged, not rethrown.
      Log.warn("Could not initialize help system");
      e.printStackTrace();
    }
  }

  /** Get the main help page URL out of the configuration */
  private static String getMainPageURL() {
    String mainPageURL = SystemProperties.getProperty("ipsi.help.mainPage.URL", "help/index.html");
    // Defaults to true, so the relative path is resolved against the webserver unless the property
    // is set to false.
    if (SystemProperties.getBooleanProperty("ipsi.help.mainPage.onDyCEServer", true)) {
      return NetworkUtilities.getFullURLforWebserver(mainPageURL);
    } else {
      return mainPageURL;
    }
  }

  /** Open help main page */
  public static void showMainPage() {
    // Runs on the Event Dispatch Thread, as IOnlineHelp.showHelpPage expects.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        help.showHelpPage(mainPage);
      }
    });
  }

  /** Show search popup. Will show main page if search is not available. */
  public static void showSearchPage() {
    if (help.isSearchSupported()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          help.showSearchPage();
        }
      });
    } else {
      showMainPage();
    }
  }

  /** Open given help page */
  public static void showPage(final String url) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        help.showHelpPage(url);
      }
    });
  }

}
