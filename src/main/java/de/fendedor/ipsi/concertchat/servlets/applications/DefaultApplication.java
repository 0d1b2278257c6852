/*
 * A room type that the room pages drive through three steps. A subclass adds form fields through
 * appendFurtherParameterSnippet, and its class name travels in the hidden roomType field.
 * createRoomDescription turns the posted parameter map into a description, and getParameters turns
 * that into the client's start properties. createExport builds a new transcript writer on every
 * call.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.chatblocks2.export.model.HTMLGenerator;
import de.fendedor.ipsi.concertchat.model.server.IExportHandler;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.utils.ResBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * A room type: binds the chat client class that is started for the room (start property
 * "application") to the export class that writes the room's transcript, and gives the HTML
 * snippets a room page shows to create and to enter such a room.
 */
public class DefaultApplication {

  public static final String APPLICATION = "application";
  public static final String ROOM_TYPE = "roomType";
  public static final String SHORT_DESC = "shortDesc";

  /**
   * Base name of the resource bundle that holds the labels of the create form and the enter link,
   * read by loadString.
   */
  private static final String RES_BUNDLE = "de.fendedor.ipsi.concertchat.servlets.applications.res.gui";

  private String clientClassName;
  /**
   * May be null for a room type without a transcript; createExport then returns null.
   */
  private Class exportClass;

  public DefaultApplication(String clientClassName, Class exportClass) {
    this.clientClassName = clientClassName;
    this.exportClass = exportClass;
  }

  /**
   * A form posted to baseURL/servletName with the room type, the short description and the
   * further parameters of the room type.
   */
  public String getCreateHTMLSnippet(String baseURL, String servletName) {
    StringBuffer html = new StringBuffer();
    html.append("<form method=\"post\" action=\"").append(baseURL).append('/').append(servletName).append("\">");
    // The value is the fully qualified name of the actual subclass, which RoomsExample.getRoomType
    // matches by suffix.
    html.append("<input type=\"hidden\" name=\"").append(ROOM_TYPE).append("\" value=\"").append(getClass().getName()).append("\"/>");
    html.append(loadString("createroom.shortdesc")).append(" ");
    // The field name is SHORT_DESC, which createRoomDescription reads back from the posted map.
    html.append("<input name=\"").append(SHORT_DESC).append("\" size=\"40\" maxlength=\"80\" type=\"text\"/>");
    appendFurtherParameterSnippet(html);
    html.append(" <input type=\"submit\" value=\"").append(loadString("createroom.submit")).append("\"/>");
    html.append("</form>");
    return html.toString();
  }

  /**
   * Hook for the input fields a room type needs beyond the short description.
   */
  protected void appendFurtherParameterSnippet(StringBuffer html) {
  }

  /**
   * A link to the room's enter page, which carries the room name as channelID and shows the
   * room's short description.
   */
  public String getEnterHTMLSnippet(String baseURL, IRoomDescription descriptor, String name) {
    StringBuffer b = new StringBuffer();
    // The name is URL-encoded, so a b becomes a+b, and the short description is HTML-escaped
    // before it goes into the link text.
    b.append("<a href=\"").append(baseURL).append("/enter?channelID=").append(encodeParameter(name)).append("\">");
    b.append(loadString("enterroom.link")).append(' ').append(HTMLGenerator.escapeHtml(descriptor.getShortDescription())).append("</a>");
    return b.toString();
  }

  /**
   * The start properties of the chat client for a room of this type.
   */
  public Properties getParameters(IRoomDescription descriptor) {
    Properties properties = new Properties();
    // RoomsExample reads the application key when it creates the storage, so an overriding result
    // must keep this key.
    properties.setProperty(APPLICATION, clientClassName);
    return properties;
  }

  public IRoomDescription createRoomDescription(Map parameters) {
    // A missing shortDesc gives a description whose short description is null.
    return new DefaultDescription(getParameter(parameters, SHORT_DESC));
  }

  /**
   * A new instance of the room type's export, or null for a room type without one.
   */
  public IExportHandler createExport() throws InstantiationException, IllegalAccessException {
    // newInstance needs an accessible no-argument constructor and makes a new object on each call.
    // Export state such as the fields of AbstractHTMLColumnExport is therefore never shared
    // between requests.
    return exportClass == null ? null : (IExportHandler) exportClass.newInstance();
  }

  /**
   * Form maps hold the values of a name as a String array: gives the first value, a plain
   * String as it is, or null.
   */
  public static String getParameter(Map parameters, String name) {
    // A map holding shortDesc=["Team","x"] gives Team, and an empty array gives null. A value that
    // is neither a String nor a String[] fails the cast.
    Object value = parameters.get(name);
    if (value instanceof String[]) {
      String[] values = (String[]) value;
      return values.length > 0 ? values[0] : null;
    }
    return (String) value;
  }

  public static String loadString(String key) {
    return ResBundle.getString(RES_BUNDLE, key);
  }

  protected static String encodeParameter(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8; wrapping the checked exception keeps the method's
      // signature free of it.
      throw new RuntimeException(e);
    }
  }
}
