/*
 * Callback for each message received; AbstractChatModel's implementation appends it to its list.
 */
package de.fendedor.ipsi.chatblocks2.model.messagebased;

public interface ReceivedListener
{
  public void messageReceived(ReceivedEvent event);
}
