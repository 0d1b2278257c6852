package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import java.util.Map;

/** Instances of the class LoginMsg are sent to the server. This takes up
 * any information related to a login request. Currently, this is the
 * loginhandle and password combination, as well as a map of additional
 * parameters */
public class LoginMsg extends RegistrationMsg {

    private String  password;
    private boolean anonymousLogin;
    private Map paramMap;

    /** Constructor for the LoginMsg class, derived from RegistrationMsg;
     * In order to make life easier, the loginHandle is contained in the superclass.
     *
     * @param loginHandle, the login handle of the user to log on
     * @param password, to be verified in combination with loginHandle by authentication manager
     * @param anonymousLogin, flag showing whether the user wishes to log on
     * without entering his credentials explicitly
     * @param paramMap, additional login parameters
     */
    public LoginMsg(String loginHandle, String password, boolean anonymousLogin, Map paramMap) {
	super(loginHandle);
	// paramMap is stored as given and may be null; SingleSessionLoginMsg always passes null.
	this.anonymousLogin = anonymousLogin;
	this.password = password;
	this.paramMap = paramMap;
    }

    /**
     * @return the user's password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return a flag that states if this is an anonymous login
     */
    public boolean isAnonymousLogin() {
        return anonymousLogin;
    }
    
    /**
     * May return null, for example for every SingleSessionLoginMsg.
     */
    public Map getParamMap() {
		return paramMap;
	}
}
