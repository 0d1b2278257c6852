package de.fendedor.ipsi.utils.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class displays a progressbar bullettin board which shows a progress desciption and the
 * current step description. This pane must be explicitly startet and stopped.
 */
public class ProgressPane extends JPanel {
  /**
   * Label that displays the current process description.
   */
  private JLabel titleLabel;

  /**
   * Label that displays the description of the current progress step.
   */
  private JLabel descriptionLabel;

  /**
   * Progress model.
   */
  private ProgressModel model;

  /**
   * Listener that reacts to events of the progress model.
   */
  private ActionListener activeListener;

  /**
   * Listener that is informed if a step has been done.
   */
  private ChangeListener progessListener;

  /**
   * The progress bar.
   */
  private JProgressBar progressBar;

  /**
   * Constructs a pane based on a model.
   * 
   * @param progressModel the model to use
   */
  public ProgressPane(ProgressModel progressModel) {
    model = progressModel;

    activeListener = new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // Any command other than STARTED is treated as the end of the process.
        if (e.getActionCommand().equals(ProgressModel.STARTED))
          doStart();
        else
          doEnd();
      }
    };

    progessListener = new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        // On the last stepDone this runs before the FINISHED event, whose doEnd calls
        // progressFinished, so the listener only removes itself here.
        if (model.getValue() >= model.getMaximum()) {
          model.removeChangeListener(this);
        } else
          descriptionLabel.setText(model.getCurrentStepDescription());
      }
    };

    // Only the start/stop listener is attached here; step changes are followed only between
    // STARTED and the end.
    model.addActionListenerListener(activeListener);

    setLayout(new ProgressLayout());
    setOpaque(false);

    JPanel panel = new JPanel(new BorderLayout());
    // A single space keeps each label one line high before any text arrives.
    descriptionLabel = new JLabel(" ");
    titleLabel = new JLabel(" ");

    panel.setOpaque(true);
    descriptionLabel.setOpaque(false);
    titleLabel.setOpaque(false);

    panel.add(titleLabel, BorderLayout.NORTH);
    panel.add(descriptionLabel, BorderLayout.CENTER);
    // Sharing the model lets the bar follow the value with no listener of its own.
    progressBar = new JProgressBar(model);
    panel.add(progressBar, BorderLayout.SOUTH);
    panel.setBorder(BorderFactory.createLineBorder(Color.black));

    BorderFactory.addInnerSpaceNWSE(panel, false);
    add(panel);
  }

  /**
   * Returns the progress model.
   * 
   * @return the progress model
   */
  public ProgressModel getModel() {
    return model;
  }

  /**
   * Returns the progress bar.
   * 
   * @return the progress bar
   */
  public JProgressBar getProgressBar() {
    return progressBar;
  }

  /**
   * Default implementation of the end process action. Removes the change listener and calls the
   * progressFinished method.
   * 
   * @see #progressFinished()
   */
  protected void doEnd() {
    model.removeChangeListener(progessListener);
    progressFinished();
  }

  /**
   * Default implementaton of the start process acton. Sets the current process desciption to the
   * title lable and starts the progressStart method.
   * 
   * @see #progressStarted()
   */
  protected void doStart() {
    // Labels are filled from the model because startProgress and startStep run before this
    // listener sees STARTED.
    titleLabel.setText(model.getCurrentProcessDescription());
    descriptionLabel.setText(model.getCurrentStepDescription());
    model.addChangeListener(progessListener);
    progressStarted();
  }

  /**
   * Processing starts. Use this method as a hook for own actions. This method is invoked in the AWT
   * thread.
   */
  protected void progressStarted() {
  }

  /**
   * Processsing of the model has finished. Use this method as a hook for own actions. This method
   * is invoked in the AWT thread.
   * 
   */
  protected void progressFinished() {
  }

  /**
   * Returns the listener used to notify the pane about start and end. AFTER starting you must inform
   * the pane about the start:
   * 
   * <pre>
   * progressPane.getActiveListener().actionPerformed(new ActionEvent(Object source,
   *     ActionEvent.ACTION_PERFORMED, ProgressModel.STARTED));
   * </pre>
   * 
   * After finishing you must inform the progess pane about it.
   * 
   * @return the listener
   */
  public ActionListener getActiveListener() {
    return activeListener;
  }

  /**
   * Lays out the one component in the middle of the parent using preferred size.
   */
  protected static class ProgressLayout implements LayoutManager {
    private static int WIDTH = 200;

    /**
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {
      // Takes the size of the pane's own parent, so the pane must be inside a container before it
      // is laid out.
      return parent.getParent().getSize();
    }

    /**
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
      // The layout handles exactly one child, at index 0.
      Component panel = parent.getComponent(0);
      return panel.getPreferredSize();
    }

    /**
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(Container parent) {
      Dimension parentSize = parent.getSize();
      Component panel = parent.getComponent(0);
      Dimension panelSize = panel.getPreferredSize();

      // Panel is at least 200 pixels wide and centred. Example: parent 600x400, panel 150x60 gives
      // width 200, x 200, y 170; a smaller parent gives negative offsets.
      int width = Math.max(panelSize.width, WIDTH);
      int x = (parentSize.width - width) / 2;
      int y = (parentSize.height - panelSize.height) / 2;

      panel.setBounds(x, y, width, panelSize.height);
    }
  }

  public static void main(String[] args) {
    final ProgressModel model = new ProgressModel(10);
    final ProgressPane pane = new ProgressPane(model);
    final Thread counter = new Thread() {

      public void run() {
        for (int i = 0; i < 10; i++) {
          model.startStep("Step " + i);
          pause();
          model.stepDone();
        }
      }

      private synchronized void pause() {
        try {
          // Pauses about one second per step; an interrupt only shortens the pause.
          wait(1000);
        } catch (InterruptedException e) {
          // Nothing to do
        }
      }
    };

    TitledPanel panel = new TitledPanel("Test");
    panel.getContentPane().add(pane, BorderLayout.CENTER);
    TestFrame.showTestFrame(panel);
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        // Starts the progress before the counter, so the change listener is attached before the
        // first step.
        model.startProgress("Test Progress");
        counter.start();
      }
    });
  }
}
