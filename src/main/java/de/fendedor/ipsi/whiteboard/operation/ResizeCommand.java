/*
 * Resizes one element to given bounds as an undoable, shared command. The element is sent by its
 * toString id. The Stuff reference and the previous bounds are transient, so after transfer
 * checkPrecondition must look the element up again before execute runs. Execute saves the current
 * bounds, resizes the element and raises its internal version. Undo restores those bounds and
 * lowers the version. Both do nothing for an element that is not resizable.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.awt.Rectangle;

/**
 * Command to resize a Stuff
 */
public class ResizeCommand extends Command implements ISingleStuffCommand {
  static final long       serialVersionUID           = 2243405131985622920L;
  private transient Stuff _stuff;
  private String          _stuffID;
  private transient Rectangle oldBounds;
  private Rectangle           newBounds;


  public ResizeCommand(Stuff stuff, Rectangle bounds) {
    _stuff = stuff;
    newBounds = bounds;
    _stuffID = stuff.toString();
    setShared(true);
  }

  public void execute(ShownWorld shownWorld) {
    if (_stuff.isResizable()) {
      Graphic graphic = _stuff.getGraphic();

      // The old bounds are taken when execute runs, not at construction, so undo returns to the
      // state just before this run.
      oldBounds = graphic.getBounds();
      _stuff.resize(newBounds);
      _stuff.incInternalVersion();
    }
  }

  public void undo(ShownWorld shownWorld) {
    if (_stuff.isResizable()) {
      _stuff.resize(oldBounds);
      _stuff.decInternalVersion();
    }
  }

  public Stuff getStuff() {
    return _stuff;
  }

  public String getStuffID() {
    return _stuffID;
  }

  @Override
  public String toString() {
    return "RESIZE " + _stuffID + " " + newBounds;
  }

  public boolean checkPrecondition(StuffWorld stuffWorld) {
    // Replaces the reference even when it is already set, and returns false when the id is unknown
    // in this world.
    _stuff = stuffWorld.getStuff(_stuffID);
    return _stuff != null;
  }

  public String getShortDescription() {
    String  userName = getOperatorHandle();
    String  message = Whiteboard.loadResString("command.resize");

    message = StringUtilities.replacePlaceholder(message, '1', userName);
    message = StringUtilities.replacePlaceholder(message, '2', getStuffNames(_stuff));

    return message;
  }
}
