/*
 * Shared command that adds one new stuff. checkPrecondition stamps the stuff with the operator and
 * timestamp and adds it to the stuff world. execute adds it to the shown world and selects it for
 * the issuing operator, and undo removes it again.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

/**
 * The command to create new stuffs.<br>
 * Calls setShared.
 */
public class CreateCommand
extends Command
implements ISingleStuffCommand
{
    static final long serialVersionUID = -7954899238621657521L;

    private Stuff _stuff;
  
    public CreateCommand(Stuff stuff)
    {
        _stuff = stuff;
        // The shared flag is set at construction, so every create command, subclasses included,
        // starts out shared.
        setShared(true);
    }

    public void undo(ShownWorld shownWorld)
    {
        shownWorld.removeStuff(_stuff);
    }
  
    public void execute(ShownWorld shownWorld)
    {
        shownWorld.addStuff(_stuff);
        // Only the issuing operator's current shown world gets the new stuff selected.
        if (shownWorld.isCurrent() &&
            shownWorld.getOperatorID().equals(getOperatorID()))
        {
            shownWorld.setSelected(_stuff);
        }
    }

    public Stuff getStuff()
    {
        return _stuff;
    }
  
    public String getStuffID()
    {
        return _stuff.getID();
    }
  
    /**
     * Text form is ADD followed by the type identifier, ID, graphic and essential info, separated
     * by spaces.
     */
    public String toString()
    {
        return "ADD "
		+   _stuff.getTypeIdentifier()
        + " " + _stuff.getID() + " " + _stuff.getGraphic()
        + " " + _stuff.getEssentialInfo();
    }
  
    public boolean checkPrecondition(StuffWorld stuffWorld)
    {
        _stuff.setCreatorInfo(getOperatorID(), getTimeStamp());
        stuffWorld.addStuff(_stuff);
        return true;
    }

    public String getShortDescription()
    {
        String userName = getOperatorHandle();
        String message = Whiteboard.loadResString("command.create");
        message = StringUtilities.replacePlaceholder(message, '1', userName);
        message = StringUtilities.replacePlaceholder(message, '2', getStuffNames(_stuff));
        return message;
    }
}
