/*
 * Receives a Command to handle; implementers define what handling does.
 */
package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.whiteboard.Command;

public interface ICommandHandler
{
    public void handleCommand(Command _command);
}
