/*
 * Toggle button bound to one tool, with fixed size and icon-only display. It also knows the tool
 * bar that holds it, so code handling the button can reach both.
 */
package de.fendedor.ipsi.whiteboard.tools;

import de.fendedor.ipsi.whiteboard.system.Constants;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Button of a tool. The tool bar sets itself on the button when the tool is added.
 */
public class ToolToggleButton extends JToggleButton implements IActivatable {

	private Tool tool;

	/**
	 * Set through the package-private setter by ToolBar.addTool; null until the button is added.
	 */
	private ToolBar toolBar;

	public ToolToggleButton(ImageIcon icon, String toolTip, Tool tool) {
		super(icon);
		this.tool = tool;
		setToolTipText(toolTip);
		// Icon only, also when an action is set later, as for the other tool bar buttons.
		setHideActionText(true);
		// Preferred and maximum are both set, so the tool bar's layout never stretches the button.
		setPreferredSize(Constants.TOOL_BUTTON_SIZE);
		setMaximumSize(Constants.TOOL_BUTTON_SIZE);
	}

	public Tool getTool() {
		return tool;
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	void setToolBar(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	/**
	 * Greys out the button while the tool bar is disabled, so the tool cannot be picked in
	 * history.
	 */
	public void setActive(boolean active) {
		setEnabled(active);
	}
}
