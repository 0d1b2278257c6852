/*
 * Provides a JFrame for trying out a single component: the component fills the center of a
 * BorderLayout content pane, show packs the frame to its contents before displaying it, and
 * closing the frame exits the program. initLookAndFeel is a separate static step that switches to
 * a custom look and feel named by a system property; call it before building components.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.SystemUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/** <p>Description: A frame usefull for testing components individually.</p>
  *
  */

public class TestFrame extends JFrame {


  public TestFrame(String title) throws HeadlessException {
    super(title);
    getContentPane().setLayout(new BorderLayout());
    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }

  public TestFrame() throws HeadlessException {
    this("");
  }

  /** Initializes a look & feel independent from other look & feel settings.
    */
  public static void initLookAndFeel () {
    //For Mac, the default look & feel is kept
    if ( SystemUtilities.isMacPlatform() ){
      Log.debug("It's running on Mac OS --> USING DEFAULT LOOK & FEEL");
      return;
    }
    
    // The property ipsi.plaf.custom overrides the class name; without it the class named here is
    // used.
    String plafClassName = SystemProperties.getProperty("ipsi.plaf.custom", "de.fendedor.ipsi.plaf.ConcertLookAndFeel");

    String currentLnFclassName = UIManager.getLookAndFeel().getClass().getName();

    // Nothing to do when that class is already the active look and feel.
    if(currentLnFclassName.equals(plafClassName))
      return;
    
    try {
      // Loaded and instantiated by reflection with its no-argument constructor, so any LookAndFeel
      // subclass on the classpath can be named.
      Class plafClass = Class.forName(plafClassName);
      UIManager.setLookAndFeel((LookAndFeel)plafClass.newInstance());
      // Save loaded class loader into UIDefaults.
      // UIDefaults.getUI(JComponent) will use this class loader
      // to load the respective UI class.
      UIManager.getLookAndFeelDefaults().put("ClassLoader", TestFrame.class.getClassLoader());
      Log.info("Using custom Look&Feel: " + plafClassName);
    }
    catch (ClassNotFoundException exc) {
      // Each failure is only logged at debug level, and the previous look and feel stays in
      // effect.
      Log.debug("Couldn't initialize Concert L&F: " + exc.getMessage());
    }
    catch (UnsupportedLookAndFeelException exc) {
      Log.debug("Couldn't initialize Concert L&F: " + exc.getMessage());
    }
    catch (InstantiationException exc) {
      Log.debug("Couldn't initialize Concert L&F: " + exc.getMessage());
    }
    catch (IllegalAccessException exc) {
      Log.debug("Couldn't initialize Concert L&F: " + exc.getMessage());
    }
    catch (RuntimeException exc){
      Log.debug("Couldn't initialize Concert L&F: " + exc.getMessage());
    }
  }


  public void addTestComponent (Component component) {
    getContentPane().add(component, BorderLayout.CENTER);
  }

  public void show () {
    // pack sizes the frame to the preferred sizes of its contents before the inherited show
    // displays it.
    pack();
    super.show();
  }


  public static void showTestFrame (Component testComponent) {
    // The frame is titled with the component's class name.
    TestFrame testFrame = new TestFrame(testComponent.getClass().getName());
    testFrame.addTestComponent(testComponent);
    testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    testFrame.show();
  }
	
}
