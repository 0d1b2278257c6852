/*
 * Checks ConcertLookAndFeel in Swing: that installing it gives frames and components its UI
 * delegates and root-pane decoration, that switching to another look and feel drops them, and that
 * window snapping keeps the nearer of two edges. Each test runs its body through invokeAndWait, so
 * components are created and checked on the event dispatch thread; a failed assertion there comes
 * back as an InvocationTargetException and still fails the test.
 */
package de.fendedor.ipsi.plaf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

import de.fendedor.ipsi.utils.gui.TestFrame;

public class ConcertLookAndFeelTest {

    @Test
    public void frameShowsUnderTheLookAndFeel() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TestFrame.initLookAndFeel();
                assertTrue(UIManager.getLookAndFeel() instanceof ConcertLookAndFeel);

                JPanel panel = new JPanel();
                JButton button = new JButton("OK");
                JComboBox combo = new JComboBox(new String[] {"de", "en"});
                JSpinner spinner = new JSpinner();
                JTabbedPane tabs = new JTabbedPane();
                tabs.addTab("Chat", panel);
                panel.add(button);
                panel.add(combo);
                panel.add(spinner);
                TestFrame frame = new TestFrame("plaf");
                frame.addTestComponent(tabs);
                // The delegate checks run after the frame is shown, and dispose in finally
                // releases the window even when a check fails.
                frame.show();
                try {
                    assertTrue(frame.isShowing());
                    assertTrue(frame.getRootPane().getUI() instanceof ConcertRootPaneUI);
                    assertTrue(combo.getUI() instanceof ConcertComboBoxUI);
                    assertTrue(tabs.getUI() instanceof ConcertTabbedPaneUI);
                    assertTrue(spinner.getUI() instanceof ConcertSpinnerUI);
                    // The FRAME decoration style means the root pane's UI, not the platform, draws
                    // the frame's title bar and border.
                    assertTrue(frame.getRootPane().getWindowDecorationStyle() == JRootPane.FRAME);
                    BufferedImage image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    // Painting into an off-screen image runs the delegates' painting code without
                    // needing a visible screen.
                    frame.paint(image.createGraphics());
                } finally {
                    frame.dispose();
                }
            }
        });
    }

    @Test
    public void anotherLookAndFeelDropsTheConcertDelegatesAndBorders() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The look and feel in effect before is set again at the end, so later tests see
                // the one they expect.
                LookAndFeel previous = UIManager.getLookAndFeel();
                try {
                    UIManager.setLookAndFeel(new ConcertLookAndFeel());
                    assertTrue(new JButton().getUI() instanceof ConcertButtonUI);
                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                    assertFalse(new JButton().getUI() instanceof ConcertButtonUI);
                    // Switching to Metal must also replace the ScrollPane border default, not only
                    // the component delegates.
                    assertFalse(UIManager.getBorder("ScrollPane.border") instanceof ConcertBorders.ScrollPaneBorder);
                    UIManager.setLookAndFeel(previous);
                } catch (Exception e) {
                    // setLookAndFeel throws checked exceptions, which run() cannot declare, so
                    // they are rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * The window is asked to move with its left edge at x 106, which is 2 pixels right of near's
     * right edge (0 + 104) and 6 pixels right of far's (0 + 100); snapping must record the
     * connection to near only.
     */
    @Test
    public void closerWindowEdgeReplacesTheFartherSnapping() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame window = new JFrame();
                JFrame far = new JFrame();
                JFrame near = new JFrame();
                window.setBounds(300, 0, 100, 100);
                far.setBounds(0, 0, 100, 100);
                near.setBounds(0, 0, 104, 100);
                try {
                    // The returned location is not checked; the test looks only at the connections
                    // recorded in Snappings.
                    new WindowSnapping(0, 12).getSnappedLocation(window, Arrays.asList(new JFrame[] {far, near}),
                            new Point(106, 50));
                    assertTrue(Snappings.isConnectedTo(window, near, Snappings.RIGHT_SNAPPED));
                    assertFalse(Snappings.isConnectedTo(window, far, Snappings.RIGHT_SNAPPED));
                } finally {
                    window.dispose();
                    far.dispose();
                    near.dispose();
                }
            }
        });
    }
}
