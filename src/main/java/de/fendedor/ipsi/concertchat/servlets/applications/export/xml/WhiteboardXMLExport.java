/*
 * Exports one channel's chat history together with its whiteboard as XML and HTML. exportIt seeds
 * a referencing context with a minimal whiteboard model, loads every chat message from persistent
 * storage and resolves each message's references against the context. It then hands XMLExport the
 * whiteboard as the single material and the messages as the single transcript, with handlers for
 * whiteboard, message and stuff references. The XML goes to a file and the HTML to the caller's
 * writer. Unresolvable string target IDs get a StuffRepresentor so the reference still has a
 * target.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.server.IExportHandler;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.referencing.StuffRefDelegate;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This export handler creates an xml file of the given whiteboard
 */
public class WhiteboardXMLExport implements IExportHandler {

    /**
     * A failed write to the file or to the writer reaches the caller as an IOException.
     */
    public void export(String channelID, Writer w) throws IOException {
        // All work happens in exportIt, which is synchronized on the class.
        exportIt(channelID,w);
        
    }

    /**
     * resolution of document ids
     * 
     * if there are some references, they have to resolve the
     * targetIDs.
     * 
     * A representor instance has to be involved into the reference
     * context, too
     * 
     * @param messages all the messages
     * @param ctx DefaultReferencingContext
     */
    private static void resolveReferences(ChatMessage[] messages,
            DefaultReferencingContext ctx) {
        // Messages are handled in history order. A message joins the context only after its own
        // references are resolved, so a reference can resolve against the whiteboard, earlier
        // messages and representors already added, but not against its own message or later ones.
        for (int i = 0; i < messages.length; i++) {
            ChatMessage m = messages[i];
            if (m instanceof IReferencingDocument) {
                IReferencingDocument rm = (IReferencingDocument) m;
                for (Iterator i2 = rm.referencesTo(); i2.hasNext();) {
                    // Every reference of a referencing message is cast to ChannelReference; any
                    // other type fails here with ClassCastException.
                    ChannelReference ref = (ChannelReference) i2.next();
                    boolean success = ref.resolveDocumentIDs(rm, ctx
                            .iterator());
                    if (!success) {
                        // Only string target IDs get a StuffRepresentor; other failed references
                        // stay unresolved. The representor stays in the context for all later
                        // references.
                        if (ref.getTargetID() instanceof String) {
                            StuffRepresentor repr = new StuffRepresentor(ref
                                    .getTargetID().toString());
                            ctx.add(repr);
                            // The second attempt sees only the new representor, through its
                            // one-element iterator.
                            ref.resolveDocumentIDs(rm, repr.asIterator());
                        }
                    }
                }
            }
            if (m instanceof IReferenceableDocument) {
                ctx.add((IReferenceableDocument) m);
            }
        }
    }
    
    /**
     * Static and synchronized, so exports of any channels run one at a time. IOExceptions are
     * logged and rethrown unchanged; other exceptions pass through unlogged.
     */
    private static synchronized void exportIt(String channelID, Writer out) throws IOException {
        try{        
            // getting all materials
            DefaultReferencingContext refCtx = new DefaultReferencingContext();
            IChannelWhiteboardModel wb = loadMaterial(channelID);
            
            List materials = new ArrayList();
            materials.add(wb);
            // The whiteboard is both the only material and the first entry of the context, so
            // references to it can resolve.
            refCtx.add(wb);
            
            // getting all messages
            ChatMessage[] messages = getChatMessages(channelID);
            
            //references
            resolveReferences(messages, refCtx);        
    
            //chat transcripts
            List transcript = Arrays.asList(messages);
            // XMLExport takes a list of transcripts; this one holds exactly one transcript, the
            // full message list.
            List transcripts = new ArrayList();
            transcripts.add(transcript);
            
            // now create xml
            XMLExport xmlExport = new XMLExport();
            // Separate WhiteboardHandler instances serve the material and reference roles, each
            // with its own writer field.
            xmlExport.registerMaterialHandler(new WhiteboardHandler());
            xmlExport.registerReferenceHandler(new WhiteboardHandler());
            xmlExport.registerReferenceHandler(new RefMessageHandler());
            // The stuff handler uses the whiteboard document ID, whiteboardDoc, as the IDREF of
            // every stuff reference.
            RefStuffHandler stuffHandler = new RefStuffHandler(wb.getDocumentID().toString());
            xmlExport.registerReferenceHandler(stuffHandler);
            // The XML goes to chattranskript.xml relative to the process working directory. It is
            // written before the HTML, so an IOException there means no HTML output.
            xmlExport.export(materials,transcripts, new FileWriter("chattranskript.xml"));
            xmlExport.exportToHTML(materials, transcripts ,out);
        }catch(IOException e){
            Log.debug("Exception " + e.getMessage(),e);		
            throw e;
        }				        	
    }    

