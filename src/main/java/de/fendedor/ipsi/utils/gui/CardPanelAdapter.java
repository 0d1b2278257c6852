package de.fendedor.ipsi.utils.gui;

/**
 * Adapter class for {@link de.fendedor.ipsi.utils.gui.CardPanelListener}
 * <p>
 * Every void method has an empty implementation.
 * </p>
 *
 */
public class CardPanelAdapter implements CardPanelListener {

    /**
     * The empty veto methods never cancel, so subclasses override only what they need.
     */
    public void willBeHidden(final CardPanelEvent e) throws HideVetoException {}

    public void hidden(final CardPanelEvent e) {}

    public void willbeShown(final CardPanelEvent e) throws ShowVetoException {}

    public void shown(final CardPanelEvent e) {}

}
