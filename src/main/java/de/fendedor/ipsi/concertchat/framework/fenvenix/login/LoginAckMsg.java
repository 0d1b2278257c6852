package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import de.fendedor.ipsi.framework.user.common.User;
import de.fendedor.ipsi.replication.common.SharedObjectReplication;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

import java.util.Map;

/** An instance of the class LoginAckMsg is sent out from the server to the
 * client. This takes up any information related to acknowledgment of a login
 * request. In case of successful login, the LoginAckMsg contains either a
 * replication of the user object or the user's ID. */
public class LoginAckMsg extends RegistrationMsg {

    private String           responseMsg; 
    private boolean          success;
    private SharedObjectReplication userReplicator;
    private Object userID;
    private Map params;

    /** Constructor for the LoginAckMsg class, derived from RegistrationMsg;
     * In order to make life easier, the loginHandle is contained in the superclass.
     *
     * @param connectionID, the id of the connection between client and server
     * @param loginHandle, the login string of the user that will be authenticated
     * @param user, the (physical) User object to be encapsulated and send out to the user
     * @param responseMsg, the acknowledegment information of the login attempt
     * @param success, flag showing success or failure of the login attempt
     * @param params, additional information for the client
     */
    public LoginAckMsg(String connectionID, String loginHandle, IUser user, String responseMsg, boolean success, Map params) {
	super(loginHandle);
	// With a null user neither field is set and getUser() later returns null.
	if (user != null) {
	    // A local User is replicated in full; any other IUser is sent only as its UID and must be
	    // registered with the UserManager on the receiving side to be resolved.
	    if (user instanceof User)
	        userReplicator = new SharedObjectReplication((User)user);
	    else {
		    //remote user: only its ID is sent
		    this.userID = user.getUID();
	    }
	}
	this.responseMsg = responseMsg;
	this.success = success;
	this.params = params;
	// Sets the connection the ack belongs to; done last because the superclass constructor only
	// takes the login handle.
	setConnectionID(connectionID); 
    }
    
    /**
     * @return String, derived from the ResponseCode argument of the constructor
     */
    public String getResponseMsg() {
        return responseMsg;
    }
    /**
     * @return a map which can be used for additional information from the server
     * to be communicated to the client
     */
    public Map getParams() {
		return params;
	}
    /**
     * @return boolean, derived from the Success argument of the constructor
     */
    public boolean isSuccess() {
        return success;
    }
    /**
     * @return the replicated User object, the user registered with the UserManager
     * for the transmitted ID, or null
     */
    public IUser getUser() {
        // The replica wins over the UID, and the two are never both set by the constructor.
        if (userReplicator != null)
            return (User)SharedObjectReplication.toObject(userReplicator);
        else if (userID != null)
            return (UserManager.getUserForUID(userID));
        else
            return null;  
    }
}
