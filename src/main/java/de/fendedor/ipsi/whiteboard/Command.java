package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.io.Serializable;

/**
 * This is the base class for all whiteboard commands. Commands are user actions,
 * that change objects in the StuffWorld model.
 */
public abstract class Command implements Serializable {
    protected final static long serialVersionUID = 7110172336435025452L;

    // true if this Command should be distributed to other Clients
    private boolean shared = true;

    // the login handle for this command
    private String _operator;

    // a timestamp for this command
    private transient long timeStamp;

    // id of the operator of this command
    private Object operatorID;

    // index assigned to this command in relation to a
    // global (server side, i.e. across clients) command stack
    private int globalIndex = 0;


    /**
     * Transient, so it is not sent with the command. globalIndex is serialized.
     */
    private transient int index;

    /**
     * @return the login handle of the operator of this command
     */
    public String getOperator() {
        return _operator;
    }

    /**
     * @return the id of the user that has created this command or
     * if not set, the login handle of the operator
     */
    public Object getOperatorID() {
        // Falls back to the login handle when no id has been set.
        return operatorID == null ? _operator : operatorID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setOperatorID ( Object operatorID ) {
        this.operatorID = operatorID;
    }
    
    /**
     * @return true, if this command is shared with other Clients.
     */
    public boolean isShared() {
        return shared;
    }

    /**
     * Set true, if this command is shared with other Clients.
     */
    public void setShared(boolean b) {
        shared = b;
    }

    public abstract void execute(ShownWorld world);

    public abstract void undo(ShownWorld world);

    public abstract boolean checkPrecondition(StuffWorld world);

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getShortDescription() {
        return "";
    }

    // index assigned to this command in relation to a
    // global (server side, i.e. across clients) command stack
    public int getGlobalIndex()
    {
        return globalIndex;
    }

    public void setGlobalIndex(final int globalIndex)
    {
        this.globalIndex = globalIndex;
    }

    /**
     * @return the login handle of the operator of this command
     */
    public String getOperatorHandle() {
        // Prefers the handle UserManager knows for the id.
        String loginHandle = UserManager.getLoginHandleFor ( getOperatorID() )
            ;

        if(loginHandle != null)
            return loginHandle;
        // Otherwise the id itself is returned, so it must then be a String or the cast fails.
        return (String) getOperatorID();
    }

    protected static String getStuffNames(Stuff stuff) {
        // A null stuff yields an empty name.
        if (stuff == null)
            return "";

        // Looks up the resource key "command.desc.stuffname." followed by the class name from
        // StringUtilities.getClassName.
        return Whiteboard.loadResString("command.desc.stuffname."
                + StringUtilities.getClassName(stuff.getClass()));
    }
}
