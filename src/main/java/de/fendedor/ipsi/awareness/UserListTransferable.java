package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.TextTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A Transferable holding a List of Users with different flavors. Besides the text flavors of
 * TextTransferable the following flavor is implemented:
 * <ul>
 *   <li>UserListTransferable.userListFlavor
 * </ul>
 * <h3>UserListTransferable.userListFlavor</h3>
 * A JVM-local reference to a copy of the user list contained in the class TransferUserList.
 *
 * <h3>Text flavors</h3>
 * Plain text has the form "name1 (handle1), name2 (handle2), name3 (handle3)"; E.g.
 * "Anna Muster (amuster), Bernd Beispiel (bbeispiel)". HTML text contains the same entries
 * as an unordered list.
 */
public class UserListTransferable extends TextTransferable
{
  
  /**
   * Stays null if construction fails; the failure is logged only at debug level.
   */
  private static DataFlavor userListFlavor = null;
  
  static
  {
    try
    {
      // A JVM-local flavor passes the list by reference, so it can be used only within the same
      // JVM. The class parameter names the private TransferUserList type.
      userListFlavor =
        new DataFlavor("application/x-java-jvm-local-objectref;class=" + TransferUserList.class.getName());
    }
    catch (Exception e)
    {
      Log.debug("e = ", e);
    }
  }
  
  private TransferUserList users;
  
  public UserListTransferable(List users)
  {
    // Both text forms are built once here, so later changes to the list are not reflected.
    super(createPlainText(users), createHTML(users));
    // A shallow copy: later changes to the caller's list do not affect the transfer, but the IUser
    // objects are shared.
    this.users = new TransferUserList(users);
  }
  
  private static String createPlainText(List users)
  {
    StringBuffer plainTextBuffer = new StringBuffer();
    for (int i = 0; i < users.size(); i++)
    {
      // Every element must be an IUser.
      IUser user = (IUser)users.get(i);
      plainTextBuffer.append(user.getRealName())
                     .append(" (").append(user.getHandleName()).append("), ");
    }
    if (users.size() > 0) // last ", " -> remove
    {
      // Drops the trailing ", "; for example "A (a), B (b), " becomes "A (a), B (b)". An empty
      // list yields "".
      plainTextBuffer.setLength(plainTextBuffer.length() - 2);
    }
    return plainTextBuffer.toString();
  }
  
  private static String createHTML(List users)
  {
    // An empty list yields "<html><ul></ul></html>".
    StringBuffer htmlBuffer = new StringBuffer("<html><ul>");
    for (int i = 0; i < users.size(); i++)
    {
      IUser user = (IUser)users.get(i);
      htmlBuffer.append("<li>").append(user.getRealName())
                .append(" (").append(user.getHandleName()).append(")</li>");
    }
    htmlBuffer.append("</ul></html>");
    return htmlBuffer.toString();
  }
  
  public DataFlavor[] getTransferDataFlavors()
  {
    DataFlavor[] textTransferDataFlavors = super.getTransferDataFlavors();
    DataFlavor[] all = new DataFlavor[textTransferDataFlavors.length + 1];
    // The user list flavor is listed first as the preferred one, ahead of the text flavors.
    all[0] = userListFlavor;
    System.arraycopy(textTransferDataFlavors, 0, all, 1, textTransferDataFlavors.length);
    return all;
  }
  
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(userListFlavor))
    {
      // Returns the same list instance on every call.
      return users;
    }
    else
    {
      return super.getTransferData(flavor);
    }
  }
  
  /**
   * Container for transferring user lists.
   */
  private static class TransferUserList extends ArrayList
  {
    
    public TransferUserList(Collection users)
    {
      super(users);
    }
    
  } // .class TransferUserList
  
} // .class UserListTransferable
