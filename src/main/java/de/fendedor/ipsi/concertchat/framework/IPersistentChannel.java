/*
 * Adds history to a channel. query takes a listener and a HistoryRequest, answers arrive through
 * answerReceived, and getLastPersistentMessageEvent gives the last persistent message as an event.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;

/**
 * A channel whose history can be queried.
 */
public interface IPersistentChannel extends IChannel {
    public void query(QueryListener listener, HistoryRequest request);

    public void addQueryListener(QueryListener listener);

    public void removeQueryListener(QueryListener listener);

    public MessageEvent getLastPersistentMessageEvent();

    public void answerReceived(HistoryAnswer answer);
}
