package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Selection;

/**
 * Interface for the commands affecting an whole {@link de.fendedor.ipsi.whiteboard.Selection} of
 * {@link de.fendedor.ipsi.whiteboard.Stuff} elements.
 */
public interface ISelectionCommand {
  /**
   * The selection this command acts on as a whole.
   */
  public Selection getSelection();
}
