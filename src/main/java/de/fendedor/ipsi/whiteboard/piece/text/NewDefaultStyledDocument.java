/*
 * A styled document that suppresses change notifications, while listeners still get insert and
 * remove events.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import javax.swing.event.DocumentEvent;
import javax.swing.text.DefaultStyledDocument;

public class NewDefaultStyledDocument extends DefaultStyledDocument {

  /**
   * Never fires a change update.
   */
  protected void fireChangedUpdate(DocumentEvent e) {
  }

}
