/*
 * Binds the tabbed chat client class to the nested TabbedExport, an HTML column export that
 * contributes no material of its own: loadMaterial yields an empty array and both table hooks
 * append nothing.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.servlets.applications.export.AbstractHTMLColumnExport;

import java.util.ArrayList;

public class TabbedChatApplication extends DefaultApplication {
  
  public TabbedChatApplication() {
    super("de.fendedor.ipsi.concertchat.applications.tabbedChat.TabbedChat", TabbedExport.class);
  }


  public static class TabbedExport extends AbstractHTMLColumnExport {

    /**
     * The empty array gives the base export no material objects to place into the table.
     */
    protected Object[] loadMaterial(IChannelStorage channelStorage, DefaultReferencingContext refContext) {
      return new Object[0];
    }

    protected void addMaterialIntoTable(Object material, StringBuffer buf) {
    }
    
    /**
     * Appends nothing, so unknown references leave no trace in the output.
     */
    protected void handleUnknownReference(StringBuffer buf, ArrayList unknownReferences) {
    }
  }
}
