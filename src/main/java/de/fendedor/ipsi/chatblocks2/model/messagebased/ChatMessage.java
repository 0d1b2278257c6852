package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMessageStyle;
import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.MessageStyle;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds the chatmessage information such as author name, message text and time
 * stamp.
 */
public class ChatMessage implements IChatMessage, Serializable
{

  static final long serialVersionUID = -1679964088703015484L;
  private Object authorID;
  private String authorName;

  /**
   * Only typeName is serialized. After deserialization getType rebuilds the type from the
   * MessageType cache.
   */
  private transient IMessageType type = null;
  private String typeName = "messagetype.default";

  private IMessageStyle style = null;

  private Date creationTime;
  private Date serverTime;

  private String text;

  protected Long ID = new Long(0);
  private String channelType;

  /**
   * Transient, so it is 0 after deserialization until reassigned.
   */
  private transient int globalIndex;

  /**
   * Holds the global index of this message in the corresponding chat message model.
   */
  public int getGlobalIndex()
  {
    return globalIndex;
  }

  public void setGlobalIndex(int globalIndex)
  {
    this.globalIndex = globalIndex;
  }

  /** Get the author of the message. */
  public IUser getAuthor()
  {
    return UserManager.getUserForUID(authorID);
  }

  /** Set the author of the message. */
  public void setAuthor(IUser author)
  {
    this.authorID = (author != null) ? author.getUID() : null;

    if ((authorName == null || authorName.equals("")) && author != null)
    {
      setAuthorName(author.getRealName());
    }

  }

  /** Get the author name of the message. */
  public String getAuthorName()
  {
    return authorName;
  }

  /** Set the author name of the message. */
  public void setAuthorName(String authorName)
  {
    this.authorName = authorName;
    updateID();
  }

  /** Get the time stamp of the message. */
  public Date getCreationTime()
  {
    // return prefered timestamp ie. serverTime (needs serverTime to be set first)
    if (serverTime != null)
      return serverTime;
    else
      return creationTime;
  }

  /**
   * Set the timestamp of this message. Normally you should prefere to set the
   * serverTimestamp rather than the creationTime
   */
  public void setCreationTime(Date creationTime)
  {
    this.creationTime = creationTime;
    updateID();
  }

  /** Get the text of the message. */
  public String getMessageText()
  {
    return text;
  }

  /** Set the text of the message. */
  public void setMessageText(String text)
  {
    this.text = text;
    updateID();
  }

  /** Get the message type of the message. */
  public IMessageType getType()
  {
    // Lazily restored from typeName, which falls back to the default type when null.
    if (type == null)
    {
      type = MessageType.getMessageType(getTypeLogicalName());
    }
    return type;
  }

  public String getTypeLogicalName()
  {
    if (typeName != null)
      return typeName;
    return "messagetype.default";
  }

  /**
   * Set the type of the message. Reference to the icon that indicates which
   * type of message it is.
   */
  public void setType(IMessageType type)
  {
    // Null stores the default type, so typeName always holds a logical name afterwards.
    if (type == null)
    {
      this.type = MessageType.getDefault();
    }
    else
    {
      this.type = type;
    }
    typeName = this.type.getLogicalName();
  }

  /** Get the style of the message. */
  public IMessageStyle getStyle()
  {
    if (style == null)
      return MessageStyle.getDefault();
    return style;
  }

  /** Set the style of the message. */
  public void setStyle(IMessageStyle style)
  {
    if (style == null || style == MessageStyle.getDefault())
    {
      this.style = null;
    }
    else
    {
      this.style = style;
    }
  }

  /**
   * The ID is built from author name, text and creation time only; server time and type are
   * excluded. Example: a combined-string hash of 1 and a time of 1000 ms give 1 * 2147483647 +
   * 1000 = 2147484647.
   */
  protected void updateID()
  {
    long stringHashcode;
    long time = 0;
    String name = "";
    String messageText = "";
    if (creationTime != null)
      time = creationTime.getTime();
    if (authorName != null)
      name = authorName;
    if (text != null)
      messageText = text;
    String completeString = name + messageText;
    stringHashcode = completeString.hashCode();
    stringHashcode = (stringHashcode * Integer.MAX_VALUE);
    long id = stringHashcode + time;
    ID = new Long(id);

  }

  public Object getDocumentID()
  {
    return ID;
  }

  public String getChannelType()
  {
    return channelType;
  }

  public void setChannelType(String channelType)
  {
    this.channelType = channelType;
  }

  public void setServerTimestamp(Date serverTime)
  {
    this.serverTime = serverTime;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof ChatMessage)) return false;

    final ChatMessage chatMessage = (ChatMessage) o;

    if (ID != null ? !ID.equals(chatMessage.ID) : chatMessage.ID != null) return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    return (ID != null ? ID.hashCode() : 0);
  }

}
