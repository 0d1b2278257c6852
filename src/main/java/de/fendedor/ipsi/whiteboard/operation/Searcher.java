/*
 * Decides which hits count when searching: a hit info of 9 always counts, and any value other than
 * -1 counts only for resizable elements.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;

/**
 * Search element in sketch and select
 */
public class Searcher extends AbstractSearcher {
  public Searcher(Viewer viewer) {
    super(viewer);
  }

  protected boolean checkHit(Stuff s, int hitInfo) {
    return hitInfo==9 || (hitInfo!=-1 && s.isResizable());
  }
}
