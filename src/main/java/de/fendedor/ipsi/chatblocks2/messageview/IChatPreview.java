/*
 * Callback through which a chat preview is told that a message was received, given a single string
 * argument.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

public interface IChatPreview {

  void messageReceived(String icon);

}
