/*
 * Swing action base that sets the name, optional icon and accelerator key in its constructor and
 * leaves actionPerformed to subclasses.
 */
package de.fendedor.ipsi.utils.actions;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * A Swing action that carries its name, icon and accelerator key from the start.
 */
public abstract class AbstractAction extends javax.swing.AbstractAction
{
  public AbstractAction(String name, KeyStroke keyStroke)
  {
    this(name, null, keyStroke);
  }

  public AbstractAction(String name, Icon icon, KeyStroke keyStroke)
  {
    super(name, icon);
    putValue(ACCELERATOR_KEY, keyStroke);
  }
}
