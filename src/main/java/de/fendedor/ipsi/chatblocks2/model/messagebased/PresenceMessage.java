/*
 * Adds nothing to ChatMessage; it only marks the message as IPresenceMessage.
 */
package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;

public class PresenceMessage
  extends ChatMessage
  implements IPresenceMessage
{
}
