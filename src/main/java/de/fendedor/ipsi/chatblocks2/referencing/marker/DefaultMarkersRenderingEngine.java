/*
 * Base rendering engine with the default hide-and-repaint listener, registered on a single view
 * model at construction.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;

import java.awt.Component;

public class DefaultMarkersRenderingEngine extends BaseMarkersRenderingEngine {

public DefaultMarkersRenderingEngine(Component component, ITargetViewModel viewModel) {
	super(component);
	registerViewModel(viewModel);
	}

}
