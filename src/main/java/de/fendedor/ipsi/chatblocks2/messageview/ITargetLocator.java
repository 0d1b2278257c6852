/*
 * Computes the point where a reference line ends at a target view model, given the marker and an
 * integer direction.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;

public interface ITargetLocator {

  ViewPoint getTargetLineEndPoint(IMarker marker, ITargetViewModel target, int dir);

}
