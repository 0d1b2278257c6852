package de.fendedor.ipsi.chatblocks2.referencing.marker;

import java.awt.Component;
import java.awt.Point;

import javax.swing.text.JTextComponent;

/**
 * Produce markers according to user's mouse dragging in text components.
 * I.e. use the text components <code>viewToModel(Point)</code> to determine potential marker region.
 */
public class TextMarkerProducer extends AbstractTextMarkerProducer {

  /**
   * Holds the target viewer cast to a text component; it is null whenever the last determined
   * viewer was not a text component.
   */
  protected JTextComponent currentEditor = null;

  protected void determineComponents(Component eventSource, Point p) {
    super.determineComponents(eventSource, p);
    if (currentTargetViewer instanceof JTextComponent) {
      currentEditor = (JTextComponent) currentTargetViewer;
    } else {
      // A non-text viewer clears all three fields, so this producer never keeps a target it cannot
      // map points to offsets in.
      currentComponent = null;
      currentTargetViewer = null;
      currentEditor = null;
    }
  }

  /**
   * Precondition: currentEditor is non-null.
   */
  protected int getOffset(Point p) {
    return currentEditor.viewToModel(p);
  }

}
