/*
 * Address bar made of a label, a text field and a Go button in a BorderLayout, where clicking Go
 * and pressing Enter in the field notify the same listeners.
 */
package de.fendedor.ipsi.concertchat.applications.jdicBrowser;

import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class URLPanel extends JPanel 
{
  /**
   * The label is created without text, so its WEST slot shows nothing.
   */
  JLabel jAddressLabel = new JLabel ();
  JTextField jAddressTextField = new JTextField ();
  JButton jGoButton = new JButton("Go", ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/right.gif", this));

  public URLPanel(){
    super(new BorderLayout());
    jGoButton.setToolTipText ("Load the given URL");
    add (jAddressLabel, BorderLayout.WEST);
    add (jAddressTextField, BorderLayout.CENTER);
    add (jGoButton, BorderLayout.EAST);
  }

  public String getURL(){
    return jAddressTextField.getText();
  }

  public void setURL(String url){
    jAddressTextField.setText(url);
  }
  
  /**
   * The listener is attached to both components, so it must be detached through
   * removeGoActionLostener to remove it from both.
   */
  public void addGoActionListener(ActionListener l){
    jGoButton.addActionListener (l);
    jAddressTextField.addActionListener(l);
  }

  public void removeGoActionLostener(ActionListener l){
    jGoButton.removeActionListener (l);
    jAddressTextField.removeActionListener(l);
  }
}
