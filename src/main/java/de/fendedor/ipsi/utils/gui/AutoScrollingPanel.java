package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * AutoScrollingPanel implements a panel that displays an HTML page and scrolls
 * down the page automatically.
 */
public class AutoScrollingPanel
    extends HelpPanel {

  /**
   * Set to null by stopScrolling, so after a stop this panel holds no thread to start.
   */
  private ScrollingThread scrollTimer;
  private LoadedListener loadedListener;

  /**
   * Creates a new <code>AutoScrollingPanel</code> which displays the given
   * HTML document and scrolls down the page automatically.
   *
   * @param helpURL a relative url to a help HTML document.
   * @param loadedActionListener an ActionListener to be informed when the page
   *      has been loaded or null.
   */
  public AutoScrollingPanel(String helpURL, ActionListener loadedActionListener) {
    // Both scroll bars are hidden, so the view moves only through scroll(), one pixel at a time.
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    ScrollListener scrollListener = new ScrollListener();
    // The thread is created here but runs only once startScrolling is called.
    scrollTimer = new ScrollingThread(scrollListener);

    if (loadedActionListener != null) {
      loadedListener = new LoadedListener();
      loadedListener.setLoadActionListener(loadedActionListener);
      // Attached before showPage so the first change of the page property is not missed.
      getEditorPane().addPropertyChangeListener(loadedListener);
    }

    /* show the URL */

    showPage(helpURL);
  }

  /**
   * @return an initialized, non-opaque <code>JEditorPane</code> with the
   *      loaded listener attached. If the preferred size cannot be computed,
   *      a size of 20x20 is used.
   */
  protected JEditorPane createEditorPane() {
    JEditorPane editorPane = new JEditorPane() {
      public Dimension getPreferredSize() {
        Dimension dim = null;

        try {
          dim = super.getPreferredSize();
        }
        catch (Exception e) {
          Log.debug("EditorPane cannot compute preferred size: " + e.getMessage());
          dim = new Dimension(20, 20);
        }

        return dim;
      }
    };
    // loadedListener is still null unless the constructor has already assigned it. Swing ignores a
    // null listener, so the constructor attaches it itself.
    editorPane.addPropertyChangeListener(loadedListener);
    editorPane.setOpaque(false);
    return editorPane;
  }

  /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

  private class ScrollingThread
  extends Thread {

    /**
     * Volatile because stopScrolling may write it from another thread while run() reads it.
     */
    private volatile boolean running = true;
    private ScrollListener scrollListener;

    public ScrollingThread(ScrollListener scrollListener) {
      this.scrollListener = scrollListener;
      setPriority(Thread.MAX_PRIORITY);
    }

    public void run() {
      // Waits 2000 ms before the first step, then moves one pixel every 40 ms, about 25 pixels per
      // second.
      pause(2000);
      while (running) {
        pause(40);
        // Checked again after the pause so that no step follows a stop that came during the sleep.
        // The step itself reads and scrolls the editor pane, so it runs on the event thread.
        if (running) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              scrollListener.scroll();
            }
          });
        }
      }
    }

    /**
     * An interrupt only cuts the pause short. The thread keeps running until the flag is cleared.
     */
    private void pause(int duration) {
      try {
        sleep(duration);
      }
      catch (InterruptedException ie) {
        // ignore
      }
    }
  }

  public void startScrolling() {
    scrollTimer.start();
  }

  public void stopScrolling() {
    if (scrollTimer != null) {
      // The thread ends after its current pause. Nulling the field makes a second call do nothing.
      scrollTimer.running = false;
      scrollTimer = null;
    }
  }

  /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

  private class ScrollListener
      implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      scroll();
    }

    private void scroll() {
      Rectangle visible = getEditorPane().getVisibleRect();
      Dimension view = getEditorPane().getPreferredSize();
      // At the bottom the visible rectangle ends at the view height, e.g. y 380 plus height 120
      // against a preferred height of 500. A page shorter than the viewport ends beyond it.
      if (visible.getMaxY() >= view.getHeight()) {
        stopScrolling();
      }
      else {
        // without checking we would fall down into an endless loop
        // -> if scrollbar at bottom -> stop
        visible.translate(0, 1);
        getEditorPane().scrollRectToVisible(visible);
      }
    }
  }

  /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

  /**
   * A <code>LoadedListener</code> listens to changes in the <code>page</code>
   * property of the editor pane and informs the attached ActionListener once,
   * then removes itself.
   */
  private class LoadedListener implements PropertyChangeListener {

    private ActionListener loadActionListener;

    /**
     * Creates a new <code>LoadedListener</code> with no attached ActionListener.
     */
    public LoadedListener() {
    }

    public void setLoadActionListener(ActionListener loadActionListener) {
      this.loadActionListener = loadActionListener;
    }

    public void propertyChange(PropertyChangeEvent pce) {
      // Any page change counts. The listener reports the first one and then detaches.
      if (pce.getPropertyName().equals("page")) {

        if (loadActionListener != null) {
          loadActionListener.actionPerformed(
              new ActionEvent(AutoScrollingPanel.this,
                              1,
                              "pageLoaded"));
        }

        JEditorPane editorPane = (JEditorPane) pce.getSource();
        editorPane.removePropertyChangeListener(this);
      }
    }
  }
}
