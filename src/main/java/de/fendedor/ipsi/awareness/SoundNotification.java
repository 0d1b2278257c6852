/*
 * Plays notification sounds by type. register maps a type name to a sound URL resolved against a
 * sounds folder built from the web server name, port and webapp path; play(type) looks that URL
 * up, and play(URL) loads an AudioClip once per URL string and caches it for later plays. Both
 * maps live on a lazily created singleton, while the folder URL is built once and kept in a static
 * field. Failures in URL building or playback are logged, not thrown. The main method is a manual
 * test harness with a play button that prints focus, hierarchy, component and window focus events.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.WebResourceBundleClassLoader;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Ein Webframework.SoundProxy (hopefully), um einfach Notification Sounds abspielen zu koennen.
 */
public class SoundNotification
{
  /**
   * System property holding the sounds path relative to the webapp; "sounds/" is used when it is
   * unset.
   */
  public static final String SOUND_RELATIVE_PATH_KEY = "ipsi.sounds.path";
  
  private static URL soundsFolderURL = null;
  
  // ---------- singleton ----------
  private static SoundNotification singleton = null;
  /**
   * Synchronized on the class, so concurrent first calls create a single instance.
   */
  private static synchronized SoundNotification getSingleton()
  {
    if (singleton == null)
      singleton = new SoundNotification();
    return singleton;
  }
  // ---------- .singleton ----------
  
  private HashMap soundsMap = new HashMap();
  /**
   * AudioClips keyed by the external string form of their URL, so each sound file is loaded only
   * once.
   */
  private HashMap clipMap = new HashMap();
  
  /**
   * Associates a notification type with a concrete sound fileName.
   */
  public static void register(String notificationType, final String soundFileName)
  {
    try
    {
      URL url = getSoundsFolderURL(); // this is the base URL
      // Resolved relative to the folder URL, so the folder path needs a trailing slash: base
      // .../sounds/ with "knock.wav" gives .../sounds/knock.wav, while without the slash the last
      // folder segment would be replaced. If the folder URL is null, a bare file name has no
      // protocol and fails here with a MalformedURLException, which is only logged.
      url = new URL(url, soundFileName);    // concatenate sound name to it
      // Registering the same type again replaces the earlier URL.
      getSingleton().soundsMap.put(notificationType, url);
    }
    catch (MalformedURLException e)
    {
      Log.debug("Cannot instantiate sound for "+notificationType+" with fileName "+soundFileName+". "+e.getMessage());
    }
  }
  
  /**
   * Notifies cresponding sounds using the specified notification type.
   */
  public static void play(String notificationType)
  {
    URL soundURL = (URL)getSingleton().soundsMap.get(notificationType);
    // Types that were never registered are silently ignored.
    if (soundURL != null)
      play(soundURL);
  }
  
  /**
   * Returns the URL of the sounds folder, built once from the webserver settings.
   */
  public static synchronized URL getSoundsFolderURL()
  {
    // Built on the first call; if construction fails the field stays null, so the next call tries
    // again.
    if (soundsFolderURL == null)
    {
      // create URL to sounds folder
      String webServerName = WebResourceBundleClassLoader.getWebserverName();
      String webServerPort = WebResourceBundleClassLoader.getWebserverPort();
      String appPath = WebResourceBundleClassLoader.getWebappPath();
      String soundsPath = SystemProperties.getProperty(SOUND_RELATIVE_PATH_KEY, "sounds/");
      String urlSpec = "http://"+webServerName+":"+webServerPort+appPath+soundsPath;
      try
      {
        soundsFolderURL = new URL(urlSpec);
      }
      catch (MalformedURLException e)
      {
        Log.error("URL of the properties misconfigured: "+e.getMessage());
        Log.error("  complete url:   "+urlSpec);
        Log.error("  webserver name: "+webServerName);
        Log.error("  webserver port: "+webServerPort);
        Log.error("  webapp path:    "+appPath);
        Log.error("  resource path:  "+soundsPath);
      }
    }
    return soundsFolderURL;
  }
  
  /**
   * Plays the specified sound.
   */
  public static synchronized void play(URL soundURL)
  {
    try
    {
      // The method is synchronized on the class, so checking and filling the clip cache cannot
      // interleave between callers.
      AudioClip clip = (AudioClip)getSingleton().clipMap.get(soundURL.toExternalForm()); // try cached clip
      if (clip == null)
      {
        clip = Applet.newAudioClip(soundURL);   // load and instantiate sound file
        getSingleton().clipMap.put(soundURL.toExternalForm(), clip);
      }
      
      // A cached clip is reused, and AudioClip.play restarts it from the beginning each time.
      clip.play();
    }
    catch (Exception e)
    {
      // Any exception, including a failed load or a null URL, ends here and is only logged, so
      // playback problems never reach the caller.
      Log.error("Cannot play sound "+soundURL+" - "+e.getMessage());
    }
  }
  
  
  
  
  // --------------------
  // - main (test) -
  // --------------------
  public static void main(String[] args)
  {
    // Manual test: pressing the button plays a local wav file through play(URL) and prints its
    // URL.
    JButton play = new JButton("play");
    final JTextArea area = new JTextArea("test");
    play.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try
          {
            File file = new File("C:/example/Work/backup/L3/sounds/knockknock.wav");
            URL url = file.toURL();
            System.out.println("soundURL = "+url.toExternalForm());
            play(url);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      });

    // One listener shared by the button, panel and text area prints focus gains and losses,
    // including the opposite component and whether the loss is temporary.
    FocusAdapter focusListener = new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        System.out.println("gained "+e.getComponent());
      }
      public void focusLost(FocusEvent e)
      {
        System.out.println("lost "+e.getComponent());
        System.out.println("     e.getOppositeComponent() = "+e.getOppositeComponent() );
        System.out.println("     e.isTemporary() = "+e.isTemporary());
      }
    };

    JPanel panel = new JPanel(new BorderLayout());
    play.addFocusListener(focusListener);
    panel.addFocusListener(focusListener);
    area.addFocusListener(focusListener);
    panel.addHierarchyListener(new HierarchyListener()
    {
      public void hierarchyChanged(HierarchyEvent e)
      {
        System.out.println("e = "+e);
      }
    });
    panel.addComponentListener(new ComponentAdapter()
    {
      public void componentHidden(ComponentEvent e)
      {
        System.out.println("hidden: "+e.getComponent());
      }
      public void componentShown(ComponentEvent e)
      {
        System.out.println("shown: "+e.getComponent());
      }
    });
    panel.add(play, BorderLayout.CENTER);
    panel.add(area, BorderLayout.NORTH);
    TestFrame.showTestFrame(panel);

    // Also prints focus changes of the frame window that holds the panel.
    GUIUtilities.getJFrame(panel).addWindowFocusListener(new WindowFocusListener()
    {
      public void windowGainedFocus(WindowEvent e)
      {
        System.out.println("window gained = "+e);
      }
      public void windowLostFocus(WindowEvent e)
      {
        System.out.println("window lost = "+e);
      }
    });

  }
  // --------------------
  // .main (test)
  // --------------------
  
}
