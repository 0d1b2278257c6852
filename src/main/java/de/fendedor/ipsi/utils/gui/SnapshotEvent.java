/*
 * Carries only its source. Listeners cast getSource() back to SnapshotTool and read the shot from
 * it.
 */
package de.fendedor.ipsi.utils.gui;

import java.util.EventObject;

/**
 * Sent by a SnapshotTool, its source, when it has finished; the tool holds the shot.
 */
public class SnapshotEvent extends EventObject
{
  public SnapshotEvent(SnapshotTool source)
  {
    super(source);
  }
}
