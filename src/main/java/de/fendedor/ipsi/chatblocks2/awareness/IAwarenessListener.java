/*
 * Callback that receives each awareness model change as an AwarenessEvent.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

public interface IAwarenessListener
{
	public void modelChanged(AwarenessEvent event);
}
