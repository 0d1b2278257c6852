/*
 * Places content under a DockedTitlePanel title bar: the panel uses a BorderLayout with the title
 * bar at the north and an inner content pane at the center. Callers add components through
 * getContentPane, because the overridden addImpl throws on any direct add; the constructor reaches
 * the layout only through super.addImpl. Title text and title bar buttons are handled by the
 * DockedTitlePanel.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A titled panel is a component with a title bar {@link DockedTitlePanel}.
 */
public class TitledPanel extends JPanel {

	
  protected DockedTitlePanel titlePanel;
  private JPanel contentPane;
  
  public TitledPanel() {
  	this(null);
  }
  
  public TitledPanel(String title) {
  	super(new BorderLayout());
  	titlePanel = new DockedTitlePanel(null, title);
  	contentPane = new JPanel(new BorderLayout());
  	// Not opaque, so this panel's background shows behind the content.
  	contentPane.setOpaque(false);
  	super.addImpl(titlePanel, BorderLayout.NORTH, -1);
  	super.addImpl(contentPane, BorderLayout.CENTER, -1);
  }
  
  /**
   * Container's add methods all end in addImpl, so this blocks every direct add after construction
   * and points callers to getContentPane.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
  	throw new IllegalAccessError("Use getContentPane().add()" );
  }

  public TitledPanel(String title, Component component) {
  	this(title, component, true);
  }
  
  /**
   * windowStyle is passed to the title bar, and the two-argument constructor uses true; a null
   * component leaves the content pane empty.
   */
  public TitledPanel(String title, Component component, boolean windowStyle) {
  	this(title);
  	if(component != null)
  		getContentPane().add(component);
  	getTitlePanel().setWindowStyle(windowStyle);
  }

  public JPanel getContentPane() {
  	return contentPane;
  }

  public DockedTitlePanel getTitlePanel() {
  	return titlePanel;
  }
  
  public String getTitle() {
  	return titlePanel.getTitle();
  }
  
  public void setTitle(String title) {
  	titlePanel.setTitle(title);
  }
  
  public void setCenterComponent(Component component) {
  	// add without a constraint in the constructor also lands in this BorderLayout center.
  	getContentPane().add(component, BorderLayout.CENTER);
  }
    
  public static void main(String[] args) {
  	
  	TestFrame testFrame = new TestFrame();
  	
  	final TitledPanel titledPanel = new TitledPanel("Hi");
  	
		// One listener serves both buttons and takes the clicked one from the event source, so
		// each button removes itself from the title bar when pressed.
		ActionListener actionListener = new ActionListener() {
	  	
  		public void actionPerformed ( ActionEvent e ) {
  			JButton button = (JButton) e.getSource();
  			titledPanel.getTitlePanel().removeButton(button);
  		}
	  	
  	};
    // Each button gets separate icons for its normal, pressed and rollover states.
    JButton button1 = new JButton(ImageUtilities.getImageIcon("de/fendedor/ipsi/suite/res/small-expand.gif", titledPanel));
    button1.setPressedIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/suite/res/small-expand-pressed.gif", titledPanel));
    button1.setRolloverIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/suite/res/small-expand-rollover.gif", titledPanel));
    button1.addActionListener(actionListener);
    
    JButton button2 = new JButton(ImageUtilities.getImageIcon("de/fendedor/ipsi/suite/res/small-expand.gif", titledPanel));
    button2.setPressedIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/suite/res/small-expand-pressed.gif", titledPanel));
    button2.setRolloverIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/suite/res/small-expand-rollover.gif", titledPanel));
    button2.addActionListener(actionListener);
    
    titledPanel.getTitlePanel().addButton(button1);
    titledPanel.getTitlePanel().addButton(button2);
  	
  	testFrame.addTestComponent(titledPanel);
  	testFrame.show();
  	
  }

	
}
