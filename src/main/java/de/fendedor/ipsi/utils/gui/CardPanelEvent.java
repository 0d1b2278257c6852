/*
 * Mutable event that carries the outgoing card, the incoming card and a numeric phase type; each
 * of them can be replaced through its setter after construction.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.util.EventObject;

/**
 * Tells CardPanelListeners about a change of the shown card. The type is 1 (will be hidden),
 * 2 (will be shown), 3 (hidden) or 4 (shown).
 */
public class CardPanelEvent extends EventObject
{
  private Component oldComponent;

  private Component newComponent;

  /**
   * Kept as a raw int; nothing here checks that it is one of the four documented values.
   */
  private int type;

  public CardPanelEvent(Object source, Component oldComponent, Component newComponent, int type)
  {
    // The source is fixed by EventObject and has no setter.
    super(source);
    this.oldComponent = oldComponent;
    this.newComponent = newComponent;
    this.type = type;
  }

  public Component getOldComponent()
  {
    return oldComponent;
  }

  public void setOldComponent(Component oldComponent)
  {
    this.oldComponent = oldComponent;
  }

  public Component getNewComponent()
  {
    return newComponent;
  }

  public void setNewComponent(Component newComponent)
  {
    this.newComponent = newComponent;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }
}
