/*
 * Serves the example room pages from one servlet. doGet picks the page by the end of the servlet
 * path plus path info. doPost creates a room or meeting, or stores meeting info, and then
 * redirects to the enter page. The static map rooms maps the channel ID of each room made here to
 * its room type, so the enter and export pages find the type without a roomType parameter; rooms
 * made elsewhere need that parameter. Descriptions and transcripts come from the channel storage
 * of the PersistencyManager, so the enter, export and meeting info pages need the channel to exist
 * there.
 */
package de.fendedor.ipsi.concertchat.servlets;

import de.fendedor.ipsi.concertchat.model.server.IExportHandler;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.concertchat.server.applications.TabbedBrowserApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.DefaultApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.MeetingApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.MeetingDescriptor;
import de.fendedor.ipsi.concertchat.servlets.applications.ScreenshotApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.TabbedChatApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.WebPageChatApplication;
import de.fendedor.ipsi.concertchat.servlets.applications.WhiteboardApplication;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example room pages, in place of the room list and meeting pages the room types link to:
 * <ul>
 * <li/>rooms: the create form of each room type and the rooms made here; a posted form creates a
 * room and its channel storage
 * <li/>enter?channelID=: the room's enter snippet and the start properties of its chat client
 * <li/>Export?channelID=: the room's transcript, written by the export of its room type
 * <li/>meeting/newMeeting.jsp: a meeting template, which creates a meeting when posted;
 * meeting/enterInfo.jsp?channelID=: the info items of a meeting
 * </ul>
 * A room that was not made here (a .jno file in the storage folder) names its room type by the
 * parameter roomType, e.g. roomType=WhiteboardApplication.
 */
public class RoomsExample extends HttpServlet
{
  /**
   * The order matters. The rooms page shows the create forms in this order, doPost records
   * meetings under index 4 (the MeetingApplication), and getRoomType keeps the first entry whose
   * class name ends with the given name.
   */
  private static final DefaultApplication[] ROOM_TYPES = new DefaultApplication[] {
    new TabbedChatApplication(), new ScreenshotApplication(), new WebPageChatApplication(),
    new WhiteboardApplication(), new MeetingApplication(), new TabbedBrowserApplication() };

  /**
   * Preset text of the new-meeting form. It is posted back under the field name
   * MeetingDescriptor.TEMPLATE and parsed by MeetingDescriptor.importFromFormData.
   */
  private static final String EXAMPLE_TEMPLATE = "<meeting>\n"
    + "<property name=\"title\">Projekttreffen</property>\n<property name=\"date\">15.12.</property>\n"
    + "<property name=\"timeFrom\">10:00</property>\n<property name=\"timeTo\">11:00</property>\n"
    + "<property name=\"deadline\"></property>\n<property name=\"moderator\">anna</property>\n"
    + "<property name=\"participants\">anna, bert</property>\n"
    + "<property name=\"agenda\">-Stand\n--Aufgaben\n-Planung</property>\n</meeting>";

  // channel ID -> room type of the rooms made here; shared by the servlet's mappings
  private static final Map rooms = Collections.synchronizedMap(new LinkedHashMap());

