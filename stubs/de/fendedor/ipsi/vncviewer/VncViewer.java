/*
 * Stand-in for the VNC viewer engine (the RFB client is not in the tree and is not rebuilt). It
 * opens no connection: it shows in the given pane that the remote desktop host:port is not
 * available in this build.
 */
package de.fendedor.ipsi.vncviewer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VncViewer {

    public VncViewer(JPanel pane, String host, int port, String password, String docID, Options options) {
        pane.removeAll();
        pane.setLayout(new BorderLayout());
        pane.add(new JLabel("Remote desktop " + host + ":" + port + (options.isViewOnly() ? " (view only)" : "")
                + " is not available in this build", JLabel.CENTER), BorderLayout.CENTER);
        // Sized here, as a remote screen would size it: the pane may sit in a tab not shown yet.
        pane.setSize(pane.getPreferredSize());
        pane.validate();
        pane.repaint();
    }
}