    /**
     * Queries the complete history with the two given strings and turns each container into a
     * ChatMessage stamped with the container's server time, keeping the storage order. A container
     * whose message is not a ChatMessage fails the cast.
     */
    private static ChatMessage[] getChatMessages(String channelID){
        IChannelStorage channelStorage = PersistencyManager.getPersistencyManager().getChannelStorage(channelID);            
        HistoryAnswer chatMsgAnswer = channelStorage.queryCompleteHistory(new String[]{"Chatroom1","presenceType"} );
        MessageContainer[] possibleMessages = chatMsgAnswer.getChannelMessages();
        ChatMessage[] messages = new ChatMessage[possibleMessages.length];
        for (int i = 0; i < possibleMessages.length; i++) {
            MessageContainer msgContainer = possibleMessages[i];
            messages[i] = (ChatMessage)msgContainer.getMessage();
            // The container timestamp is a millisecond value, turned into a Date and set on the
            // message itself.
            messages[i].setServerTimestamp(new Date(msgContainer.getTimeStamp()));                
        }
        return messages;
    }
    
    /**
     * Builds the whiteboard model for this export: it captures the channel ID, reports the fixed
     * document ID whiteboardDoc and owns a fresh referencing context. It returns null for, or
     * ignores, every other call.
     */
    private static IChannelWhiteboardModel loadMaterial(final String channelID){
        IChannelWhiteboardModel wb = new IChannelWhiteboardModel() {
            public String getChannelID(){
                return channelID;
            }
            public ICommandHandler getCommandHandler() {
                return null;
            }
    
            /* (non-Javadoc)
             * @see de.fendedor.ipsi.whiteboard.model.IWhiteboardModel#getCommandsHistory()
             */
            public CommandsHistory getCommandsHistory() {
                return null;
            }
        
            /* (non-Javadoc)
             * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#getDocumentID()
             */
            public Object getDocumentID() {
              return "whiteboardDoc";
            }
        
            /* (non-Javadoc)
             * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#setReferenceableDocViewModel(de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel)
             */
            public void setReferenceableDocViewModel(ITargetViewModel model) {
              return;
            }
        
            /* (non-Javadoc)
             * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#getReferenceableDocViewModel()
             */
            public ITargetViewModel getReferenceableDocViewModel() {
             return null;
            }
        
            /* (non-Javadoc)
             * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#registerIncomingReference(de.fendedor.ipsi.chatblocks2.model.IReference)
             */
            public void registerIncomingReference(IReference ref) {
                return;
            }
        
            /* (non-Javadoc)
             * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#getIncomingReferences()
             */
            public List getIncomingReferences() {
                return null;
            }
            
            private DefaultReferencingContext ctx_ = new DefaultReferencingContext();
            public IReferencingContext getReferencingContext() {
                return ctx_;
            }
            
        };
        return wb;
    }

    /**
     * Carries only a stuff ID so that a reference whose target was not found still resolves. The
     * superclass constructor gets null, and the geometry and copy methods return null, false or 0.
     */
    private static class StuffRepresentor extends StuffRefDelegate {
        String stuffID;
    
        public StuffRepresentor(String _id) {
            super(null);
            stuffID = _id;
        }
    
        public Object getDocumentID() {
            return stuffID;
        }
    
        public String getTypeIdentifier() {
            return null;
        }
    
        public String getEssentialInfo() {
            return null;
        }
    
        public Stuff createContour() {
            return null;
        }
    
        public boolean hitBy(int x, int y) {
            return false;
        }
    
        public int hitEndpoint(int x, int y, int indicatorReach) {
            return 0;
        }
    
        public boolean isConnectable() {
            return false;
        }
    
        public Stuff copy() {
            return null;
        }
    
        /**
         * Yields this representor exactly once, then throws NoSuchElementException, and remove is
         * unsupported; resolveReferences uses it to offer only this target.
         */
        public Iterator asIterator() {
            return new Iterator() {
                private boolean accessed = false;
    
                public boolean hasNext() {
                    return !accessed;
                }
    
                public Object next() {
                    if (!accessed) {
                        accessed = true;
                        return StuffRepresentor.this;
                    }
                    throw new NoSuchElementException("nothing else");
                }
    
                public void remove() {
                    throw new UnsupportedOperationException("not supported");
                }
            };
        }
    }
}
