package de.fendedor.ipsi.utils.gui;

import java.util.EventListener;

/**
 * Interface for listening to {@link de.fendedor.ipsi.utils.gui.CardPanelEvent} events.
 * <p>
 * Registered listeners will receive the four events in the following order:
 * <ul>
 * <li> willBeHidden()  // cancellable!
 * <li> hidden()
 * <li> willbeShown()   // cancellable!
 * <li> shown()
 * </ul>
 *
 */
public interface CardPanelListener extends EventListener {

    /**
     * Throwing HideVetoException cancels the switch; the current component stays visible.
     */
    void willBeHidden(CardPanelEvent e) throws HideVetoException;

    void hidden(CardPanelEvent e);

    /**
     * Throwing ShowVetoException also cancels it before anything is hidden.
     */
    void willbeShown(CardPanelEvent e) throws ShowVetoException;

    void shown(CardPanelEvent e);

}
