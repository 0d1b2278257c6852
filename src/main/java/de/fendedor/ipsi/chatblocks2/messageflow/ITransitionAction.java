/*
 * A side effect run against the flow model when a transition fires.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

public interface ITransitionAction{
	public void doIt(MessageFlowModel messageFlowModel);
}
