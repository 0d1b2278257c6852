/*
 * Answers a finished snapshot by opening a save dialog and writing the shot to the chosen path
 * through ImageUtilities.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.image.BufferedImage;

import javax.swing.JFileChooser;

/**
 * Saves each shot as a JPEG file that the user chooses.
 */
public class CreateFileListener implements SnapshotListener
{
  public void snapshotObtained(SnapshotEvent event)
  {
    BufferedImage shot = ((SnapshotTool) event.getSource()).getScreenShot();
    // A null shot means the tool was cancelled, so no dialog is shown.
    if (shot == null)
      return;
    JFileChooser chooser = new JFileChooser();
    if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
      ImageUtilities.bufferedImageToFile(shot, chooser.getSelectedFile().getPath());
  }
}
