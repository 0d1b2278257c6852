package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.utils.NamedIcon;
import de.fendedor.ipsi.utils.ResBundle;

import java.io.ObjectStreamException;
import java.util.HashMap;

/**
 * Class that represents a message type usually displayed
 * as an icon.
 */
public class MessageType
  extends NamedIcon
  implements IMessageType
{
  /**
   * Deserialized instances are swapped for the cached one in readResolve, so one instance exists
   * per logical name within this class loader.
   */
  static final long serialVersionUID = 4668935385699984456L;

  public static final transient String RES_BUNDLE = "de.fendedor.ipsi.chatblocks2.res.gui";
  /**
   * Cache of logical name to MessageType. Entries are added on first lookup and never removed.
   */
  private static transient HashMap  messageTypeMap = new HashMap();

  protected MessageType()
  {
    this("messagetype.default");
  }

  /**
   * The icon URL and display name are looked up in RES_BUNDLE. An unknown name gets its logical
   * name as the display name.
   */
  protected MessageType(String logicalName)
  {
    this(getIconURLFor(logicalName), logicalName, getDisplayNameFor(logicalName));
  }

  protected MessageType(String iconURLString, String logicalName, String displayName)
  {
    super(iconURLString, logicalName, displayName);
  }

  public static NamedIcon createQuestionType()
  {
    return (NamedIcon) getQuestion();
  }

 /**
  * @return the default message type
  */
  public static NamedIcon createDefaultType()
  {
    return (NamedIcon) getDefault();
  }

 /**
  * @return The IMessageType with the logical name
  *         "messagetype.answer"
  */
  public static IMessageType getAnswer()
  {
    return getMessageType("messagetype.answer");
  }

 /**
  * @return The IMessageType with the logical name
  *         "messagetype.comment"
  */
  public static IMessageType getComment()
  {
    return getMessageType("messagetype.comment");
  }

 /**
  * @return The IMessageType with the logical name
  *         "messagetype.default"
  */
  public static IMessageType getDefault()
  {
    return getMessageType("messagetype.default");
  }

 /**
  * @return The IMessageType with the logical name
  *         "messagetype.explanation"
  */
  public static IMessageType getExplanation()
  {
    return getMessageType("messagetype.explanation");
  }

 /**
  * @return The IMessageType with the logical name
  *         "messagetype.question"
  */
  public static IMessageType getQuestion()
  {
    return getMessageType("messagetype.question");
  }

  public static IMessageType getMeta() {
    return getMessageType("messagetype.meta");
  }
  
  @Override
public String toString()
  {
    return "MessageType "+getLogicalName().toUpperCase()+" ("+getIconURL()+")";
  }


  /**
   * @param logicalName the logical name of the MessageType to get
   *
   * @return the IMessageType for a supplied logicalName.
   *
   * If the logicalName doesn't exist in the default resource bundle
   * it will create a new MessageType and will use the logicalName for the
   * displayName.
   */
  public static MessageType getMessageType(String logicalName)
  {
    MessageType res = null;

    res = (MessageType) messageTypeMap.get(logicalName);

    if(res==null)
    {
      res = new MessageType(logicalName);
      messageTypeMap.put(logicalName, res);
    }

    return res;
  }

  /**
   * @param displayName the DisplayName of the MessageType to get.
   *
   * @return the IMessageType for a supplied displayName.
   *
   * If no logicalName is found for the displayName in the default resource
   * bundle, the displayName is used as logicalName.
   */
  public static MessageType getMessageTypeForDisplayName(String displayName)
  {
    MessageType res = null;

    String logicalName = getLogicalNameFor(displayName);

    res = (MessageType) messageTypeMap.get(logicalName);

    if(res==null)
    {
      res = new MessageType(logicalName);
      messageTypeMap.put(logicalName, res);
    }

    return res;
  }
  /**
   * tries to query a displayName for a logicalName in the
   * default resourcebundle.
   *
   * @return the corresponding displayname or the logicalName, if
   *         none was found.
   */
  public static String getDisplayNameFor(String logicalName)
  {
    String displayName = ResBundle.getString(RES_BUNDLE, logicalName);
    if (displayName == null) {
      return logicalName;
    }
    return displayName;
  }

  /**
   * tries to query a logicalName for a displayName in the
   * default resourcebundle.
   *
   * @return the corresponding logicalName or the displayName, if
   *         none was found.
   */
  private static String getLogicalNameFor(String displayName)
  {
    String logicalName = ResBundle.getKey(RES_BUNDLE, displayName);

    if (logicalName == null)
        return displayName;

    return logicalName;
  }

  /**
   * tries to query a the icon location (URL) in the
   * default resourcebundle.
   *
   * @return the corresponding logicalName.iconUrl
   */
  private static String getIconURLFor(String logicalName)
  {
    return ResBundle.getString(RES_BUNDLE, logicalName+".iconurl");
  }


  /**
   * Keeps deserialized types identical to the cached ones. Without this, reference comparison
   * against getDefault() and the other getters would fail after deserialization.
   */
  private Object readResolve() throws ObjectStreamException
  {
    return getMessageType(getLogicalName());
  }
}
