/*
 * Moves a selection by a fixed offset as an undoable, shared command. The first execute keeps only
 * the movable elements in a transient selection, and later executes and undo reuse that set, so
 * undo moves back exactly what was moved. Execute shifts by (dx,dy) and raises each element's
 * internal version. Undo shifts by (-dx,-dy) and lowers it.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;

import java.util.Iterator;

/**
 * Command to move a Selection
 */
public class MoveCommand extends AbstractSelectionCommand {
  static final long       serialVersionUID           = -5868931774248660351L;
  private int             dx;
  private int             dy;
  /**
   * Transient, so it is not serialized and is rebuilt on the first execute after transfer. Undo
   * relies on execute having filled it.
   */
  private transient Selection movableSelection;


  public MoveCommand(Selection selection, int dx, int dy) {
    super(selection);

    this.dx = dx;
    this.dy = dy;
    setShared(true);
  }

  public void execute(ShownWorld shownWorld) {
    if(movableSelection == null) { // Filter out non-movable stuffs
      movableSelection = new Selection();
      Iterator i = getSelection().stuffIterator();

      while (i.hasNext()) {
        Stuff stuff = (Stuff)i.next();

        if (stuff.isMovable()) {
          movableSelection.add(stuff);
        }
      }
    }

    movableSelection.move(dx, dy);
    incInternalVersions(movableSelection);
  }

  public void undo(ShownWorld shownWorld) {
    movableSelection.move(-dx, -dy);
    decInternalVersions(movableSelection);
  }

  public int getDx() {
    return dx;
  }

  public int getDy() {
    return dy;
  }

  @Override
  public String toString() {
    // For example, a move of 5 right and 3 up gives "MOVE <selection> 5 -3".
    return "MOVE " + getSelection().toString() + " " + dx + " " + dy;
  }

  public String getShortDescription() {
    String  userName = getOperatorHandle();
    String  message = Whiteboard.loadResString("command.move");

    message = StringUtilities.replacePlaceholder(message, '1', userName);

    return message;
  }
}
