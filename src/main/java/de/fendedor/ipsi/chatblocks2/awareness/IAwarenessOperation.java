/*
 * Serializable operation applied to an awareness model through execute.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import java.io.Serializable;

public interface IAwarenessOperation extends Serializable
{
	public void execute(IAwarenessModel model);
}
