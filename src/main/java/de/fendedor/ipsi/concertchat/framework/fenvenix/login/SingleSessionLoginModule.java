/*
 * Swaps the login message for one that carries a channel ID and session key, which must be set
 * before login is called; the parameter map passed to login is dropped.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import de.fendedor.ipsi.utils.Log;

import java.util.Map;

public class SingleSessionLoginModule extends ClientLoginModule 
{
	private String channelID;
	private String sessionKey;


	public void setChannelID(String channelID) {
		this.channelID=channelID;		
	}
	
	public void setSessionKey(String sessionKey) {
		this.sessionKey=sessionKey;		
	}
	
	protected LoginMsg createLoginMsg(String loginHandle, String password,boolean anonymousLogin, Map paramMap) {
		// Without a channel ID, login fails here before anything is sent; a null session key is
		// passed on unchecked.
		if (channelID==null)
			throw new NullPointerException("CHANNELID IS NOT YET SET");
		Log.debug("send login for loginHandle = "+loginHandle); 
		return new SingleSessionLoginMsg(loginHandle, password, anonymousLogin,
				channelID, sessionKey);
	}
}
