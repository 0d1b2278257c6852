/*
 * Client timeline that copies its own value into the maximum of a separate commands range model,
 * which the whiteboard uses to pick the version to show.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WhiteboardClientTimeline extends DefaultClientTimeline {
    private BoundedRangeModel commandsRangeModel=new DefaultBoundedRangeModel(0, 0, 0, 0);

    public WhiteboardClientTimeline(GlobalTimelineModel globalTimelineModel) {
        super(globalTimelineModel);
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // If the range sits on its latest command, it follows the new maximum: value 5,
                // max 5, timeline moves to 6 gives value 6, max 6; value 3 stays at 3.
                boolean keepCurrent=commandsRangeModel.getValue()==commandsRangeModel.getMaximum();

                if (commandsRangeModel.getMaximum()!=getValue()) {
                    commandsRangeModel.setMaximum(getValue());
                    if (keepCurrent) {
                        commandsRangeModel.setValue(getValue());
                    }
                }
            }
        });
    }

    public BoundedRangeModel getCommandsRangeModel() {
        return commandsRangeModel;
    }
}
