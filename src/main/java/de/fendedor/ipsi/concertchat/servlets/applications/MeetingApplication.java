/*
 * Binds the meeting chat client class to MeetingChatExport and replaces the default links for
 * creating and entering rooms with meeting-specific ones. Meeting rooms must be built through
 * MeetingDescriptor.createMeeting because createRoomDescription always throws, and getParameters
 * adds the moderator to the inherited room parameters.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.servlets.applications.export.MeetingChatExport;

import java.util.Map;
import java.util.Properties;

public class MeetingApplication extends DefaultApplication {

  public MeetingApplication() {
    super("de.fendedor.ipsi.concertchat.applications.virtualmeeting.MeetingChat", MeetingChatExport.class);
  }

  /**
   * The link always points to newMeeting.jsp under baseURL; servletName is not used.
   */
  public String getCreateHTMLSnippet(String baseURL, String servletName) {
    return "<b><a href=\""+baseURL + "/meeting/newMeeting.jsp\">Neues Meeting anlegen</a></b>";
  }
  
  /**
   * Puts a link to enterInfo.jsp, with the room name passed through encodeParameter as channelID,
   * in front of the default enter snippet.
   */
  public String getEnterHTMLSnippet(String baseURL, IRoomDescription descriptor, String name) {
    String defaultSnippet = super.getEnterHTMLSnippet(baseURL, descriptor, name);
    StringBuffer b = new StringBuffer();
    b.append("<a href=\"").append(baseURL).append("/meeting/enterInfo.jsp?");
    b.append("channelID").append('=');
    b.append(encodeParameter(name)).append("\">");
    b.append("Information eingeben</a><br>");
    b.append(defaultSnippet);
    return b.toString();
  }
  
  public Properties getParameters(IRoomDescription descriptor) {
    Properties properties = super.getParameters(descriptor);
    // The descriptor must be a MeetingDescriptor or the cast throws ClassCastException, and a null
    // moderator makes Properties.setProperty throw NullPointerException.
    properties.setProperty(MeetingDescriptor.MODERATOR, ((MeetingDescriptor)descriptor).getModerator());
    return properties;
  }

  /**
   * Always throws IllegalAccessError instead of building a descriptor from request parameters.
   */
  public IRoomDescription createRoomDescription(Map parameters) {
    throw new IllegalAccessError("The meeting descriptor should be created by the MeetingDescriptor.createMeeting method");
  }
}
