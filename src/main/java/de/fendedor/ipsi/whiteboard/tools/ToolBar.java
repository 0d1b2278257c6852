/*
 * Holds the tool buttons and tracks which tool is current. Each tool button's item listener sets
 * or clears currentTool as the button group changes its selection. Selecting a tool therefore
 * works by selecting its button and letting the events update the state. setEnabled uses
 * previouslySelectedTool to restore the selection after history mode.
 */
package de.fendedor.ipsi.whiteboard.tools;

import de.fendedor.ipsi.utils.gui.ResizableToolbar;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Tool bar of the whiteboard. The tool buttons and the exclusive buttons share one group, so at
 * most one of them is selected; the selected tool is the current one.
 */
public class ToolBar extends ResizableToolbar {

	private ButtonGroup group = new ButtonGroup();

	/**
	 * Changed only by the button listeners; null when no tool button is selected.
	 */
	private Tool currentTool;

	private Tool defaultTool;

	/**
	 * Remembers the tool that was current when the bar was disabled, so enabling can select it
	 * again.
	 */
	private Tool previouslySelectedTool;

	public void addTool(final Tool tool) {
		final ToolToggleButton button = tool.getButton();
		button.setToolBar(this);
		button.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The button must still be selected after canBeUsed returns; otherwise a tool that
				// declined, or that switched to another tool, does not become current.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// canBeUsed may open a dialog and select another tool itself.
					if (tool.canBeUsed() && button.isSelected()) {
						currentTool = tool;
					}
				} else if (currentTool == tool) {
					currentTool = null;
				}
			}
		});
		group.add(button);
		add(button);
	}

	/**
	 * An exclusive button joins the tools' group, so selecting it deselects the current tool and
	 * selecting a tool deselects it.
	 */
	public void addButton(AbstractButton button, boolean exclusive) {
		if (exclusive) {
			group.add(button);
		}
		add(button);
	}

	public void setDefaultTool(Tool tool) {
		defaultTool = tool;
	}

	public void activateDefaultTool() {
		// Goes through the button, so currentTool is updated by the listener rather than set here.
		// A null default clears all selection.
		selectCurrentTool(defaultTool);
	}

	public Tool getCurrentTool() {
		return currentTool;
	}

	/**
	 * Selects the tool's button; null deselects all buttons of the group.
	 */
	public void selectCurrentTool(Tool tool) {
		if (tool == null) {
			group.clearSelection();
		} else {
			// Selecting an already selected button fires no event, so currentTool stays as it is.
			tool.getButton().setSelected(true);
		}
	}

	public Tool getPreviouslySelectedTool() {
		return previouslySelectedTool;
	}

	public void setPreviouslySelectedTool(Tool tool) {
		previouslySelectedTool = tool;
	}

	/**
	 * Activates or deactivates every activatable element, hidden ones included. On disabling, a
	 * current tool that cannot be used in history is deselected; enabling selects it again.
	 */
	public void setEnabled(boolean enabled) {
		// Repeated calls with the same value return early, so the remembered tool is not
		// overwritten.
		if (enabled == isEnabled()) {
			return;
		}
		super.setEnabled(enabled);
		setActive(getComponents(), enabled);
		setActive(getHiddenToolsContainer().getComponents(), enabled);
		if (!enabled) {
			// Remembered even when the tool stays selected because it can be used in history.
			previouslySelectedTool = currentTool;
			if (currentTool != null && !currentTool.canBeUsedInHistory()) {
				selectCurrentTool(null);
			}
		} else {
			// Selects again only when nothing is current. A history-usable tool that stayed
			// selected is left alone, and the memory is cleared in both cases.
			if (currentTool == null && previouslySelectedTool != null) {
				selectCurrentTool(previouslySelectedTool);
			}
			previouslySelectedTool = null;
		}
	}

	private void setActive(Component[] components, boolean active) {
		for (int i = 0; i < components.length; i++) {
			// Only direct children are visited; elements that don't implement IActivatable keep
			// their state.
			if (components[i] instanceof IActivatable) {
				((IActivatable) components[i]).setActive(active);
			}
		}
	}
}
