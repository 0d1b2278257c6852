package de.fendedor.ipsi.utils.gui;

/**
 * Thrown to indicate that a view may not be hidden.
 */
public class HideVetoException extends Exception
{
}
