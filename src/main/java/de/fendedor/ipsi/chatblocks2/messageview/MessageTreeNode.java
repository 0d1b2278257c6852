package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * extends a DefaultMutableTreeNode by a MessageSelection so that the message
 * can be visualized.
 */
public class MessageTreeNode extends DefaultMutableTreeNode
{

  /**
   * Idee dahinter: Statt Message als UserObject, vgl.
   * DefaultMutableTreeNode, benutze MessageSelection.
   * Hier wird beim Erzeugen eine Verbindung Selection->Node
   * gelegt.
   */
  public MessageTreeNode(MessageSelection messageSelection) {
    super(messageSelection);
    // Links the selection back to its node so getTreeNode finds it. The selection must not be
    // null.
    messageSelection.setTreeNode(this);
  }

  public IChatMessage getMessage() {
      return getMessageSelection().getMessage();
  }

  public MessageSelection getMessageSelection() {
      return (MessageSelection) userObject;
  }


  public String toString(){
    // The root's selection has a null message, so it shows as empty text.
    if (getMessage() != null)
      return getMessage().getMessageText();
    else
      return "";
  }

}
