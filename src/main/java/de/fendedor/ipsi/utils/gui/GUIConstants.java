package de.fendedor.ipsi.utils.gui;

/**
 * Marks the classes that share the GUI conventions of this package.
 */
public interface GUIConstants
{
}
