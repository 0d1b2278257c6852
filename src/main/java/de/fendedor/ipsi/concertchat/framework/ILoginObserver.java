/*
 * Callback that receives the outcome of a login as a LoginEvent.
 */
package de.fendedor.ipsi.concertchat.framework;

public interface ILoginObserver {
    public void loggedIn(LoginEvent event);
}
