/*
 * State category numbers and action description strings. Transitions match these strings exactly,
 * so they must stay equal to FlowAction's descriptions.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

public interface IFlowConstants {
	final static int DISABLED = 0;
	final static int TYPE_CHOICE = 1;
	final static int REFERENCING = 2;
	final static int WRITING = 3;
	final static String START_FLOW = "start the message flow";
	final static String STOP_FLOW = "stop the message flow";
	final static String CANCEL_ACTION = "cancel button pressed";
	final static String SEND_ACTION = "send button_pressed";
	final static String TYPE_SELECT_ACTION = "type selected";
    final static String CREATE_REFERENCE_ACTION = "reference created";
}
