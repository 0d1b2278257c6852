package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.NamedIcon;

/**
 * Interface returning a label.
 *
 */
public interface ILabeled
{
    /**
     * Returns the actual label for this <code>Component</code>.
     *
     * @return <code>NamedIcon</code>
     */
    public NamedIcon getIcon();
}
