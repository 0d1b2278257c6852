/*
 * Registers and removes actions in a component's InputMap and ActionMap, linking a key stroke to a
 * command key and the command key to an action. Also tests extended modifier masks.
 */
package de.fendedor.ipsi.utils.actions;

import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds actions to the key strokes of a component's input and action maps.
 */
public class ActionUtils
{
  /**
   * Binds the action under its own accelerator key; an action without one is not bound.
   */
  public static void bind(JComponent comp, int condition, Action action)
  {
    bind(comp, condition, (KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action);
  }

  /**
   * Binds the action under the given key stroke; the action command (else the name) is the key of
   * the action map.
   */
  public static void bind(JComponent comp, int condition, KeyStroke keyStroke, Action action)
  {
    if (keyStroke == null)
      return;
    // The same key goes into both maps, and it is the link the component follows from the stroke
    // to the action.
    Object command = getCommand(action);
    comp.getInputMap(condition).put(keyStroke, command);
    comp.getActionMap().put(command, action);
  }

  public static void unbind(JComponent comp, int condition, Action action)
  {
    KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
    if (keyStroke != null)
      comp.getInputMap(condition).remove(keyStroke);
    // The action map entry is removed whether or not an accelerator was found.
    comp.getActionMap().remove(getCommand(action));
  }

  /**
   * Tests whether all modifiers of the mask, given as extended modifiers (*_DOWN_MASK), are down.
   */
  public static boolean containsModifier(InputEvent e, int mask)
  {
    // Every bit must be set: with mask SHIFT_DOWN_MASK|CTRL_DOWN_MASK, holding only Shift gives
    // false.
    return (e.getModifiersEx() & mask) == mask;
  }

  private static Object getCommand(Action action)
  {
    Object command = action.getValue(Action.ACTION_COMMAND_KEY);
    // Falls back to NAME only when no action command is set.
    return (command != null) ? command : action.getValue(Action.NAME);
  }
}
