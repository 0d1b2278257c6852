/*
 * Builds a small test window with a text field, a check box and a button bound to a
 * ScreenshotAction, taking the three labels from the resource bundle
 * de.fendedor.ipsi.utils.gui.res.gui. The look and feel is set before any component is created,
 * and the check box decides whether the action is given the frame to hide or null.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ResBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestSnapshot {
	
  public static void main(String[] args) {
  	
  	String tField = ResBundle.getString("de.fendedor.ipsi.utils.gui.res.gui", "greet");
  	String but =  ResBundle.getString("de.fendedor.ipsi.utils.gui.res.gui", "screen");
  	String box =  ResBundle.getString("de.fendedor.ipsi.utils.gui.res.gui", "box");
    CreateFileListener fileListener = new CreateFileListener();
	  TestFrame.initLookAndFeel();
	  
  	final TestFrame frame = new TestFrame();
    JTextField textField = new JTextField(tField, 20);
    final JCheckBox checkBox = new JCheckBox(box, false);
    final ScreenshotAction action = new ScreenshotAction(null, fileListener, but);
    // The box state is read on each toggle, so the action holds the frame only while the box is
    // checked.
    checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(checkBox.isSelected()) {
					action.setFrameToBeHidden(frame);
				} else {
					action.setFrameToBeHidden(null);
				}
			}
    });
    JButton button = new JButton(action);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(textField, BorderLayout.CENTER);
    panel.add(button, BorderLayout.SOUTH);
    panel.add(checkBox, BorderLayout.NORTH);
    frame.addTestComponent(panel);
    frame.show();
  }
}
