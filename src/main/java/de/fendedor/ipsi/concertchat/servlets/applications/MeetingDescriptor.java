/*
 * Holds the fields of a meeting entered in a form and turns its dash-indented agenda text into
 * numbered topics and TopicMessage objects that reference their parent topic. setAgenda must run
 * before getInfoInputText, agendaToHTML or createMeeting, because they read the arrays it fills.
 * createMeeting opens a channel named from the current time and sends the agenda messages through
 * the first ServerSessionModule in the ModuleRegistry. getInfoInputText writes an editable block
 * with the meeting ID and agenda, and the static createInfos reads such an edited block back,
 * sending each dash line as an information_item message. export and the import methods convert the
 * fields to and from a meeting block of property elements.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.concertchat.applications.virtualmeeting.MeetingChat;
import de.fendedor.ipsi.concertchat.applications.virtualmeeting.TopicMessage;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.concertchat.server.ServerSessionModule;
import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.server.module.IServerModule;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.xml.sax.InputSource;

public class MeetingDescriptor implements IRoomDescription {
  static final long serialVersionUID = 7437565657992560408L;
  
  /**
   * Markers written by getInfoInputText and searched by createInfos; the ID sits between
   * MEETING_ID_PREFIX and the next MEETING_ID_POSTFIX, and the topics between AGENDA_START and
   * AGENDA_END.
   */
  private static final String MEETING_ID_PREFIX = "#MEETINGID:";
  private static final String MEETING_ID_POSTFIX = "#";
  private static final String AGENDA_START= "#AGENDA-START#";
  private static final String AGENDA_END= "#AGENDA-END";
  private static final String TOPIC_START = "#";
  private static final String TOPIC_END = ": ";
  private static final char ITEM_OPENER = '-';
  private static final String PLEASE_DONT_DELETE = " (Bitte diese Zeile nicht laschen.)";
  /**
   * Used both as the target type of each reference and as the channel type when messages are sent.
   */
  private static final String DOCUMENT_CHANNEL_TYPE = "meetingDocumentItem";
  // property names
  public static final String TEMPLATE = "template";
  public static final String AUTHOR_NAME = "user";
  public static final String TITLE = "title";
  public static final String PARTICIPANTS = "participants";
  public static final String MODERATOR = "moderator";
  public static final String DATE = "date";
  public static final String TIME_FROM = "timeFrom";
  public static final String TIME_TO = "timeTo";
  public static final String AGENDA = "agenda";
  public static final String DEADLINE = "deadline";

  private String title = "";
  private String date = "";
  private String timeFrom = "";
  private String timeTo = "";
  private String agenda = "";
  private String participants = "";
  private String moderator = "";
  private String deadline = "";
  private Date startDate;
  private long duration;
  /**
   * Filled from participants by setParticipants or set directly, and read by hasAccess and
   * getAllowedUsers.
   */
  private String[] participantsArray;
  
  /**
   * createAgenda fills this and agendaMessages with one entry per agenda item in the same order;
   * both stay null until it runs.
   */
  private TopicElement[] agendaElements;
  
  private String channelID;
  private TopicMessage[] agendaMessages;

  public void setChannelID (String channelID) {
    System.out.println("MeetingDescriptor.setChannelID = "+channelID+" "+this);
    this.channelID=channelID;
  }
  
  public String getChannelID() {
    System.out.println("MeetingDescriptor.getChannelID = "+channelID+" "+this);
    return channelID;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setTitle(String title) {
    this.title=title.trim();
  }
  
  public String getDate() {
    return date;
  }
  
  public void setDate(String date) {
    this.date = date;
  }
  
  public String getTimeFrom() {
    return timeFrom;
  }
  
  public void setTimeFrom(String timeFrom) {
    this.timeFrom = timeFrom;
  }

  public String getTimeTo() {
    return timeTo;
  }
  
  public void setTimeTo(String timeTo) {
    this.timeTo = timeTo;
  }

  public String getDeadline() {
    return deadline;
  }
  
  public void setDeadline(String deadline) {
    this.deadline = deadline;
  }

  public String getAgenda() {
    return agenda;
  }
  
  /**
   * Stores the trimmed text and rebuilds agendaElements and agendaMessages from it; a null agenda
   * throws NullPointerException.
   */
  public void setAgenda(String agenda) {
    this.agenda = agenda.trim();
    createAgenda(agenda);
  }
  
  public String getModerator() {
    return moderator;
  }

  public void setModerator(String moderator) {
    this.moderator = moderator;
  }

  public String getParticipants() {
    return participants;
  }
  
  /**
   * Splits on commas and trims each name, so "u1, u2 ,u3" gives u1, u2 and u3; an empty string
   * yields one empty name and null throws NullPointerException.
   */
  public void setParticipants(String participants) {
    this.participants = participants.trim();
    participantsArray = this.participants.split(",");
    for (int i=0; i<participantsArray.length; i++) {
      participantsArray[i] = participantsArray[i].trim();
    }
  }
  
  public Date getStartDate() {
    return startDate;
  }
  
  public void setStartDate (String fromDate) {
    timeFrom=fromDate;
  }
  
  public long getDuration() {
    return duration;
  }
  
  public void setDuration(long duration) {
    this.duration=duration;
  }
  
  public String[] getParticipantsArray() { return participantsArray; }
  public void setParticipantsArray (String []participantsArray) {
    this.participantsArray = participantsArray;
  }

  public TopicElement[] getAgendaElements() { return agendaElements; }
  
  
  /**
   * Prepending a newline lets the split on "\n-" consume the first dash of every line starting
   * with '-', including the first line, and the leading dashes left over give the depth. For
   * "-Intro\n--Goals\n-Budget" the pieces are "Intro", "-Goals" and "Budget" with levels 1, 2 and
   * 1 and heading numbers "1.", "1.1." and "2.". A line not starting with '-' stays joined to the
   * item before it, except a first line, which becomes a level-1 item.
   */
  public void createAgenda (String agenda) throws IllegalArgumentException {
    String []headerLines = ("\n"+agenda).split("\\n-");
    ArrayList notEmptyHeaderLines = new ArrayList(headerLines.length);
    for (int i=0; i<headerLines.length; i++) {
      String item = headerLines[i].trim();
      if (item.length()>0) {
        notEmptyHeaderLines.add(item);
      }
    }
    
    int topicsCount = notEmptyHeaderLines.size();
    agendaElements = new TopicElement[topicsCount];
    agendaMessages = new TopicMessage[topicsCount];
    
    // Every topic message of one agenda gets the same creation time.
    Date creationTime = new Date();
    HeaderCounter counter = new HeaderCounter();
    TopicsPath path = new TopicsPath();
      
    for (int i=0; i<topicsCount; i++) {
      String headerLine = notEmptyHeaderLines.get(i).toString();
      int level = getLevel(headerLine);
      String headingNo = counter.getHeadingNo(level);
      // Cuts the level-1 dashes still in front of the text, so "-Goals" at level 2 becomes
      // "Goals".
      String line = headerLine.substring(level-1);
      String topicText = line.trim();
      agendaElements[i]=new TopicElement(headingNo, topicText);
      TopicMessage message = new TopicMessage();
      message.setCreationTime(creationTime);
      message.setHeaderNo(headingNo);
      message.setMessageText(topicText);
      
      // Sub-items reference the document ID of the latest item one level up, as kept by
      // TopicsPath; an item more than one level deeper than the one before it, or a first item
      // that still has a dash left, has no such parent and getRoot throws
      // IndexOutOfBoundsException.
      if (level>1) {
        // Item
        Object rootID = path.getRoot(level - 1);
        ChannelReference reference = new ChannelReference();
        reference.setSource(message);
        reference.setTargetID(rootID);
        reference.setMarker(null);
        reference.setTargetType(DOCUMENT_CHANNEL_TYPE);
        message.addReferenceTo(reference);
      }
      // Recorded after the reference is built so later, deeper items find this message as their
      // parent, while deeper roots from before are dropped.
      path.setLevelRoot(level, message.getDocumentID());
      
      agendaMessages[i] = message;
    }
  }
  
  /**
   * For a topic "1. Intro" this writes the ID line "#MEETINGID:" plus channelID plus "#", the
   * "#AGENDA-START#" line, "#1.: Intro" and the "#AGENDA-END" line, each marker line followed by
   * the PLEASE_DONT_DELETE remark; createInfos locates its input by exactly these markers.
   */
  public String getInfoInputText() {
    StringBuffer buffer = new StringBuffer();

    buffer.append(MEETING_ID_PREFIX).append(channelID);
    buffer.append(MEETING_ID_POSTFIX);
    buffer.append(PLEASE_DONT_DELETE);
    buffer.append('\n');
    
    buffer.append(AGENDA_START).append(PLEASE_DONT_DELETE).append('\n');
    for (int i=0; i<agendaElements.length; i++) {
      TopicElement agendaElement = agendaElements[i];
      buffer.append(TOPIC_START).append(agendaElement.getHeadingNo()).append(TOPIC_END);
      buffer.append(agendaElement.getHeadingText()).append('\n');
    }
    buffer.append(AGENDA_END).append(PLEASE_DONT_DELETE).append('\n');
    return buffer.toString();
  }
  
  /**
   * Takes the ID between "#MEETINGID:" and the next '#', so "#MEETINGID:Meeting42# ..." yields
   * "Meeting42", sends the info items of the agenda section to that channel and returns the ID.
   * Without the prefix the start index is -1 and substring throws.
   */
  public static String createInfos (String agenda, String author) throws IllegalArgumentException {
    int idStart = getStartIndex(agenda, MEETING_ID_PREFIX);
    int idEnd = getEndIndex(agenda, MEETING_ID_POSTFIX, idStart);
    String meetingID = agenda.substring(idStart, idEnd).trim();

    createInfos (agenda, author, meetingID);

    return meetingID;
  }
  
  /**
   * Only the text between the agenda markers is read; the remark after the start marker and blank
   * lines are skipped because they neither contain '#' nor start with '-'.
   */
  private static void createInfos(String agenda, String author, String meetingID) {
    int agendaStart = getStartIndex(agenda, AGENDA_START);
    int agendaEnd = getEndIndex(agenda, AGENDA_END, agendaStart);
    ArrayList messagesList = new ArrayList();
    String[] items = ("\n"+agenda.substring(agendaStart, agendaEnd)).split("\\n");
    
    TopicsPath path = new TopicsPath();
    Date creationTime = new Date();
    for (int i=0; i<items.length; i++) {
      String itemLine = items[i].trim();
      if (itemLine.length()>0) {
        // Any line containing '#' counts as a topic line, its heading number being the text
        // between its first '#' and the following ": ", so "#1.2.: Goals" gives "1.2."; every
        // topic, whatever its depth, becomes the level-1 root.
        int topicStartIndex = getStartIndex (itemLine, TOPIC_START);
        if (topicStartIndex>-1) {
          // TOPIC
          int topicEndIndex = getEndIndex (itemLine, TOPIC_END, topicStartIndex);
          String headingNo = itemLine.substring(topicStartIndex, topicEndIndex);
          path.setLevelRoot(1, headingNo);
        } else if (itemLine.charAt(0)==ITEM_OPENER) {
          // ITEM
          int level = getLevel(itemLine);
          String line = itemLine.substring(level-1);
          String infoText = line.trim();
          ReferencingMessage message = new ReferencingMessage();
          message.setCreationTime(creationTime);
          message.setAuthorName(author);
          message.setType(MessageType.getMessageType("information_item"));
          message.setMessageText(infoText);
          
          Object parentID = path.getRoot(level-1);
          ChannelReference reference = new ChannelReference();
          reference.setSource(message);
          reference.setTargetID(parentID);
          reference.setMarker(null);
          reference.setTargetType(DOCUMENT_CHANNEL_TYPE);
          message.addReferenceTo(reference);
          messagesList.add(message);
          
          path.setLevelRoot(level, message.getDocumentID());
        }
      }
    }
    // Nothing is sent when the section holds no items.
    int size = messagesList.size();
    if (size>0) {
      ReferencingMessage[] messages = new ReferencingMessage[messagesList.size()];
      messagesList.toArray(messages);
      sendMessages(meetingID,messages);
    }
  }
  
  /**
   * Returns where postfix starts at or after idStart, or -1 when it does not occur there.
   */
  private static int getEndIndex(String agenda, String postfix, int idStart) {
    return agenda.indexOf(postfix, idStart);
  }

  /**
   * Returns the index just after the first occurrence of prefix, or -1 when it is absent;
   * "#AGENDA-START#" found at index 10 gives 24.
   */
  private static int getStartIndex(String agenda, String prefix) {
    int index = agenda.indexOf(prefix);
    if (index>-1) {
      index += prefix.length();
    }
    return index;
  }
  
  /**
   * The channel ID is "Meeting" plus the current time in milliseconds; storage is created with
   * this descriptor and the MeetingChat class name before the agenda messages are sent into it, so
   * setAgenda must have filled agendaMessages.
   */
  public void createMeeting() {
    setChannelID("Meeting"+Long.toString(System.currentTimeMillis()));
    PersistencyManager.getPersistencyManager().getPersistencyBackend().createChannelStorage(channelID, this, MeetingChat.class.getName());
    
    ReferencingMessage[] messages = getAgendaMessages();
    sendMessages(channelID, messages);
  }
  
  /**
   * With no ServerSessionModule registered the error is logged and no message is sent; otherwise
   * messages go out one at a time in array order.
   */
  private static void sendMessages(String channelID, ReferencingMessage[] messages) {
    ServerSessionModule serverSessionModule = getServerSessionModule();
    if (serverSessionModule==null) {
      Log.error("No serverSessionModule registered --> could not send messages", new Exception());
      return;
    }
    for (int i=0; i<messages.length; i++) {
      ReferencingMessage message = messages[i];
      serverSessionModule.sendMessageToChannel(message, DOCUMENT_CHANNEL_TYPE, channelID);
    }
  }

  /**
   * Scans module names in registry order and returns the first module that is a
   * ServerSessionModule, or null; a name whose lookup fails is logged at debug level and skipped.
   */
  private static ServerSessionModule getServerSessionModule() {
    List moduleNames = ModuleRegistry.getModuleNames();
    int size = moduleNames.size();
    for (int i=0; i<size; i++) {
      String moduleName = (String)moduleNames.get(i);
      try {
        IServerModule module = ModuleRegistry.lookup(moduleName);
        if (module instanceof ServerSessionModule) {
          return (ServerSessionModule)module;
        }
      } catch (NoSuchModuleException e) {
        Log.debug("Should never happen ", e);
      }
    }
    return null;
  }

  /**
   * Counts leading '-' characters and adds one, so "Intro" is level 1 and "--Sub" level 3; a line
   * made only of dashes runs charAt past its end and throws StringIndexOutOfBoundsException.
   */
  private static int getLevel(String line) {
    int level;
    for (level=0; line.charAt(level)==ITEM_OPENER; level++);
    return level+1;
  }
  
  /**
   * Writes one escaped line such as "1.1. Goals<br>" per agenda element, then "</p><br>".
   */
  public String agendaToHTML() {
    StringBuffer buffer = new StringBuffer();
    
    for (int i=0; i<agendaElements.length; i++) {
      TopicElement topic = agendaElements[i];
      buffer.append(escapeMarkup(topic.getHeadingNo())).append(" ").append(escapeMarkup(topic.getHeadingText())).append("<br>");
    }
    
    buffer.append("</p>").append("<br>");
    return buffer.toString();
  }
  
  public String getShortDescription() {
    return getTitle()+" ("+getDate()+")";
  }

  public TopicMessage[] getAgendaMessages() {
    return agendaMessages;
  }

  /**
   * Grants access to the moderator and to any name in participantsArray; a null loginHandle throws
   * NullPointerException.
   */
  public boolean hasAccess(String loginHandle) {
    return loginHandle.equals(moderator) || ArrayUtilities.contains(participantsArray, loginHandle);
  }

  public boolean isRestricted() {
    return true;
  }

  /**
   * Lists the moderator first, then the participants; a moderator who is also a participant
   * appears twice.
   */
  public List getAllowedUsers() {
    ArrayList allowedUsers = new ArrayList();
    allowedUsers.add(moderator);
    allowedUsers.addAll(Arrays.asList(participantsArray));
    return allowedUsers;
  }

  /**
   * Returns the first value only when the entry is an array with at least one element; a missing
   * key, a non-array value or an empty array give null.
   */
  public static String getPostValue(Hashtable data, String name) {
    Object o = data.get(name);
    if (o instanceof Object[]) {
      Object[] values = (Object[])o;
      if (values.length>0) {
        return values[0].toString();
      }
    }
    return null;
  }  
  
  /**
   * Lines are concatenated without their breaks, so each line not starting with "<property",
   * meaning continuation lines of a multi-line value and the closing tag, is prefixed with
   * "#LINEBREAK#", which importFromStream turns back into "\n". Lines "<property
   * name=\"agenda\">-A" and "-B</property>" are collected as "-A#LINEBREAK#-B</property>". Lines
   * before the "<meeting>" line and after "</meeting>" are ignored, an IOException ends reading
   * with what was collected so far still parsed, and null is returned when no "<meeting>" line was
   * found.
   */
  public static MeetingDescriptor importFromFormData(BufferedReader reader) {
    StringBuffer templateBuffer = new StringBuffer();
    try {
      String line = reader.readLine();
      boolean started=false;
      // first skip all lines up to the template header
      while ((line != null) && !started) {
        String trimmedLine = line.trim();
        if ("<meeting>".equals(trimmedLine)) {
          templateBuffer.append(line);
          started = true;
        }
        line = reader.readLine();
      }
      // now read the template
      while ((line != null) && started) {
        String trimmedLine = line.trim();
        // mark continuation lines with a line break marker
        if (!trimmedLine.startsWith("<property")) {
          templateBuffer.append("#LINEBREAK#");
        }
        templateBuffer.append(line);
        if ("</meeting>".equals(trimmedLine)) {
          started = false;
        }
        line = reader.readLine();
      }
    } catch (IOException e) { }
    if (templateBuffer.length()>0) {
      return importFromStream(templateBuffer.toString());
    } else {
      return null;
    }
  }
  
  /**
   * Reads values by the key constants; title, participants and agenda must be present because
   * their setters or replaceAll dereference them, while missing date, times, deadline or moderator
   * are stored as null. setAgenda at the end also builds the numbered agenda.
   */
  public static MeetingDescriptor importFromStream(String inString) {
    Properties meetingProps = new Properties();
    InputSource is  = new InputSource(new StringReader(inString));    
    SystemProperties.parseXMLIntoProperties(meetingProps, is);

    MeetingDescriptor descriptor=new MeetingDescriptor();
    descriptor.setTitle(meetingProps.getProperty(TITLE));
    descriptor.setDate(meetingProps.getProperty(DATE));
    descriptor.setTimeFrom(meetingProps.getProperty(TIME_FROM));
    descriptor.setTimeTo(meetingProps.getProperty(TIME_TO));
    descriptor.setDeadline(meetingProps.getProperty(DEADLINE));
    descriptor.setModerator(meetingProps.getProperty(MODERATOR));
    descriptor.setParticipants(meetingProps.getProperty(PARTICIPANTS));
    String agenda = meetingProps.getProperty(AGENDA);
    agenda = agenda.replaceAll("#LINEBREAK#", "\n");
    descriptor.setAgenda(agenda);
    return descriptor;
  }

  /**
   * Writes each field as a property line named by the keys importFromStream reads; the agenda
   * keeps its own newlines, so the output spans several lines, which importFromFormData
   * reassembles.
   */
  public static String export(MeetingDescriptor descriptor) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<meeting>").append("\n");
    add(buffer, "title", descriptor.getTitle());
    add(buffer, "date", descriptor.getDate());
    add(buffer, "timeFrom", descriptor.getTimeFrom());
    add(buffer, "timeTo", descriptor.getTimeTo());
    add(buffer, "deadline", descriptor.getDeadline());
    add(buffer, "moderator", descriptor.getModerator());
    add(buffer, "participants", descriptor.getParticipants());
    add(buffer, "agenda", descriptor.getAgenda());
    
    buffer.append("</meeting>");
    return buffer.toString();    
  }

  /**
   * escapeMarkup passes a null value through, and StringBuffer.append then writes the text "null".
   */
  private static void add(StringBuffer buffer, String key, String value) {
    buffer.append(PROP_START).append(key).append("\">");
    buffer.append(escapeMarkup(value));
    buffer.append(PROP_END).append('\n');
  }

  /**
   * Replaces the five markup characters, so "a<b & c" becomes "a&lt;b &amp; c"; null is returned
   * unchanged.
   */
  private static String escapeMarkup(String text) {
    if (text == null) {
      return null;
    }
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
  
  private static final String PROP_START = "<property name=\"";
  private static final String PROP_END = "</property>";  
  
  /**
   * Pairs a computed heading number such as "1.2." with its topic text.
   */
  private static class TopicElement implements Serializable {
    private static final long serialVersionUID = 2375895838416586963L;
    
    String headingNo;
    String headingText;
    
    public TopicElement(String headingNo, String headingText) {
      this.headingNo=headingNo;
      this.headingText=headingText;
    }
    
    public String getHeadingNo() {
      return headingNo;
    }
    
    public String getHeadingText() {
      return headingText;
    }
  }
  
  /**
   * Keeps at index level-1 the ID of the latest element seen at that level. Setting a level drops
   * all deeper entries, so [a, b, c] after setLevelRoot(2, d) becomes [a, d]; a level one below
   * the current depth is appended, and any deeper level makes add throw IndexOutOfBoundsException.
   */
  private static class TopicsPath {
    
    ArrayList itemPath = new ArrayList();
    public TopicsPath() {
      
    }
    
    public void setLevelRoot(int level, Object messageID) {
      int currentLevel = itemPath.size();
      if (level<currentLevel) {
        // remove all levels deeper than the given level
        for (int i=currentLevel-1; i>=level; i--) {
          itemPath.remove(i);
        }
        itemPath.set(level-1,messageID);
      } else if (level==currentLevel) {
        // same level: replace the current root
        itemPath.set(level-1, messageID);
      } else {
        // a new, deeper level
        itemPath.add(level-1,messageID);
      }
    }

    /**
     * Valid for levels 1 up to the current depth; other levels throw IndexOutOfBoundsException.
     */
    public Object getRoot(int level) {
      return itemPath.get(level-1);
    }
  }

  /**
   * Holds one counter per level and turns them into dotted heading numbers.
   */
  private static class HeaderCounter {
    ArrayList currentCounts = new ArrayList();

    public HeaderCounter() {

    }
    
    /**
     * Staying on a level increments its counter, moving up drops deeper counters and increments
     * the target level, and moving down starts each new level at 1 without incrementing. Levels 1,
     * 2, 2, 1, 3 give "1.", "1.1.", "1.2.", "2." and "2.1.1.".
     */
    public String getHeadingNo (int level) {
      int currentLevel = currentCounts.size();
      if (level==currentLevel) {
        incLevelCount(level);
      } else if (level<currentLevel) {
        // remove all levels deeper than the given level
        for (int i=currentLevel-1; i>=level; i--) {
          currentCounts.remove(i);
        }
        incLevelCount(level);
      } else {
        for (int i=currentLevel; i<level; i++) {
          currentCounts.add(i,new Integer(1));
        }
      }
      String headingNo = "";
      for (int i=0; i<currentCounts.size(); i++) {
        Integer levelNo = (Integer)currentCounts.get(i);
        headingNo = headingNo + levelNo + ".";
      }
      return headingNo;
    }

    /**
     * Replaces the Integer at index level-1 with its value plus one.
     */
    private void incLevelCount(int level) {
      int levelIndex = level - 1;
      int i = ((Integer)currentCounts.get(levelIndex)).intValue();
      i++;
      currentCounts.set(levelIndex, new Integer(i));
    }
  }
}
