/*
 * Lets callers fetch a Swing Action by its name.
 */
package de.fendedor.ipsi.concertchat.client;

import javax.swing.Action;

/**
 * Simplifies access to action objects.
 * 
 */
public interface IActionProvider {
	public Action getAction(String name);
}
