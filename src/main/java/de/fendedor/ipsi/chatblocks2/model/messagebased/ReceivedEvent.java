package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

import java.util.EventObject;

/**
 * The message may be null; the source must not be, as EventObject rejects a null source.
 */
public class ReceivedEvent extends EventObject
{

  private IChatMessage message;
  /**
   * Constructs a prototypical Event.
   *
   * @param source The object on which the Event initially occurred.
   * @throws IllegalArgumentException if source is null.
   */
  public ReceivedEvent(Object source, IChatMessage message)
  {
    super(source);
    this.message = message;
  }
  
  public IChatMessage getMessage()
  {
    return message;
  }

}
