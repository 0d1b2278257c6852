/*
 * Whiteboard model that also exposes its channel ID for the XML export.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;

public interface IChannelWhiteboardModel extends IReferenceableWhiteboardModel{
  public String getChannelID();
}
