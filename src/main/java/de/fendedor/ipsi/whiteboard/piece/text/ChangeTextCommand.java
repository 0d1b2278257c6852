/*
 * Records a text edit on one TextStuff so it can be applied and reversed. The constructor stores
 * the new text, optional bounds and insets, and the target's ID. Execute saves the current values
 * before overwriting them, and undo restores those saved values. Only the ID and the new values
 * are serialized, because the target and the old values are transient. After deserialization,
 * checkPrecondition must look the target up by ID before execute or undo can use it.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Insets;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.operation.ISingleStuffCommand;

import java.awt.Rectangle;

/**
 * Changes the text of a certain TextStuff
 */
public class ChangeTextCommand extends Command implements ISingleStuffCommand {
  static final long serialVersionUID = -7541890036787818256L;

  private String _newText;
  private String _stuffID;
  /**
   * Both values are optional: a null leaves the size or the insets untouched in execute. Undo then
   * skips restoring them, because the matching old value stays null.
   */
  private Rectangle newBounds;
  private Insets newInsets;

  private transient Rectangle oldBounds;
  private transient Insets oldInsets;
  private transient TextStuff _textStuff;
  private transient String oldText;

  public ChangeTextCommand(String text, TextStuff textSubject,Rectangle newBounds, Insets newInsets) {
    _newText = text;
    _textStuff = textSubject;
    _stuffID = _textStuff.getID();
    this.newBounds = newBounds;
    this.newInsets = newInsets;
  }

  public void execute(ShownWorld shownWorld) {
    // Old values are captured at execution time rather than in the constructor, so undo returns to
    // the state just before this execute.
    oldText = _textStuff.getText();
    if (newInsets != null) {
      oldInsets = ((TextProperties) _textStuff.getGraphic().getProperties()).getInsets();
      ((TextProperties)_textStuff.getGraphic().getProperties()).setInsets(newInsets);
    }
    if (newBounds != null) {
      oldBounds = _textStuff.getGraphic().getBounds();
      _textStuff.resize(newBounds);
    }
    _textStuff.setText(_newText);
    // The internal version goes up once per execute and down once per undo, so the two stay
    // symmetric.
    _textStuff.incInternalVersion();
  }

  public void undo(ShownWorld shownWorld) {
    if (oldBounds != null) {
      _textStuff.resize(oldBounds);
    }
    if (oldInsets != null) {
      ((TextProperties)_textStuff.getGraphic().getProperties()).setInsets(oldInsets);
    }
    _textStuff.setText(oldText);
    _textStuff.decInternalVersion();
  }

  public String getStuffID() {
    return _stuffID;
  }

  public Stuff getStuff() {
    return _textStuff;
  }

  public String toString () {
    return "CHANGE_TEXT " + _textStuff.getID() + " " + _newText;
  }

  public boolean checkPrecondition(StuffWorld stuffWorld) {
    // Rebinds the transient target from the world by its ID and returns false if that stuff no
    // longer exists.
    _textStuff = (TextStuff) stuffWorld.getStuff(_stuffID);
    return _textStuff != null;
  }

  public String getShortDescription() {
    String userName = getOperatorHandle();
    String msg = Whiteboard.loadResString("command.change.text");
    msg = StringUtilities.replacePlaceholder(msg, '1', userName);

    String txt;
    // Long texts are cut: a 25-character text shows its first 20 characters followed by "...", and
    // a 20-character text is shown whole.
    if (_newText.length() > 20) {
      txt = _newText.substring(0, 20) + "...";
    } else {
      txt = _newText;
    }

    msg = StringUtilities.replacePlaceholder(msg, '2', txt);
    return msg;
  }
}
