/*
 * Builds a two-state message flow: this disabled state starts into a writing state, send and
 * cancel loop back to writing, and stop returns here. Only the writing state makes message
 * properties editable.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

public class DefaultFlow extends FlowState{
	public DefaultFlow() {
		super(IFlowConstants.DISABLED);
		FlowState writing = new FlowState(IFlowConstants.WRITING);
		createStartTransition(this, writing);
		// A null observer means a send only resets and recreates the message.
		createSendTransition(writing, writing, null);
		createCancelTransition(writing, writing);
		createStopTransition(writing, this);
		
		setEditable("sendingAllowed", false);
		setEditable("cancelingAllowed", false);
		setEditable("text", false);
		setEditable("reference", false);
		setEditable("type", false);

		writing.setEditable("sendingAllowed", true);
		writing.setEditable("cancelingAllowed", true);
		writing.setEditable("text", true);
		writing.setEditable("reference", true);
		writing.setEditable("type", true);
	}
}
