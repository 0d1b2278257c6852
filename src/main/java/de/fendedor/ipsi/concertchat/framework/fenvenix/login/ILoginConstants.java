package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

/**
 * Interface defining constants used within the LoginMsgs
 */
public interface ILoginConstants {
	
	final String CHANNELID_KEY = "channelID";
	
	/**
	 * Interface fields are implicitly public static final, so the explicit final changes nothing.
	 */
	final String SESSKIONKEY_KEY = "sessionKey";
	
	final String LOGINHANDLE_KEY = "loginHandle";

}
