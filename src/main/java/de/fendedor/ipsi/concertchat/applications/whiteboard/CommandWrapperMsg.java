package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedEmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.DefaultReference;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.operation.ISelectionCommand;
import de.fendedor.ipsi.whiteboard.operation.ISingleStuffCommand;
import de.fendedor.ipsi.whiteboard.referencing.SelectionMarker;
import de.fendedor.ipsi.whiteboard.referencing.StuffMarker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A chat message wrapping a whiteboard {@link Command}, referencing the
 * stuff, the selection or the whole whiteboard the command affects.
 */
public class CommandWrapperMsg extends ReferencingMessage implements IActionWrapperMessage {

    private Command command;
    private ArrayList stuffReferences;
    private String wbID;

    /**
     * The author is the command's operator; the message text is a single space, and the wrapped
     * command carries the actual content.
     */
    public CommandWrapperMsg(Command command, String wbID) {
        this.command = command;
        this.wbID = wbID;
        setAuthorName(command.getOperatorHandle());
        setMessageText(" ");
    }
    
    /**
     * Always yields exactly one reference. ISingleStuffCommand is tested first, so a command
     * implementing both interfaces gets a stuff reference. Any other command falls back to a
     * whole-whiteboard reference and is logged at debug level.
     */
    private ArrayList createStuffReferences() {
        ArrayList result = new ArrayList();
        if (command instanceof ISingleStuffCommand) {
            String stuffID = ((ISingleStuffCommand) command).getStuffID();
            result.add(new LazyStuffReference(this, stuffID));
        } else if (command instanceof ISelectionCommand) {
            result.add(new LazySelectionReference(this, wbID));
        } else {
            Log.debug("Marker for command? "+command);
            result.add(new LazyGlobalReference(this, wbID));
        }
        return result;
    }
    
    /**
     * Returns all references in this message, in this case one reference to
     * the stuff, the selection or the whole whiteboard the command affects.
     * The references are created on the first call.
     */
    public ArrayList getReferences() {
        // Built on the first call; every later call returns this same list instance, so changes a
        // caller makes to it change the message's references.
        if (stuffReferences == null)
            stuffReferences = createStuffReferences();
        return stuffReferences;
    }

    /**
     * Returns an Iterator over all references in this message.
     */
    public Iterator referencesTo() {
        return getReferences().iterator();
    }

    /**
     * Returns the short description of the wrapped command.
     */
    public String getShortDescription() {
        return command.getShortDescription();
    }

    /**
     * A reference from a chat message to a whiteboard stuff, the marker for the
     * stuff at another version than the current one of the whiteboard is only
     * generated on-the-fly.
     */
    private abstract class AbstractLazyReference extends DefaultReference {
        
        private IMarker marker = null;
        
        public AbstractLazyReference(IReferencingDocument source, Object targetID) {
            super(source, null);
            setTargetID(targetID);
        }
        
        public IMarker getMarker() {
            // Created once and cached. The index is the command's index plus one, so it counts
            // this command as applied: a command at index 4 gives a marker for index 5.
            if (marker == null)
                marker = createMarker(command.getIndex()+1);
            return marker;
        }
        
        /**
         * Creates the {@link IMarker} to/for the referenced stuff at a specifc index
         * of the whiteboard.
         * 
         * @param index The index of the wb to link or to select.
         * @return The marker for the version.
         */
        protected abstract IMarker createMarker(int index);
    }

    /**
     * The target ID is the ID of the stuff the command changed.
     */
    private class LazyStuffReference extends AbstractLazyReference {

        public LazyStuffReference(IReferencingDocument source, Object targetID) {
            super(source, targetID);
        }
        protected IMarker createMarker(int index) {
            return new StuffMarker(index, 0);
        }
    }
    /**
     * Only created for ISelectionCommand commands, so the cast in createMarker holds; the target
     * ID is the whiteboard ID.
     */
    private class LazySelectionReference extends AbstractLazyReference {

        public LazySelectionReference(IReferencingDocument source, Object targetID) {
            super(source, targetID);
        }
        protected IMarker createMarker(int index) {
            // The selection is read from the command when the marker is first requested, not when
            // the message is built.
            return new SelectionMarker(index, 0, ((ISelectionCommand) command).getSelection());
        }
    }
    /**
     * Marks a whiteboard version without pointing at any stuff; the target ID is the whiteboard
     * ID.
     */
    private class LazyGlobalReference extends AbstractLazyReference {

        public LazyGlobalReference(IReferencingDocument source, Object targetID) {
            super(source, targetID);
        }
        protected IMarker createMarker(int index) {
            return new VersionedEmptyMarker(index);
        }
        
    }
}
