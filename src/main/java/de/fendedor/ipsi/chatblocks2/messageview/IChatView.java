/*
 * Contract for a chat view: a logical name, an icon and a description for display, the message
 * list model it shows, whether incoming messages are selected, and a colour schema with an on/off
 * switch.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import javax.swing.Icon;

public interface IChatView {

  String getLogicalName();

  Icon getChatViewIcon();

  String getChatViewDescription();

  void setChatListModel(IMessageListModel listModel);

  boolean isSelectIncomingMessage();

  void setSelectIncomingMessage(boolean selectIncoming);

  void setColorSchema(UserColorsSchema colorsSchema);

  void setColorSchemaUse(boolean use);

}
