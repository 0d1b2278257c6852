package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

/**
 * A class implementing this interface can send chat messages
 */
public interface IMessageSender
{
  /**
   * Sends a message
   *
   * @param message the message, that needs to be send.
   */
  public void sendMessage(IChatMessage message);
}
