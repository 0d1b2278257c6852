package de.fendedor.ipsi.utils.gui;

/**
 * Thrown to indicate that a view may not be shown.
 */
public class ShowVetoException extends Exception
{
}
