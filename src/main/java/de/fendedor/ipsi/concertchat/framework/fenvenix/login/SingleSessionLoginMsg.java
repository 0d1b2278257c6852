package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

@SuppressWarnings("serial")
public class SingleSessionLoginMsg extends LoginMsg 
{
	private String channelID;
	protected String sessionKey;
	
    /** Constructor for the SingleSessionLoginMsg class, derived from LoginMsg;
     * In order to make life easier, the loginHandle is contained in the superclass.
     *
     * @param loginHandle, the login handle of the user to log on
     * @param password, to be verified in combination with loginHandle by authentication manager
     * @param anonymousLogin, flag showing whether the user wishes to log on
     * without entering his credentials explicitly
     * @param channelID, the channel of the session
     * @param sessionKey, the key of the session
     */
    public SingleSessionLoginMsg(String loginHandle, String password, boolean anonymousLogin, String channelID, String sessionKey) {
	// No parameter map is passed, so getParamMap() returns null; channel and session key travel in
	// their own fields instead.
	super(loginHandle,password,anonymousLogin,null);
	this.channelID=channelID;
	this.sessionKey=sessionKey;
    }
    
	public String getChannelID() {
		return channelID;
	}
	
	public String getSessionKey() {
		return sessionKey;
	}	
}
