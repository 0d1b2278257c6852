/*
 * Contract for editing one stuff in a component; stopping returns a command.
 */
package de.fendedor.ipsi.whiteboard;

import java.awt.Component;

public interface StuffEditor {

	public Component startEditing(Stuff stuff);

	public Command stopEditing();

	public void cancelEditing();

	public Stuff getStuff();

}
