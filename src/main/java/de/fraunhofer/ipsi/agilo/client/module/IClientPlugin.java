package de.fraunhofer.ipsi.agilo.client.module;

import java.awt.Component;

/**
 * This interface should serve as a basis client plug-ins. It extends
 * {@link IClientModule} with a component attribute and getter to model
 * possible GUI attachments.
 */
public interface IClientPlugin extends IClientModule {
	
	/**
	 * This method can be used to gain access to the internally created and 
	 * used component for GUI-included facilities of a plug-in.
	 * @return the internally created and used component for GUI-included 
	 *         facilities of this plug-in
	 */
	public Component getComponent();
}
