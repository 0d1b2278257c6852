/*
 * Contract for a model bound to a persistent channel, with settable type names and objects added
 * under a type and a name.
 */
package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;

public interface ITypedChannelModel {

    public void setChannel(IPersistentChannel channel);

    public IPersistentChannel getChannel();

    public void addObject(String type, Object object, String name);

    public String[] getTypes();

    public void setTypes(String[] types);
    
    public void setType(String type);

}