  /**
   * Dispatches on the end of the path, so a page works under any prefix: /x/rooms and /rooms both
   * show the room list. Export sets its own content type and body, so it returns before the HTML
   * frame is started. An unmatched path gets an empty HTML page.
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException
  {
    // getPathInfo is null for an exact mapping, so it is replaced by an empty string; the sum is
    // the full mapped path for both exact and prefix mappings.
    String page = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
    // There is no trailing slash here because the room types' snippets add the '/' before the
    // servlet name or enter themselves.
    String base = request.getContextPath() + "/concertChat";
    String channelID = request.getParameter("channelID");
    if (page.endsWith("/Export"))
    {
      export(channelID, getRoomType(request), response);
      return;
    }
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("<html><body>");
    if (page.endsWith("/rooms"))
    {
      for (int i = 0; i < ROOM_TYPES.length; i++)
      {
        // Each create form posts to base/rooms, which reaches the last branch of doPost.
        out.println("<h3>" + getName(ROOM_TYPES[i]) + "</h3>" + ROOM_TYPES[i].getCreateHTMLSnippet(base, "rooms"));
      }
      out.println("<h2>R&auml;ume</h2>");
      // The map is a LinkedHashMap, so rooms are listed in creation order. The relative link
      // resolves against the rooms page's own path.
      for (Iterator it = rooms.keySet().iterator(); it.hasNext();)
      {
        String id = (String) it.next();
        out.println("<a href=\"enter?channelID=" + id + "\">" + id + "</a><br>");
      }
    }
    else if (page.endsWith("/enter"))
    {
      // Requires the channel in the storage and a room type that is known, either from rooms or
      // from the roomType parameter.
      DefaultApplication roomType = getRoomType(request);
      IRoomDescription description = PersistencyManager.getPersistencyManager().getChannelStorage(channelID).getDescription();
      out.println(roomType.getEnterHTMLSnippet(base, description, channelID) + "<p>Start:<pre>java -cp $CP");
      // Printed as -D system properties of a java command line that starts the client, e.g.
      // -Dapplication=<client class>, followed by the channel ID and a placeholder login handle.
      Properties parameters = roomType.getParameters(description);
      for (Iterator it = parameters.keySet().iterator(); it.hasNext();)
      {
        String key = (String) it.next();
        out.println("  -D" + key + "=" + parameters.getProperty(key));
      }
      out.println("  -DchannelID=" + channelID + " -DloginHandle=NAME de.fendedor.ipsi.concertchat.client.ChatApplet</pre>");
      // The link names the room type by its simple class name, e.g.
      // roomType=WhiteboardApplication. This lets getRoomType find it on the export page even for
      // a room that is not in the map.
      out.println("<a href=\"Export?channelID=" + URLEncoder.encode(channelID, "UTF-8") + "&roomType=" + getName(roomType) + "\">Transkript</a>");
    }
    else if (page.endsWith("/newMeeting.jsp"))
    {
      // The form is multipart because importFromFormData reads the raw body through getReader, not
      // the request parameters.
      out.println("<form method=\"post\" enctype=\"multipart/form-data\"><textarea name=\""
        + MeetingDescriptor.TEMPLATE + "\" rows=\"12\" cols=\"70\">\n" + EXAMPLE_TEMPLATE
        + "\n</textarea><br><input type=\"submit\" value=\"Meeting anlegen\"/></form>");
    }
    else if (page.endsWith("/enterInfo.jsp"))
    {
      // The cast requires a channel whose description is a MeetingDescriptor, i.e. one that was
      // created as a meeting.
      MeetingDescriptor meeting = (MeetingDescriptor) PersistencyManager.getPersistencyManager().getChannelStorage(channelID).getDescription();
      out.println("<form method=\"post\"><input name=\"" + MeetingDescriptor.AUTHOR_NAME + "\"/><br><textarea name=\"info\" rows=\"12\" cols=\"70\">"
        + meeting.getInfoInputText() + "</textarea><br><input type=\"submit\"/></form>");
    }
    out.println("</body></html>");
  }

  /**
   * The create forms of all room types post to rooms and end in the last branch. Every branch sets
   * channelID for the redirect.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException
  {
    String page = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
    // This base has a trailing slash, unlike the one in doGet, because enter is appended directly.
    String base = request.getContextPath() + "/concertChat/";
    String channelID;
    if (page.endsWith("/newMeeting.jsp"))
    {
      MeetingDescriptor meeting = MeetingDescriptor.importFromFormData(request.getReader());
      meeting.createMeeting();
      channelID = meeting.getChannelID();
      // Index 4 is the MeetingApplication, so the enter and export pages of the meeting resolve
      // its room type from the map.
      rooms.put(channelID, ROOM_TYPES[4]);
    }
    else if (page.endsWith("/enterInfo.jsp"))
    {
      channelID = MeetingDescriptor.createInfos(request.getParameter("info"), request.getParameter(MeetingDescriptor.AUTHOR_NAME));
    }
    else
    {
      DefaultApplication roomType = getRoomType(request);
      IRoomDescription description = roomType.createRoomDescription(request.getParameterMap());
      // The ID is Room followed by the current time in milliseconds; a post at 1234 ms gives
      // Room1234.
      channelID = "Room" + System.currentTimeMillis();
      // The storage is created with the client class from the application start property, the same
      // value the enter page prints.
      PersistencyManager.getPersistencyManager().getPersistencyBackend().createChannelStorage(channelID, description,
        roomType.getParameters(description).getProperty(DefaultApplication.APPLICATION));
      // The room is recorded only after its storage exists, so the enter page it redirects to
      // finds both its type and its description.
      rooms.put(channelID, roomType);
    }
    response.sendRedirect(base + "enter?channelID=" + channelID);
  }

  /**
   * Writes the transcript with the export of the room type; 404 for an unknown room or a room
   * type without export.
   */
  private void export(String channelID, DefaultApplication roomType, HttpServletResponse response) throws IOException
  {
    IExportHandler export;
    try
    {
      // Reflective instantiation failures are wrapped in an IOException to fit the throws clause.
      // A null room type leads to the 404 below.
      export = roomType == null ? null : roomType.createExport();
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
    IChannelStorage storage = PersistencyManager.getPersistencyManager().getChannelStorage(channelID);
    // Checked before the content type is set, so sendError still controls the whole response.
    if (export == null || storage == null)
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    response.setContentType("text/html; charset=UTF-8");
    export.export(channelID, response.getWriter());
  }

  /**
   * The room type of a room made here, else the one named by the parameter roomType (the class
   * name, with or without package).
   */
  private static DefaultApplication getRoomType(HttpServletRequest request)
  {
    // A map entry for the channel wins over the roomType parameter.
    DefaultApplication roomType = (DefaultApplication) rooms.get(request.getParameter("channelID"));
    String name = request.getParameter(DefaultApplication.ROOM_TYPE);
    // Matches by suffix of the fully qualified class name, so both the simple and the full name
    // match. The loop ends at the first hit because the condition tests roomType == null. A
    // shorter suffix such as Application matches the first entry, TabbedChatApplication.
    for (int i = 0; roomType == null && name != null && i < ROOM_TYPES.length; i++)
    {
      if (ROOM_TYPES[i].getClass().getName().endsWith(name))
      {
        roomType = ROOM_TYPES[i];
      }
    }
    return roomType;
  }

  /**
   * Returns the simple class name, the part after the last dot; a.b.WhiteboardApplication gives
   * WhiteboardApplication. With no dot, lastIndexOf returns -1 and the whole name is kept.
   */
  private static String getName(DefaultApplication roomType)
  {
    String name = roomType.getClass().getName();
    return name.substring(name.lastIndexOf('.') + 1);
  }
}
