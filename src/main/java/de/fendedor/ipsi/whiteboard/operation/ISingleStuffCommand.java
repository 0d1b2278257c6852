package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Stuff;

/**
 * Interface for the commands affecting a single {@link de.fendedor.ipsi.whiteboard.Stuff} element.
 */
public interface ISingleStuffCommand {
  /**
   * The single element this command acts on.
   */
  public Stuff getStuff();

  /**
   * Identifier of that element.
   */
  public String getStuffID();
}
