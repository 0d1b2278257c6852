package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;
import de.fendedor.ipsi.whiteboard.referencing.ReferencingAwareStuffWorld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IWhiteboardModel implementation for the watching a complete whiteboard, i.e.
 * for single servers that are readers of channels, not writing into it.
 */
public class CompleteWhiteboardModel implements IReferenceableWhiteboardModel {
    
    /** The modifiable commands history for this model. */
    private CommandsHistory commandsHistory;
    private ICommandHandler commandHandler;
    // the document view model from chat blocks 2
    private transient ITargetViewModel viewModel;
    
    public CompleteWhiteboardModel(String channelID) {
        this(channelID, "whiteboardDoc");
    }
    
    /**
     * The history is loaded once, here. Later writes to the channel are not seen by this model.
     */
    public CompleteWhiteboardModel(String channelID, String wbType) {
    	// createStuffWorld runs inside the constructor, so an override runs before the subclass's
    	// own fields are initialized.
    	commandsHistory = new CommandsHistory(createStuffWorld());
        IChannelStorage channelStorage = PersistencyManager.getPersistencyManager().getChannelStorage(channelID);
        HistoryAnswer answer = channelStorage.queryCompleteHistory(new String[]{wbType});
        Object[] messages = answer.getMessages();
        for (int i=0; i<messages.length; i++) {
            // Every stored message of type wbType must be a Command; anything else throws
            // ClassCastException.
            Command command = (Command) messages[i]; 
            commandsHistory.addCommand(command);
        }
        
        commandHandler = new ICommandHandler() {
            public void handleCommand(Command command) {
                // read-only model, commands are ignored
            }
        };
    }
    
    /**
     * Extension point for creating the {@link StuffWorld}. 
     */
    protected StuffWorld createStuffWorld() {
        // getReferencingContext casts the world to ReferencingAwareStuffWorld, so overrides must
        // return one too.
        return new ReferencingAwareStuffWorld();
    }
    
    /**
     * {@inheritDoc}
     */
    public CommandsHistory getCommandsHistory() {
        return commandsHistory;
    }

    /**
     * {@inheritDoc}
     */
    public ICommandHandler getCommandHandler() {
        return commandHandler;
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getDocumentID() {
        // This stays "whiteboardDoc" even when a different wbType was loaded.
        return "whiteboardDoc";
    }

    
    public IReferencingContext getReferencingContext() {
        return ((ReferencingAwareStuffWorld)commandsHistory.getStuffWorld()).getReferencingContext();
    }
    
    // referenceable document view model
    
    public void setReferenceableDocViewModel(ITargetViewModel viewModel) {
        this.viewModel = viewModel;
    }
    
    public ITargetViewModel getReferenceableDocViewModel() {
        return viewModel;
    }

    // incoming references register
    
    private List incomingReferences = new ArrayList();
    /**
     * A read-only view backed by the live list, so callers see references registered later.
     */
    private List unmodifyableIncomingReferences = Collections.unmodifiableList(incomingReferences);
    
    /**
     * Duplicates are detected with equals, by a linear scan.
     */
    public void registerIncomingReference(IReference reference) {
        // avoid duplicate registration
        if (!incomingReferences.contains(reference))
            incomingReferences.add(reference);
    }
    
    public List getIncomingReferences() {
        return unmodifyableIncomingReferences;
    }
    
}
