package de.fendedor.ipsi.chatblocks2.model.messagebased;

/**
 * A class implementing this interface notifies listeners about received
 * chat messages
 */
public interface IMessageReceiver
{

  /**
   * Adds the specified receivedlistener to receive received
   * events from this receiver
   *
   * @param listener the Receivedlistener.
   */
  public void addReceivedListener(ReceivedListener listener);

  /**
   * Removes the specified receivedlistener so it no longer receives received
   * events from this receiver
   *
   * @param listener the Receivedlistener.
   */
  public void removeReceivedListener(ReceivedListener listener);

}
