/*
 * Carries the outcome of a login attempt to an ILoginObserver: the user, whether it succeeded, an
 * optional fail reason and a parameter map. LocalClientConnection, for example, sends a successful
 * event with a null reason and an empty map.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.user.IUser;

import java.util.EventObject;
import java.util.Map;

public class LoginEvent extends EventObject {
    private IUser user;
    private boolean successfull;
    private String failReason;
    private Map params;

    /**
     * All values are stored as given, with no copying or null checks.
     */
    public LoginEvent(Object source, IUser user, boolean success, String failReason, Map params) {
        super(source);
        this.user = user;
        this.successfull = success;
        this.failReason = failReason;
        this.params = params;
    }

    public IUser getUser() {
        return user;
    }

    public boolean isSuccessfull() {
        return successfull;
    }

    public String getFailReason() {
        return failReason;
    }

    public Map getParams() {
        return params;
    }
}
