/*
 * A whiteboard model for tests that sends commands on a round trip through an IChannel.
 * handleCommand only sends each command as a "Whiteboard_TYPE" message with a new ID. A listener
 * on the same channel picks up messages of that type, copies the container's timestamp and global
 * index onto the Command and appends it to the history, so a command reaches the history only
 * after it comes back from the channel. The model also holds a target view model and a list of
 * incoming references with no duplicates, which callers get back as a read-only view.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.framework.LocalChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;
import de.fendedor.ipsi.whiteboard.referencing.ReferencingAwareStuffWorld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A whiteboard model for testing, using a passed 
 * {@link de.fendedor.ipsi.concertchat.framework.IChannel}.
 */
public class TestWhiteboardModel implements IReferenceableWhiteboardModel {

    /** The modifiable commands history for this model. */
    private CommandsHistory history;
    private ICommandHandler commandHandler;
    private ITargetViewModel docViewModel;
    
    public TestWhiteboardModel(IChannel channel) {
        history = new CommandsHistory(new ReferencingAwareStuffWorld());
        commandHandler = new CommandHandler(channel);
        channel.addChannelListener(new ChannelListener() {
        	public void messageReceived(MessageEvent event) {
                // This type string has to match the one used in CommandHandler.handleCommand;
                // messages of any other type are ignored.
                if ("Whiteboard_TYPE".equals(event.getType())) {
                	// Every message of this type must be a Command. Timestamp and global index are
                	// copied from the container, as WhiteboardModel does.
                	Command cmd = (Command) event.getMessage();
                	cmd.setTimeStamp(event.getMessageContainer().getTimeStamp());
                	cmd.setGlobalIndex(event.getMessageContainer().getGlobalIndex());
                	history.addCommand(cmd);
                }
        	}
        });
    }
    
    public TestWhiteboardModel() {
        // With no channel given, the model uses its own LocalChannel, so the round trip happens
        // within this one model.
        this(new LocalChannel());
    }
    
    public ICommandHandler getCommandHandler() {
        return commandHandler;
    }
    
    public CommandsHistory getCommandsHistory() {
        return history;
    }
    
    public Object getDocumentID() {
        return "testWhiteboard";
    }
    
    public void setReferenceableDocViewModel(ITargetViewModel viewModel) {
        this.docViewModel = viewModel; 
    }
    
    public ITargetViewModel getReferenceableDocViewModel() {
        return docViewModel;
    }
    
    private List incomingReferences = new ArrayList();
    /**
     * The read-only view wraps the live list, so it shows every reference registered later.
     */
    private List unmodifyableIncomingReferences = Collections.unmodifiableList(incomingReferences);
    
    /**
     * The duplicate check uses equals and scans the whole list, so each registration takes time
     * that grows with the list.
     */
    public void registerIncomingReference(IReference reference) {
        // avoid duplicate registration
        if (!incomingReferences.contains(reference))
            incomingReferences.add(reference);
    }
    
    public List getIncomingReferences() {
        return unmodifyableIncomingReferences;
    }
    
    /**
     * The cast works because the constructor always builds the history on a
     * ReferencingAwareStuffWorld.
     */
    public IReferencingContext getReferencingContext() {
        return ((ReferencingAwareStuffWorld)history.getStuffWorld()).getReferencingContext();
    }
    
    /**
     * The {@link ICommandHandler} implementation that sends the commmands
     * through the channel.
     */
    private static class CommandHandler implements ICommandHandler {

        private IChannel channel;

        public CommandHandler(IChannel channel) {
            this.channel = channel;
        }

        public void handleCommand(Command command) {
            // Each command goes out under a new ID, so two identical commands are still sent as
            // separate messages.
            channel.sendMessage("Whiteboard_TYPE", IDGenerator.newID(), command);
        }
        
    }

}
