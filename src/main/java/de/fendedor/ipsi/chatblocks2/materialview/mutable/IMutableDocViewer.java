/*
 * Target viewer whose BoundedRangeModel value is the shown version; the renderers treat its
 * maximum as the newest.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;

import javax.swing.BoundedRangeModel;

public interface IMutableDocViewer extends ITargetViewer { 
	public BoundedRangeModel getVersionModel(); 
}
