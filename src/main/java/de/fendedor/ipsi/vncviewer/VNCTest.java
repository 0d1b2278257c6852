/*
 * Opens a TestFrame holding one empty JPanel, with no further setup or behavior.
 */
package de.fendedor.ipsi.vncviewer;

import de.fendedor.ipsi.utils.gui.TestFrame;

import javax.swing.JPanel;

public class VNCTest
{
    public VNCTest()
    {
    }
    
    public static void main ( String [] args )
    {
        JPanel pane = new JPanel();
        TestFrame tf = new TestFrame();
        tf.addTestComponent(pane);
        tf.show();
    }
}
