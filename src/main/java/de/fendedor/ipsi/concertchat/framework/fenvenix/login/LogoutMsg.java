package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;

/** Instances of the class LogoutMsg are sent to the server to log the
 * client identified by the loginHandle out. */
public class LogoutMsg extends RegistrationMsg implements IRequestResponseMessage {
	
	/**
	 * Null until setRequestResponseID() is called; the constructor never sets it.
	 */
	private String requestResponseID;
	
    /**
     * Constructor for the LogoutMsg class, derived from RegistrationMsg;
     *
     * @param loginHandle the loginhandle identifying the client to be removed
     * from the server
     */
    public LogoutMsg(String loginHandle) {
	super(loginHandle);
    }
	
	/* (non-Javadoc)
	 * @see de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage#getRequestResponseID()
	 */
	public String getRequestResponseID() {
		return requestResponseID;
	}
	
	/* (non-Javadoc)
	 * @see de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage#setRequestResponseID(java.lang.String)
	 */
	public void setRequestResponseID(String id) {
		this.requestResponseID=id;
		
	}
}
