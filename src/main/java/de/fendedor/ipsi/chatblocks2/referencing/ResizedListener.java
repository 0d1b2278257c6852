/*
 * Callback for a component resize event.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.awt.event.ComponentEvent;

public interface ResizedListener {
	public void resized(ComponentEvent componentEvent);
}
