package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.concertchat.model.AbstractCompleteTypedChannelModel;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

/**
 *
 * The model for the communication of datafeeders. This model contains meta data for the datafeeders
 * including the type of the application and initialization parameter.
 *
 */

public class DefaultApplicationModel extends AbstractCompleteTypedChannelModel {

    public static final String TABBEDCHAT_META_DATA_TYPE = "TabbedChat_Message";

    /**
     * The id is appended with no separator, so id "x1" gives the type "TabbedChat_Messagex1".
     */
    public static String getTypeFor(String id) {
        return new StringBuffer()
            .append(TABBEDCHAT_META_DATA_TYPE)
            .append(id)
            .toString();
    }

    public interface AddListener {
        /**
         * To be called when an application will be added.
         */
        public void applicationAdded( AppDescriptor descriptor );
    }

    private AddListener addListener;

    /**
     * The listener gets one call for each descriptor received, whether it comes alone or in a
     * batch.
     */
    public DefaultApplicationModel( AddListener addListener, String id ) {
        this.addListener  = addListener;
        setType( getTypeFor( id ) );
    }

    protected void messageReceived( MessageContainer message ) {
        doMsg( message );

    }

    private void doMsg( MessageContainer messageContainer ) {
        // Anything other than an AppDescriptor is printed to standard output and otherwise
        // dropped.
        if ( messageContainer.getMessage() instanceof AppDescriptor )
            addListener.applicationAdded( (AppDescriptor) messageContainer.getMessage() );
        else
            System.out.println( "Message is not instance of AppDescriptor" );
    }

    /**
     * Batches are handled in array order, so the listener sees the applications in the order they
     * arrived.
     */
    protected void messagesReceived( MessageContainer[] messages ) {
        for ( int i = 0; i < messages.length; i++ ) {
            MessageContainer message = messages[i];
            doMsg( message );
        }
    }
}
