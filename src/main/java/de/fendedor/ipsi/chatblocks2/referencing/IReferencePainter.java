package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.Graphics2D;

/**
 * IReferencePainter.
 *
 * Paints the references and is notified when the source or
 * target viewer is resized.
 * */
public interface IReferencePainter
{
	public void paint(Graphics2D graphics2d);

	/**
	 * Source and target viewers report resizing through separate callbacks.
	 */
	public void sourceViewerResized();
	public void targetViewerResized();
}
