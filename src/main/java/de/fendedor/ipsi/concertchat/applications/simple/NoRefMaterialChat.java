package de.fendedor.ipsi.concertchat.applications.simple;

import de.fendedor.ipsi.chatblocks2.messageflow.FlowState;
import de.fendedor.ipsi.chatblocks2.messageflow.MessageFlowModel;

/**
 * Same as SingleMaterialChat but the reference button is disabled.
 */
public class NoRefMaterialChat extends SingleMaterialChat {

	public NoRefMaterialChat()
	{
		super();
		setUpFlow();
	}



	/**
	 * Makes the reference attribute read-only in the first writing state. Only that one state is
	 * changed.
	 */
	private void setUpFlow()
	{
		MessageFlowModel flowModel = getReferencingChatPanel().getMessageModel().getFlowModel();
		FlowState firstState, currentState = (FlowState) flowModel.getCurrentState();
		
		// if current state is category 0 (= no current message), go to the first writing 
		// message state via transition "start the message flow" 
		if (currentState.getCategory() == 0) {
			firstState = (FlowState) currentState.getTransition("start the message flow").getNextState();
		}
		else {
			firstState = currentState;
		}
		// the reference attribute can't be edited by the user
		firstState.setEditable("reference", false);
	}

}
