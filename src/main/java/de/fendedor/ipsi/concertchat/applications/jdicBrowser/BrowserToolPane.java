/*
 * Embeds a native web browser obtained through JDIC in a titled panel, with a toolbar for
 * navigation and an address field. The constructor asks the JDIC manager for its active engine
 * first, then tries IE and then Mozilla, each only if the previous attempt returned null. If the
 * engine yields a browser component, it is placed in the centre and the buttons are wired to stop,
 * refresh, forward and back. A download-completed listener then keeps the back and forward buttons
 * and the address text in step with the browser. Typed addresses flow from the URLPanel Go action
 * into loadURL, which turns free text into a URL. If the engine yields no component, the controls
 * are disabled and a label listing supported browsers takes its place.
 */
package de.fendedor.ipsi.concertchat.applications.jdicBrowser;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.BrowserEngineManager;
import org.jdesktop.jdic.browser.IBrowserEngine;
import org.jdesktop.jdic.browser.IWebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class BrowserToolPane extends TitledPanel
{
  /**
   * Swing buttons start enabled, so back and forward stay enabled until the first completed
   * download resets them from the browser's history.
   */
  protected JButton jStopButton = new JButton ("Stopp", ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/stop.png", this));
  protected JButton jRefreshButton = new JButton ("Refresh", ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/reload.png", this));
  protected JButton jForwardButton = new JButton ("Forward", ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/forward.png", this));
  protected JButton jBackButton = new JButton ("Back", ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/back.png", this));

  /**
   * Remains null when no engine is found or the engine returns no browser; setURL checks for this,
   * and the button listeners are only attached when it is non-null.
   */
  protected IWebBrowser webBrowser;
  protected JPanel browserPanel = new JPanel (new BorderLayout ());
  /**
   * Read by the Go listener and written by downloadCompleted, so it both supplies and displays the
   * address.
   */
  URLPanel urlPanel = new URLPanel();

  public BrowserToolPane ()
  {
    BrowserEngineManager browserManager = BrowserEngineManager.instance ();
    IBrowserEngine engine = browserManager.getActiveEngine ();
    // Each fallback runs only while engine is still null, so the first engine that is found wins.
    if (engine == null)
    {
      Log.info ("Did not obtain active browser engine from JDIC manager, falling back to IE (assuming this is a Windows system)");
      engine = browserManager.setActiveEngine (BrowserEngineManager.IE);
    }

    if (engine == null)
    {
      Log.info ("Still no luck with the browser engine, falling back to MOZILLA " +
                      "(valid for both Windows and Linux, if installed)");
      engine = browserManager.setActiveEngine (BrowserEngineManager.MOZILLA);
    }


    if (engine == null)
    {
      Log.info ("Still no luck with the browser engine, giving up...");
    }
    else
    {
      Log.info ("Got a JDIC browser engine : " + engine.getBrowserName () + ", binary is at " + engine.getEmbeddedBinaryName ());

      webBrowser = engine.getWebBrowser ();
      if (webBrowser != null)
      {
        browserPanel.add (webBrowser.asComponent (), BorderLayout.CENTER);

        // Only downloadCompleted does any work; the other callbacks are empty.
        webBrowser.addWebBrowserListener (new WebBrowserListener ()
        {
          public void downloadStarted (WebBrowserEvent webBrowserEvent){}
          public void initializationCompleted (WebBrowserEvent webBrowserEvent){}

          public void downloadCompleted (WebBrowserEvent webBrowserEvent)
          {
            // The history flags are read again after every completed download, so the buttons
            // match what the browser can currently do.
            jBackButton.setEnabled (webBrowser.isBackEnabled ());
            jForwardButton.setEnabled (webBrowser.isForwardEnabled ());
    
                        // Update URL
            URL currentUrl = webBrowser.getURL();
            // The null check leaves the address text as it was when the browser reports no current
            // URL.
            if(currentUrl != null){
              urlPanel.setURL(currentUrl.toString());
            }
    
          }
    
          public void downloadProgress (WebBrowserEvent webBrowserEvent) {}
    
          public void downloadError (WebBrowserEvent webBrowserEvent) {}
          public void documentCompleted (WebBrowserEvent webBrowserEvent) {}
          public void titleChange (WebBrowserEvent webBrowserEvent) {}
          public void statusTextChange (WebBrowserEvent webBrowserEvent) {}
          public void windowClose (WebBrowserEvent webBrowserEvent) {}
        });
    
        jStopButton.addActionListener (new ActionListener ()
        {
          public void actionPerformed (ActionEvent actionEvent)
          {
            webBrowser.stop ();
          }
        });
    
        jRefreshButton.addActionListener (new ActionListener ()
        {
          public void actionPerformed (ActionEvent actionEvent)
          {
            webBrowser.refresh ();
          }
        });
    
        jForwardButton.addActionListener (new ActionListener ()
        {
          public void actionPerformed (ActionEvent actionEvent)
          {
            webBrowser.forward ();
          }
        });
    
        jBackButton.addActionListener (new ActionListener ()
        {
          public void actionPerformed (ActionEvent actionEvent)
          {
            webBrowser.back ();
          }
        });
    
      // addGoActionListener registers this listener for both a Go click and Enter in the text
      // field, so both paths go through loadURL.
      urlPanel.addGoActionListener (new ActionListener (){
        public void actionPerformed(ActionEvent actionEvent){
          loadURL(urlPanel.getURL ());
        }
      });
      

      }
      else
      {
        Log.fatal ("Could not create native WebBrowser component!");
        // Without a browser component, every control is disabled so nothing can call into a
        // missing browser.
        jBackButton.setEnabled (false);
        jForwardButton.setEnabled (false);
        jRefreshButton.setEnabled (false);
        jStopButton.setEnabled (false);
        urlPanel.setEnabled(false);
        browserPanel.add (new JLabel ("<b>Sorry, no supported browser could be found on your system</b>" +
                                      "<br>Supported browsers by system are:<br>" +
                                      "<ul>" +
                                        "<li>Windows: IE or Mozilla</li>" +
                                        "<li>Linux: Mozilla</li>" +
                                        "<li>Sun: Mozilla</li>" +
                                        "<li>Mac OS X: Webkit (Safari)</li>" +
                                      "</ul>"), BorderLayout.CENTER);
      }
    }

    BorderFactory.addInnerSpaceWE(urlPanel);
    
    // Buttons are added left to right in the order forward, back, refresh, stop, followed by the
    // address panel.
    JToolBar toolBar = new JToolBar (JToolBar.HORIZONTAL);
    toolBar.setFloatable (true);
    toolBar.add (jForwardButton);
    toolBar.add (jBackButton);
    toolBar.addSeparator ();
    toolBar.add (jRefreshButton);
    toolBar.add (jStopButton);
    toolBar.addSeparator();
    toolBar.add(urlPanel);
    getContentPane ().add (toolBar, BorderLayout.NORTH);
    getContentPane ().add (browserPanel, BorderLayout.CENTER);

    // Both placeholders are invisible, and BorderLayout gives no space to invisible children, so
    // the EAST and WEST regions are filled but take up no width.
    getContentPane ().add (createToolbarBlockingPanel(), BorderLayout.EAST);
    getContentPane ().add (createToolbarBlockingPanel(), BorderLayout.WEST);

    setPreferredSize (new Dimension (200, 200));
  }

  //-----------------------------------------------------------

  private JPanel createToolbarBlockingPanel ()
  {
    JPanel emptyPanel = new JPanel ();
    emptyPanel.setVisible (false);
    return emptyPanel;
  }

  //-----------------------------------------------------------

  public void setURL (String url)
  {
    // Unlike loadURL, this method does no guessing, so text without a scheme fails to parse; the
    // failure is only logged. Nothing happens at all when there is no browser.
    try
    {
      if (webBrowser != null)
        webBrowser.setURL (new URL(url));
    }
    catch (MalformedURLException e)
    {
      Log.error ("Malformed URL : " + url, e);
    }
  }

  //-----------------------------------------------------------

  void loadURL(String url)
  {
    // A null address produces a warning dialog instead of an exception.
    if (url == null)
    {
      JOptionPane.showMessageDialog (this, "The given URL is NULL:", "Warning", JOptionPane.WARNING_MESSAGE);
    }
    else
    {
      URL curUrl = null;
      try
      {
        // Check if this is a local file?
        File[] roots = File.listRoots ();
        // Local files are detected by a case-insensitive prefix match against each filesystem
        // root. On Windows, "C:\docs\a.html" starts with "c:\" and becomes a file: URL. On Unix
        // the root "/" matches any absolute path.
        for (int i = 0; i < roots.length; i++)
        {
          if (url.toLowerCase ().startsWith (roots[i].toString ().toLowerCase ()))
          {
            File curLocalFile = new File (url);
            curUrl = curLocalFile.toURL ();
            break;
          }
        }
        // If no root matched, the text is tried as a complete URL first, and a scheme is guessed
        // only if that fails.
        if (curUrl == null)
        {
          try
          {
            curUrl = new URL (url);
          }
          catch (MalformedURLException e)
          {
            if (url.toLowerCase ().startsWith ("ftp."))
              curUrl = new URL ("ftp://" + url);
            else if (url.toLowerCase ().startsWith ("gopher."))
              curUrl = new URL ("gopher://" + url);
            else
              curUrl = new URL ("http://" + url);
          }
        }
        webBrowser.setURL (curUrl);
       }
      catch (MalformedURLException mue)
      {
        // This outer catch also receives failures from the guessed-prefix attempts, so text that
        // no scheme can fix ends up here as a warning dialog.
        JOptionPane.showMessageDialog (this, "The given URL is not valid:" + url, "Warning", JOptionPane.WARNING_MESSAGE);
      }
    }
  }

}
