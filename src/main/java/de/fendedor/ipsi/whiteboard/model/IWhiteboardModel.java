package de.fendedor.ipsi.whiteboard.model;

/**
 * This is the interface from the whiteboard model to the world - and in the other way around.
 */
public interface IWhiteboardModel
{
    /**
     * Shared string constants; every user of this interface sees the same values.
     */
    public final static String WHITEBOARD_MSG_TYPE = "Whiteboard_TYPE";
    public final static String WHITEBOARD_DOC = "whiteboardDoc";

    public ICommandHandler getCommandHandler();

    /**
     * Get the commands history.
     */
    public CommandsHistory getCommandsHistory();
}
