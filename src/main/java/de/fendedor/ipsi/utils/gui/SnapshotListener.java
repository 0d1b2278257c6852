/*
 * Called once each time a SnapshotTool finishes; the source's getScreenShot() is null when the
 * user cancelled.
 */
package de.fendedor.ipsi.utils.gui;

import java.util.EventListener;

/**
 * Gets told when a SnapshotTool has finished, with a shot or cancelled.
 */
public interface SnapshotListener extends EventListener
{
  void snapshotObtained(SnapshotEvent event);
}
