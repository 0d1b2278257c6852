/*
 * ImageTool variant that takes its image from a screenshot instead of a file. The tool button runs
 * a ScreenshotAction, and its listener stores the captured image as bytes in the inherited fields.
 * When nothing was captured, it clears those fields and switches to the default tool. canBeUsed
 * always allows use, so interpretManipulator relies on those fields.
 */
package de.fendedor.ipsi.whiteboard.piece.snapshot;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.ScreenshotAction;
import de.fendedor.ipsi.utils.gui.SnapshotEvent;
import de.fendedor.ipsi.utils.gui.SnapshotListener;
import de.fendedor.ipsi.utils.gui.SnapshotTool;
import de.fendedor.ipsi.whiteboard.piece.image.ImageTool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.image.BufferedImage;

/**
 * ScreenshotTool
 */

public class ScreenshotTool extends ImageTool {

	public ToolToggleButton createToolButton() {
		final ToolToggleButton toolButton=createButton(null, null);
		SnapshotListener listener=new SnapshotListener() {
			public void snapshotObtained(SnapshotEvent event) {
				SnapshotTool tool=(SnapshotTool) event.getSource();
				BufferedImage screenShot=tool.getScreenShot();
				if (screenShot != null) {
					_imgData=ImageUtilities.bufferedImageToByteArray(screenShot, 0.75f);
					_imgDescription="scs";
				} else {
					_imgData=null;
					_imgDescription=null;
					toolButton.getToolBar().activateDefaultTool();
				}
			}
		};
		toolButton.setAction(new ScreenshotAction(null, listener));
		return toolButton;
	}
	
	public boolean canBeUsed() {
		return true;
	}
}
