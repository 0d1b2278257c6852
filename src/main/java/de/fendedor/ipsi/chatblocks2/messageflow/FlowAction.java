/*
 * Predefined actions whose descriptions equal the action strings in IFlowConstants, so
 * FlowTransition.conditionHolds, which compares descriptions, fires the matching transition for
 * each.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

import de.fendedor.ipsi.states.DefaultAction;

public class FlowAction extends DefaultAction{

    public static final FlowAction START_FLOW   = new FlowAction("start the message flow");
    public static final FlowAction SEND_ACTION   = new FlowAction("send button_pressed");
    public static final FlowAction CANCEL_FLOW   = new FlowAction("cancel button pressed");
    public static final FlowAction STOP_FLOW = new FlowAction("stop the message flow");

    public FlowAction(String description) {
        super(description);
    }
    
}
