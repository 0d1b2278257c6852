/*
 * Records where one message sits in a styled chat document: a start offset, a length, and a prefix
 * length that precedes the markable message text. moveStartOffset shifts the block when earlier
 * text changes. Offsets are mapped to pixel bounds by the text component, and those bounds give
 * anchor points for reference lines on each side. Tooltips show the author and creation time for
 * offsets inside the block. The mouse hooks do nothing here.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.messageview.styled.StyledChatListDocument;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.utils.DateFormat;
import de.fendedor.ipsi.utils.Log;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class MessageBlock {


  /**
   * One formatter shared by all blocks for tooltip times.
   */
  private static DateFormat DATE_FORMAT = new DateFormat(3,
      1, "", 1, "--");

  private int startOffset;

  private int length;

  private int prefixLength;

  private MessageSelection viewModel;

  public MessageBlock(MessageSelection viewModel, int globalStartOffset) {
    this.viewModel = viewModel;
    this.startOffset = globalStartOffset;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getLength() {
    return this.length;
  }

  public void setLength(int viewTextLength) {
    this.length = viewTextLength;
  }

  /**
   * First offset after the prefix; start 120 with prefix 15 gives 135.
   */
  public int getMarkableStartOffset() {
    return startOffset + this.prefixLength;
  }

  public void setPrefixLength(int msgTextStartOffest) {
    this.prefixLength = msgTextStartOffest;
  }

  /**
   * Adds to the current prefix, unlike setPrefixLength, which replaces it.
   */
  public void addPrefix(int length) {
    this.prefixLength += length;
  }

  public int getPrefixLength() {
    return this.prefixLength;
  }

  public MessageSelection getViewModel() {
    return viewModel;
  }

  public void setViewModel(MessageSelection viewModel) {
    this.viewModel = viewModel;
  }

  public void moveStartOffset(int delta) {
    startOffset += delta;
  }

  /**
   * Inclusive last offset: start 120 with length 40 gives 159. A length of 0 gives start - 1.
   */
  public int getLastOffset() {
    return this.startOffset + this.length - 1;
  }

  /**
   * Returns null for offsets outside the inclusive range from start to last offset.
   */
  public String getTooltip(int offset) {
    if (offset < getStartOffset() || offset > getLastOffset()) {
      return null;
    }
    IChatMessage message = viewModel.getMessage();
    return new StringBuffer().append(message.getAuthorName()).append(" ").
        append(DATE_FORMAT.toString(message.getCreationTime())).toString();
  }

  public void mouseClicked(MouseEvent e, StyledChatListDocument document,
                           JComponent view) {
  }

  public void mouseEntered(MouseEvent e, StyledChatListDocument document,
                           JComponent view) {
  }

  public void mouseExited(MouseEvent e, StyledChatListDocument document,
                          JComponent view) {
  }

  /**
   * Directions: -2 is top centre, 2 is bottom centre, -1 is the left edge and 1 the right edge,
   * both 7 px below the top. For bounds (0, 50, 300, 40): -2 gives (150,50), 2 gives (150,90), -1
   * gives (0,57) and 1 gives (300,57). Other values throw.
   */
  public ViewPoint getReferenceOutLocation(JTextComponent viewer,
                                           int direction) {

    Rectangle itemBounds = computeMessageBounds(viewer, true);
    if (itemBounds == null) {
      return null; // messageToDraw is 'outside' of view - no need to render
    }

    int x;
    int y;
    switch (direction) {
      case -2:
        x = itemBounds.x + itemBounds.width / 2;
        y = itemBounds.y;
        break;
      case 2:
        x = itemBounds.x + itemBounds.width / 2;
        y = itemBounds.y + itemBounds.height;
        break;
      case -1:
        x = 0;
        y = itemBounds.y + 7;
        break;
      case 1:
        x = itemBounds.width;
        y = itemBounds.y + 7;
        break;
      default:
        throw new IllegalArgumentException("direction " + direction +
                                           " is not supported");
    }

    return new ViewPoint(x, y);

  }

  /**
   * Top is taken from the first character and bottom from the last character's rectangle, and x is
   * always 0. The width is either the whole viewer or ends at the right edge of the last
   * character. Any failure while mapping, for example an unmapped offset, returns null.
   */
  public Rectangle computeMessageBounds(JTextComponent viewer, boolean fullWidth) {

    try {
      int y0 = viewer.modelToView(getStartOffset()).y;
      int y1 = (int) viewer.modelToView(getLastOffset()).getMaxY();

      Rectangle lastCharRect = viewer.modelToView(getLastOffset());

      int x1 = fullWidth ? viewer.getWidth() : lastCharRect.x +
          lastCharRect.width;
      return new Rectangle(0, y0, x1, y1 - y0);

    }
    catch (Exception ex) {
      Log.debug("MessageTextList.computeMessageBounds caught: " + ex);

      return null; // message is not visible
    }

  }

}
