/*
 * Whiteboard model that keeps a command history in step with a persistent channel. handleCommand
 * sends a local command to the channel under a fresh ID and does not add it to the history.
 * Commands arriving from the channel, in the initial batch or one at a time, are stamped with the
 * container's timestamp and global index. They are then appended to the history and reported to
 * the optional timeline. The progress model is advanced only while the initial batch loads.
 * References into this document are collected in a duplicate-free list.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.AbstractCompleteTypedChannelModel;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.utils.gui.ProgressModel;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;
import de.fendedor.ipsi.whiteboard.referencing.ReferencingAwareStuffWorld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteboardModel implements IReferenceableWhiteboardModel, ICommandHandler
{
	private AbstractCompleteTypedChannelModel channelModel;
	private ProgressModel loadingProgressModel;
	private CommandsHistory commandsHistory;
	private String documentID;
	private IDGenerator idGenerator;
	private WhiteboardClientTimeline timeline;

    public WhiteboardModel(ProgressModel progressModel, String documentID, WhiteboardClientTimeline timeline) 
    {
		this.documentID=documentID;
		loadingProgressModel=progressModel;
		// createStuffWorld is called from the constructor, so an override runs before subclass
		// fields are set, and getReferencingContext needs it to return a
		// ReferencingAwareStuffWorld.
		commandsHistory=new CommandsHistory(createStuffWorld());
		idGenerator=new IDGenerator();
		this.timeline = timeline;

		channelModel = new AbstractCompleteTypedChannelModel(documentID)
        {
			public void setChannel(IPersistentChannel persistentChannel) 
			{
				loadingProgressModel.startStep("Loading whiteboard data ...");
				super.setChannel(persistentChannel);
			}

			protected void messageReceived(MessageContainer message) 
			{
				doMsg(message);
			}

			protected void messagesReceived(MessageContainer[] messages) 
			{
				// Maximum is one step for receiving the batch plus one per message: three messages
				// give 4, with steps labelled 1/3 to 3/3; an empty batch gives 1, with that single
				// step marked done.
				int length=messages.length;
				if (length==0) 
				{
					loadingProgressModel.setMaximum(1);//indicate that one step is done, already done while waiting for initial data
					loadingProgressModel.stepDone();
				} 
				else 
				{
					int max=length + 1;
					loadingProgressModel.setMaximum(max);
					loadingProgressModel.stepDone();//step: received initial data
					for (int i = 0; i < length; i++) 
					{
						loadingProgressModel.startStep("Initialize data "+(i+1)+"/"+length);
						MessageContainer message=messages[i];
						doMsg(message);
						loadingProgressModel.stepDone();
					}
				}
				// Later single messages go through doMsg without touching progress.
				loadingProgressModel=null;
			}

			private void doMsg(MessageContainer messageContainer) 
			{
				Command command=(Command)messageContainer.getMessage();
				// The channel's timestamp and global index are set before the command enters the
				// history and the timeline, which orders events by them.
				command.setTimeStamp(messageContainer.getTimeStamp());
				command.setGlobalIndex(messageContainer.getGlobalIndex());
				commandsHistory.addCommand(command);
				if (timeline!=null) 
				{
					timeline.timelineEventAdded(new TimelineEvent(command,command.getGlobalIndex(),command.getTimeStamp()));
				}
			}
		};
	}

    protected StuffWorld createStuffWorld() {
        return new ReferencingAwareStuffWorld();
    }

    public IReferencingContext getReferencingContext() {
        return ((ReferencingAwareStuffWorld)commandsHistory.getStuffWorld()).getReferencingContext();
    }

    public ICommandHandler getCommandHandler() 
	{
		return this;
	}

	public CommandsHistory getCommandsHistory() 
	{
		return commandsHistory;
	}

	public void handleCommand(Command command) 
	{
		channelModel.addObject(command,createID());
	}

	public void setSession(IPersistentSession session) 
	{
		// The handle name is set before the channel is attached and loading begins.
		idGenerator.setHandleName(session.getUser().getHandleName());
		channelModel.setChannel(session.getChannel());
	}

	public String createID() 
	{
		return idGenerator.createID();
	}

	public Object getDocumentID() 
	{
		return documentID;
	}

	protected AbstractCompleteTypedChannelModel getChannelModel() 
	{
		return channelModel;
	}

    private ITargetViewModel viewModel;

    public void setReferenceableDocViewModel(ITargetViewModel viewModel) {
        this.viewModel=viewModel;
    }

    public ITargetViewModel getReferenceableDocViewModel() {
        return viewModel;
    }

    /**
     * A reference already present by equals is not added again; the unmodifiable view also shows
     * later additions.
     */
    private List incomingReferences=new ArrayList(); 
    private List unmodifyableIncomingReferences=Collections.unmodifiableList(incomingReferences);
    public void registerIncomingReference(IReference reference) {
        if (!incomingReferences.contains(reference)) incomingReferences.add(reference);
    }

    public List getIncomingReferences() {
        return unmodifyableIncomingReferences;
    }
}
