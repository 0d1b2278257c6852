/*
 * Receives MessageChangeEvents, both before and after a MessageModel change is applied.
 */
package de.fendedor.ipsi.chatblocks2.editor;

public interface MessageChangeListener {

    void messageChanged(MessageChangeEvent event);

}
